/*
 * Adapts zzjb map objects to MapFieldSchema2 mostly by casting. isImmutable is the negation of
 * zzd(), and toImmutable calls zzc() and returns the same object. mergeFrom first swaps a target
 * that zzd() reports false for with zzb(), then merges the other map into it. forMapMetadata
 * always throws NoSuchMethodError, and getSerializedSize throws it for any non-empty map.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzjb;

import java.util.Iterator;
import java.util.Map;

public final class MapFieldSchema implements MapFieldSchema2 {
    @Override
    public final Map<?, ?> forMutableMapData(Object obj) {
        return (zzjb) obj;
    }

    @Override
    public final Map<?, ?> forMapData(Object obj) {
        return (zzjb) obj;
    }

    @Override
    public final boolean isImmutable(Object obj) {
        return !((zzjb) obj).zzd();
    }

    @Override
    public final MapEntryLite<?, ?> forMapMetadata(Object obj) {
        MapDefaultEntry defaultEntry = (MapDefaultEntry) obj;
        throw new NoSuchMethodError();
    }

    @Override
    public final Object newMapField(Object obj) {
        // The argument is ignored; the result comes from zzb() on zza().
        return zzjb.zza().zzb();
    }

    @Override
    public final int getSerializedSize(int i, Object obj, Object obj2) {
        zzjb map = (zzjb) obj;
        MapDefaultEntry defaultEntry = (MapDefaultEntry) obj2;
        if (map.isEmpty()) {
            return 0;
        }
        Iterator it = map.entrySet().iterator();
        if (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            entry.getKey();
            entry.getValue();
            throw new NoSuchMethodError();
        }
        return 0;
    }

    @Override
    public final Object toImmutable(Object obj) {
        ((zzjb) obj).zzc();
        return obj;
    }

    @Override
    public final Object mergeFrom(Object obj, Object obj2) {
        zzjb map = (zzjb) obj;
        zzjb other = (zzjb) obj2;
        if (!other.isEmpty()) {
            if (!map.zzd()) {
                // Callers must keep the returned map, since it may be this replacement rather than
                // obj.
                map = map.zzb();
            }
            map.zza(other);
        }
        return map;
    }
}
