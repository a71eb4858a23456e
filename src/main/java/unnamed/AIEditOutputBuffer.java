package unnamed;

/**
 * The serialized AIEditMattingResult of the last model run.
 */
public class AIEditOutputBuffer {
    public byte[] data = new byte[0];
}
