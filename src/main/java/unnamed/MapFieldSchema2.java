/*
 * Defines operations on map-valued fields whose representation is passed as Object. They read the
 * map data and default-entry metadata, get a mutable view, freeze and test immutability, create
 * and merge fields, and compute serialized size.
 */
package unnamed;

import com.google.protobuf.MapEntryLite;
import java.util.Map;

public interface MapFieldSchema2 {

    Map<?, ?> forMapData(Object mapField);

    MapEntryLite<?, ?> forMapMetadata(Object mapDefaultEntry);

    Map<?, ?> forMutableMapData(Object mapField);

    Object toImmutable(Object mapField);

    boolean isImmutable(Object mapField);

    Object newMapField(Object mapDefaultEntry);

    /**
     * Takes the destination and source fields and returns an Object, so callers use the returned
     * value as the merged field.
     */
    Object mergeFrom(Object destMapField, Object srcMapField);

    /**
     * Size is computed from the field number, the map value and its default entry.
     */
    int getSerializedSize(
            int number, Object mapField, Object mapDefaultEntry);
}
