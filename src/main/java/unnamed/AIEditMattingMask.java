package unnamed;

import com.google.protobuf.ByteString;

/**
 * A matting mask: h x w pixels of c channels in data.
 */
public final class AIEditMattingMask {
    private final int h;
    private final int w;
    private final int c;
    private final ByteString data;

    AIEditMattingMask(int h, int w, int c, ByteString data) {
        this.h = h;
        this.w = w;
        this.c = c;
        this.data = data;
    }

    public int getH() {
        return h;
    }

    public int getW() {
        return w;
    }

    public int getC() {
        return c;
    }

    public ByteString getData() {
        return data;
    }
}
