// Part of the stand-in for the editor SDK's nano-protobuf model (not served): the field codec its messages share.
package com.kwai.video.editorsdk2.model.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MapFactories;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Map;

/**
 * A message lists its fields once in {@link #fields}; the same listing clears, sizes, writes and
 * reads them, so a message round-trips through {@link MessageNano#toByteArray} and mergeFrom.
 * Default values (0, false, "", null, empty arrays) are not written, as in proto3.
 */
public abstract class NanoMessage extends MessageNano {
    protected NanoMessage() {
        clear();
    }

    /** Calls one {@link Fields} method per field, assigning back what it returns. */
    protected abstract void fields(Fields f) throws IOException;

    public NanoMessage clear() {
        run(new Fields(Fields.CLEAR));
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano out) throws IOException {
        Fields f = new Fields(Fields.WRITE);
        f.out = out;
        fields(f);
    }

    @Override
    protected int computeSerializedSize() {
        Fields f = new Fields(Fields.SIZE);
        run(f);
        return f.size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano in) throws IOException {
        Fields f = new Fields(Fields.READ);
        f.in = in;
        while (true) {
            int tag = in.readTag();
            if (tag == 0) {
                return this;
            }
            f.tag = tag;
            f.hit = false;
            fields(f);
            if (!f.hit && !WireFormatNano.parseUnknownField(in, tag)) {
                return this;
            }
        }
    }

    private void run(Fields f) {
        try {
            fields(f);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Nested messages are built by reflection rather than with new, as generated code does, so
     * each message class needs a no-argument constructor reachable here; without one, reading
     * throws IllegalStateException.
     */
    static <T> T create(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Fields {
        static final int CLEAR = 0;
        static final int SIZE = 1;
        static final int WRITE = 2;
        static final int READ = 3;

        final int mode;
        CodedOutputByteBufferNano out;
        CodedInputByteBufferNano in;
        int size;
        int tag;
        boolean hit;

        Fields(int mode) {
            this.mode = mode;
        }

        private boolean reads(int number, int wireType) {
            if (tag != (number << 3 | wireType)) {
                return false;
            }
            hit = true;
            return true;
        }

        public int i32(int n, int v) throws IOException {
            switch (mode) {
                case CLEAR: return 0;
                case SIZE: if (v != 0) size += CodedOutputByteBufferNano.computeInt32Size(n, v); return v;
                case WRITE: if (v != 0) out.writeInt32(n, v); return v;
                default: return reads(n, 0) ? in.readInt32() : v;
            }
        }

        public long i64(int n, long v) throws IOException {
            switch (mode) {
                case CLEAR: return 0;
                case SIZE: if (v != 0) size += CodedOutputByteBufferNano.computeInt64Size(n, v); return v;
                case WRITE: if (v != 0) out.writeInt64(n, v); return v;
                default: return reads(n, 0) ? in.readInt64() : v;
            }
        }

        public boolean bool(int n, boolean v) throws IOException {
            switch (mode) {
                case CLEAR: return false;
                case SIZE: if (v) size += CodedOutputByteBufferNano.computeBoolSize(n, true); return v;
                case WRITE: if (v) out.writeBool(n, true); return v;
                default: return reads(n, 0) ? in.readBool() : v;
            }
        }

        /**
         * Skipping on v != 0f treats -0.0f as a default, so it is not written and reads back as
         * 0.0f, whereas javanano-generated code compares the float bits and does write -0.0f.
         */
        public float f32(int n, float v) throws IOException {
            switch (mode) {
                case CLEAR: return 0f;
                case SIZE: if (v != 0f) size += CodedOutputByteBufferNano.computeFloatSize(n, v); return v;
                case WRITE: if (v != 0f) out.writeFloat(n, v); return v;
                default: return reads(n, 5) ? in.readFloat() : v;
            }
        }

        /**
         * As in f32, -0.0d is skipped here and reads back as 0.0d, unlike javanano-generated code,
         * which compares the bits and writes it.
         */
        public double f64(int n, double v) throws IOException {
            switch (mode) {
                case CLEAR: return 0d;
                case SIZE: if (v != 0d) size += CodedOutputByteBufferNano.computeDoubleSize(n, v); return v;
                case WRITE: if (v != 0d) out.writeDouble(n, v); return v;
                default: return reads(n, 1) ? in.readDouble() : v;
            }
        }

        public String str(int n, String v) throws IOException {
            boolean set = v != null && !v.isEmpty();
            switch (mode) {
                case CLEAR: return "";
                case SIZE: if (set) size += CodedOutputByteBufferNano.computeStringSize(n, v); return v;
                case WRITE: if (set) out.writeString(n, v); return v;
                default: return reads(n, 2) ? in.readString() : v;
            }
        }

        public byte[] bytes(int n, byte[] v) throws IOException {
            boolean set = v != null && v.length > 0;
            switch (mode) {
                case CLEAR: return WireFormatNano.EMPTY_BYTES;
                case SIZE: if (set) size += CodedOutputByteBufferNano.computeBytesSize(n, v); return v;
                case WRITE: if (set) out.writeBytes(n, v); return v;
                default: return reads(n, 2) ? in.readBytes() : v;
            }
        }

        public <T extends MessageNano> T msg(int n, T v, Class<T> type) throws IOException {
            switch (mode) {
                case CLEAR: return null;
                case SIZE: if (v != null) size += CodedOutputByteBufferNano.computeMessageSize(n, v); return v;
                case WRITE: if (v != null) out.writeMessage(n, v); return v;
                default:
                    if (!reads(n, 2)) {
                        return v;
                    }
                    T m = v != null ? v : create(type);
                    in.readMessage(m);
                    return m;
            }
        }

        @SuppressWarnings("unchecked")
        public <T extends MessageNano> T[] msgs(int n, T[] v, Class<T> type) throws IOException {
            switch (mode) {
                case CLEAR: return (T[]) Array.newInstance(type, 0);
                case SIZE: if (v != null) for (T m : v) if (m != null) size += CodedOutputByteBufferNano.computeMessageSize(n, m); return v;
                case WRITE: if (v != null) for (T m : v) if (m != null) out.writeMessage(n, m); return v;
                default:
                    if (!reads(n, 2)) {
                        return v;
                    }
                    T m = create(type);
                    in.readMessage(m);
                    int at = v == null ? 0 : v.length;
                    T[] grown = java.util.Arrays.copyOf(v == null ? (T[]) Array.newInstance(type, 0) : v, at + 1);
                    grown[at] = m;
                    return grown;
            }
        }

        public String[] strs(int n, String[] v) throws IOException {
            switch (mode) {
                case CLEAR: return WireFormatNano.EMPTY_STRING_ARRAY;
                case SIZE: if (v != null) for (String s : v) if (s != null) size += CodedOutputByteBufferNano.computeStringSize(n, s); return v;
                case WRITE: if (v != null) for (String s : v) if (s != null) out.writeString(n, s); return v;
                default:
                    if (!reads(n, 2)) {
                        return v;
                    }
                    int at = v == null ? 0 : v.length;
                    String[] grown = java.util.Arrays.copyOf(v == null ? WireFormatNano.EMPTY_STRING_ARRAY : v, at + 1);
                    grown[at] = in.readString();
                    return grown;
            }
        }

        /**
         * Only the unpacked form (one wire-type-0 entry per element) is read here; a packed entry
         * (wire type 2) matches no field, and mergeFrom skips it as unknown. Javanano-generated
         * messages accept both forms for repeated scalars, and the same gap holds for i64s, f32s
         * and f64s below.
         */
        public int[] i32s(int n, int[] v) throws IOException {
            switch (mode) {
                case CLEAR: return WireFormatNano.EMPTY_INT_ARRAY;
                case SIZE: if (v != null) for (int x : v) size += CodedOutputByteBufferNano.computeInt32Size(n, x); return v;
                case WRITE: if (v != null) for (int x : v) out.writeInt32(n, x); return v;
                default:
                    if (!reads(n, 0)) {
                        return v;
                    }
                    int at = v == null ? 0 : v.length;
                    int[] grown = java.util.Arrays.copyOf(v == null ? WireFormatNano.EMPTY_INT_ARRAY : v, at + 1);
                    grown[at] = in.readInt32();
                    return grown;
            }
        }

        public long[] i64s(int n, long[] v) throws IOException {
            switch (mode) {
                case CLEAR: return WireFormatNano.EMPTY_LONG_ARRAY;
                case SIZE: if (v != null) for (long x : v) size += CodedOutputByteBufferNano.computeInt64Size(n, x); return v;
                case WRITE: if (v != null) for (long x : v) out.writeInt64(n, x); return v;
                default:
                    if (!reads(n, 0)) {
                        return v;
                    }
                    int at = v == null ? 0 : v.length;
                    long[] grown = java.util.Arrays.copyOf(v == null ? WireFormatNano.EMPTY_LONG_ARRAY : v, at + 1);
                    grown[at] = in.readInt64();
                    return grown;
            }
        }

        public float[] f32s(int n, float[] v) throws IOException {
            switch (mode) {
                case CLEAR: return WireFormatNano.EMPTY_FLOAT_ARRAY;
                case SIZE: if (v != null) size += v.length * (CodedOutputByteBufferNano.computeTagSize(n) + 4); return v;
                case WRITE: if (v != null) for (float x : v) out.writeFloat(n, x); return v;
                default:
                    if (!reads(n, 5)) {
                        return v;
                    }
                    int at = v == null ? 0 : v.length;
                    float[] grown = java.util.Arrays.copyOf(v == null ? WireFormatNano.EMPTY_FLOAT_ARRAY : v, at + 1);
                    grown[at] = in.readFloat();
                    return grown;
            }
        }

        public double[] f64s(int n, double[] v) throws IOException {
            switch (mode) {
                case CLEAR: return WireFormatNano.EMPTY_DOUBLE_ARRAY;
                case SIZE: if (v != null) size += v.length * (CodedOutputByteBufferNano.computeTagSize(n) + 8); return v;
                case WRITE: if (v != null) for (double x : v) out.writeDouble(n, x); return v;
                default:
                    if (!reads(n, 1)) {
                        return v;
                    }
                    int at = v == null ? 0 : v.length;
                    double[] grown = java.util.Arrays.copyOf(v == null ? WireFormatNano.EMPTY_DOUBLE_ARRAY : v, at + 1);
                    grown[at] = in.readDouble();
                    return grown;
            }
        }

        /**
         * A map field; keyType/valueType are InternalNano.TYPE_* and valueClass names the value's
         * message class (null for scalar values).
         */
        public <K, V> Map<K, V> map(int n, Map<K, V> v, int keyType, int valueType, Class<V> valueClass) throws IOException {
            switch (mode) {
                case CLEAR: return null;
                case SIZE: if (v != null) size += InternalNano.computeMapFieldSize(v, n, keyType, valueType); return v;
                case WRITE: if (v != null) InternalNano.serializeMapField(out, v, n, keyType, valueType); return v;
                default:
                    if (!reads(n, 2)) {
                        return v;
                    }
                    V value = valueClass == null ? null : create(valueClass);
                    return InternalNano.mergeMapEntry(in, v, MapFactories.getMapFactory(), keyType, valueType, value,
                            1 << 3 | wireType(keyType), 2 << 3 | wireType(valueType));
            }
        }

        private static int wireType(int type) {
            switch (type) {
                case InternalNano.TYPE_DOUBLE: case InternalNano.TYPE_FIXED64: case InternalNano.TYPE_SFIXED64: return 1;
                case InternalNano.TYPE_FLOAT: case InternalNano.TYPE_FIXED32: case InternalNano.TYPE_SFIXED32: return 5;
                case InternalNano.TYPE_STRING: case InternalNano.TYPE_BYTES: case InternalNano.TYPE_MESSAGE: return 2;
                default: return 0;
            }
        }
    }
}
