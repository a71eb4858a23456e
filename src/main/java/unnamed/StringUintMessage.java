/*
 * A protobuf nano message with a string name in field 1 and an unsigned 32-bit count in field 2.
 * writeTo and computeSerializedSize skip default values in the same way, so the computed size
 * matches the bytes written. mergeFrom reads tags until the input ends and leaves any field absent
 * from the input at its current value.
 */
package unnamed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class StringUintMessage extends MessageNano {
    /**
     * Created lazily with double-checked locking on the shared nano lock; volatile makes the
     * published array visible to other threads.
     */
    public static volatile StringUintMessage[] _emptyArray;

    public int count;

    public String name;

    public static StringUintMessage[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new StringUintMessage[0];
                }
            }
        }
        return _emptyArray;
    }

    public StringUintMessage() {
        clear();
    }

    public StringUintMessage clear() {
        this.name = "";
        this.count = 0;
        // The value -1 marks the cached serialized size as not yet computed.
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        // An empty name and a zero count are not written, so they parse back as the defaults that
        // clear sets.
        if (!this.name.equals("")) {
            codedOutputByteBufferNano.writeString(1, this.name);
        }
        int i = this.count;
        if (i != 0) {
            codedOutputByteBufferNano.writeUInt32(2, i);
        }
        super.writeTo(codedOutputByteBufferNano);
    }

    @Override
    public int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        if (!this.name.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(1, this.name);
        }
        int i = this.count;
        return i != 0 ? computeSerializedSize + CodedOutputByteBufferNano.computeUInt32Size(2, i) : computeSerializedSize;
    }

    @Override
    public StringUintMessage mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
        while (true) {
            int readTag = codedInputByteBufferNano.readTag();
            if (readTag == 0) {
                return this;
            }
            // A tag is the field number shifted left 3 bits, ORed with the wire type. So 10 is
            // field 1 with wire type 2 (length-delimited), and 16 is field 2 with wire type 0
            // (varint).
            if (readTag == 10) {
                this.name = codedInputByteBufferNano.readString();
            } else if (readTag == 16) {
                this.count = codedInputByteBufferNano.readUInt32();
            } else if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                return this;
            }
        }
    }
}
