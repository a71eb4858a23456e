/*
 * Protobuf lite read accessors for a reference message: its id, title, metadata and list of items.
 */
package unnamed;

import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ReferenceOrBuilder extends
        MessageLiteOrBuilder {

    String getRefId();

    String getTitle();

    MetadataMessage getMetadata();

    List<ItemMessage>
    getItemsList();
}
