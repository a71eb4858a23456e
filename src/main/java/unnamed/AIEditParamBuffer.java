package unnamed;

import java.nio.ByteBuffer;

/**
 * Serialized matting options handed to the matting object.
 */
public class AIEditParamBuffer {
    public ByteBuffer buffer;

    public void setBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }
}
