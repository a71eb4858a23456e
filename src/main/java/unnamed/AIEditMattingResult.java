/*
 * Decodes a matting result by hand from protobuf wire bytes into an immutable mask and range.
 * parseFrom walks the outer message and hands each length-delimited field 1 or 2 to readMask or
 * readRange, which decode the nested message. Any field that is not present keeps the value from
 * DEFAULT_INSTANCE.
 */
package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * The result of a matting run, read from its protobuf form: field 1 the mask (1 h, 2 w, 3 c,
 * 4 data), field 2 the range it covers (1 left, 2 top, 3 width, 4 height).
 */
public final class AIEditMattingResult {
    private static final AIEditMattingResult DEFAULT_INSTANCE =
            new AIEditMattingResult(new AIEditMattingMask(0, 0, 0, ByteString.EMPTY), new Range(0, 0, 0, 0));

    private final AIEditMattingMask mask;
    private final Range range;

    private AIEditMattingResult(AIEditMattingMask mask, Range range) {
        this.mask = mask;
        this.range = range;
    }

    public static AIEditMattingResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static AIEditMattingResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
        try {
            CodedInputStream in = CodedInputStream.newInstance(data);
            AIEditMattingMask mask = DEFAULT_INSTANCE.mask;
            Range range = DEFAULT_INSTANCE.range;
            int tag;
            // readTag gives 0 at the end of the input, which ends the loop; a repeated mask or
            // range field replaces the earlier one instead of merging with it.
            while ((tag = in.readTag()) != 0) {
                // 1 << 3 | 2 is 10: field 1 with wire type 2, length-delimited. A field 1 sent
                // with any other wire type falls through to skipField.
                if (tag == (1 << 3 | 2)) {
                    mask = readMask(in.readBytes());
                } else if (tag == (2 << 3 | 2)) {
                    range = readRange(in.readBytes());
                } else if (!in.skipField(tag)) {
                    break;
                }
            }
            return new AIEditMattingResult(mask, range);
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e.getMessage());
        }
    }

    private static AIEditMattingMask readMask(ByteString bytes) throws IOException {
        CodedInputStream in = bytes.newCodedInput();
        int h = 0;
        int w = 0;
        int c = 0;
        ByteString data = ByteString.EMPTY;
        int tag;
        while ((tag = in.readTag()) != 0) {
            switch (tag) {
                // Tags 8, 16 and 24 are fields 1 to 3 as varints, and tag 34 is field 4 as bytes.
                // An absent field stays 0 or empty.
                case 1 << 3: h = in.readInt32(); break;
                case 2 << 3: w = in.readInt32(); break;
                case 3 << 3: c = in.readInt32(); break;
                case 4 << 3 | 2: data = in.readBytes(); break;
                default: if (!in.skipField(tag)) return new AIEditMattingMask(h, w, c, data);
            }
        }
        return new AIEditMattingMask(h, w, c, data);
    }

    private static Range readRange(ByteString bytes) throws IOException {
        CodedInputStream in = bytes.newCodedInput();
        int[] values = new int[4];
        int tag;
        while ((tag = in.readTag()) != 0) {
            int field = tag >>> 3;
            // Only varint fields 1 to 4 are kept. Tag 24 is field 3 with wire type 0 and lands in
            // values[2], the width; a field 5 or a wrong wire type is skipped.
            if ((tag & 7) == 0 && field >= 1 && field <= 4) {
                values[field - 1] = in.readInt32();
            } else if (!in.skipField(tag)) {
                break;
            }
        }
        return new Range(values[0], values[1], values[2], values[3]);
    }

    public AIEditMattingMask getMask() {
        return mask;
    }

    public Range getRange() {
        return range;
    }

    public static final class Range {
        private final int left;
        private final int top;
        private final int width;
        private final int height;

        Range(int left, int top, int width, int height) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
