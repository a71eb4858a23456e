/*
 * Holds six on/off matting switches and a border option, collected by a builder and then written
 * as protobuf wire bytes by toByteArray. build() copies the builder's values into an immutable
 * options object. toByteArray first adds up the encoded size of every field it will write, then
 * writes them into an array of exactly that size.
 */
package unnamed;

import com.google.protobuf.CodedOutputStream;
import com.kwai.aiedit.pbs.AIEditMattingBorderOptions;

import java.io.IOException;

/**
 * Options of one matting run, serialized as a protobuf message (fields 1-7 in the order below).
 */
public final class AIEditMattingOptions {
    private final boolean asyncRun;
    private final boolean edgeRefine;
    private final boolean outputOriginal;
    private final boolean maskSmooth;
    private final boolean highPrecision;
    private final boolean debugOutput;
    private final AIEditMattingBorderOptions mattingBorder;

    private AIEditMattingOptions(AIEditMattingOptionsBuilder b) {
        asyncRun = b.asyncRun;
        edgeRefine = b.edgeRefine;
        outputOriginal = b.outputOriginal;
        maskSmooth = b.maskSmooth;
        highPrecision = b.highPrecision;
        debugOutput = b.debugOutput;
        mattingBorder = b.mattingBorder;
    }

    public static AIEditMattingOptionsBuilder newBuilder() {
        return new AIEditMattingOptionsBuilder();
    }

    public byte[] toByteArray() {
        // Array position plus one is the field number, so asyncRun is field 1 and debugOutput
        // field 6; reordering this list changes the wire format.
        boolean[] flags = {asyncRun, edgeRefine, outputOriginal, maskSmooth, highPrecision, debugOutput};
        // A null border and a border whose enum number is 0 are both left out of the output, as
        // the protobuf default.
        int border = mattingBorder == null ? 0 : mattingBorder.getNumber();
        int size = 0;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                // A true bool costs one tag byte plus one value byte for these small field
                // numbers, so asyncRun and maskSmooth both true give 4 bytes, for fields 1 and 4.
                // False flags are not written at all.
                size += CodedOutputStream.computeBoolSize(i + 1, true);
            }
        }
        if (border != 0) {
            size += CodedOutputStream.computeEnumSize(7, border);
        }
        byte[] out = new byte[size];
        CodedOutputStream os = CodedOutputStream.newInstance(out);
        try {
            for (int i = 0; i < flags.length; i++) {
                if (flags[i]) {
                    os.writeBool(i + 1, true);
                }
            }
            if (border != 0) {
                os.writeEnum(7, border);
            }
            // Fails if fewer bytes were written than were sized above, which catches the size pass
            // and the write pass drifting apart.
            os.checkNoSpaceLeft();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    public static final class AIEditMattingOptionsBuilder {
        private boolean asyncRun;
        private boolean edgeRefine;
        private boolean outputOriginal;
        private boolean maskSmooth;
        private boolean highPrecision;
        private boolean debugOutput;
        private AIEditMattingBorderOptions mattingBorder;

        public AIEditMattingOptionsBuilder setAsyncRun(boolean value) {
            asyncRun = value;
            return this;
        }

        public AIEditMattingOptionsBuilder setEdgeRefine(boolean value) {
            edgeRefine = value;
            return this;
        }

        public AIEditMattingOptionsBuilder setOutputOriginal(boolean value) {
            outputOriginal = value;
            return this;
        }

        public AIEditMattingOptionsBuilder setMaskSmooth(boolean value) {
            maskSmooth = value;
            return this;
        }

        public AIEditMattingOptionsBuilder setHighPrecision(boolean value) {
            highPrecision = value;
            return this;
        }

        public AIEditMattingOptionsBuilder setDebugOutput(boolean value) {
            debugOutput = value;
            return this;
        }

        public AIEditMattingOptionsBuilder setMattingBorder(AIEditMattingBorderOptions value) {
            mattingBorder = value;
            return this;
        }

        /**
         * Copies the builder's current values, so later setter calls do not change options already
         * built.
         */
        public AIEditMattingOptions build() {
            return new AIEditMattingOptions(this);
        }
    }
}
