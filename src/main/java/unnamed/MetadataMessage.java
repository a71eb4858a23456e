package unnamed;

public final class MetadataMessage {
}
