/*
 * Accepts an int exactly when zzcd$zzh.zzb.zza returns a non-null result for it, and exposes one
 * shared instance as an oj1.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzcd$zzh;

public final class ChannelEnumVerifier implements oj1 {

  public static final oj1 INSTANCE = new ChannelEnumVerifier();

  @Override
  public final boolean zza(int i) {
    return zzcd$zzh.zzb.zza(i) != null;
  }
}
