/*
 * Defines protobuf-nano messages for a client log statistics report, which holds a server
 * timestamp, client identity strings, an upload mode and a repeated list of per-event statistics.
 * Each message resets its fields to defaults in clear(), which the constructor calls. writeTo and
 * computeSerializedSize skip fields at their default value, so both must test the same conditions.
 * mergeFrom reads tags until end of input or an end-group tag and dispatches on each tag's value.
 * The UploadMode constants decide which upload mode values mergeFrom keeps.
 */
package com.kuaishou.protobuf.log.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ClientLogStatisticReportProto {
  final class ClientLogStatisticReport extends
      MessageNano {
    public static volatile ClientLogStatisticReport[] _emptyArray;
    /**
     * Double-checked locking on the volatile field creates one shared zero-length array, so
     * clear() can reset eventInfo without allocating for each message.
     */
    public static ClientLogStatisticReport[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ClientLogStatisticReport[0];
          }
        }
      }
      return _emptyArray;
    }

    public long serverTimestamp;

    public String productName;

    public String platform;

    public String appVersion;

    public String model;

    /**
     * Holds one of the UploadMode constants when set by mergeFrom; a value of 0 is never written.
     */
    public int uploadMode;

    /**
     * After clear() this is never null; writeTo and computeSerializedSize skip null elements.
     */
    public EventStats[] eventInfo;

    public static ClientLogStatisticReport parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      // Parses a whole byte array into a fresh message, starting from the defaults set by the
      // constructor.
      return MessageNano.mergeFrom(new ClientLogStatisticReport(), data);
    }

    public static ClientLogStatisticReport parseFrom(CodedInputByteBufferNano input)
        throws IOException {
      return new ClientLogStatisticReport().mergeFrom(input);
    }

    public ClientLogStatisticReport() {
      clear();
    }

    /**
     * Setting cachedSize to -1 marks the cached serialized size as not yet computed, so a reset
     * message is measured again.
     */
    public ClientLogStatisticReport clear() {
      serverTimestamp = 0L;
      productName = "";
      platform = "";
      appVersion = "";
      model = "";
      uploadMode = 0;
      eventInfo = EventStats.emptyArray();
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Zero and empty values are not written, so a reader that starts from clear() gets the same
      // defaults back for omitted fields.
      if (serverTimestamp != 0L) {
        output.writeUInt64(1, serverTimestamp);
      }
      if (!productName.equals("")) {
        output.writeString(2, productName);
      }
      if (!platform.equals("")) {
        output.writeString(3, platform);
      }
      if (!appVersion.equals("")) {
        output.writeString(4, appVersion);
      }
      if (!model.equals("")) {
        output.writeString(5, model);
      }
      if (uploadMode != 0) {
        output.writeInt32(6, uploadMode);
      }
      // Each non-null element is written as its own field-7 entry; the element order is kept.
      if (eventInfo != null && eventInfo.length > 0) {
        for (int i = 0; i < eventInfo.length; i++) {
          EventStats element = eventInfo[i];
          if (element != null) {
            output.writeMessage(7, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      // The checks below mirror writeTo exactly, so the computed size matches the bytes written.
      int size = super.computeSerializedSize();
      if (serverTimestamp != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(1, serverTimestamp);
      }
      if (!productName.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, productName);
      }
      if (!platform.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, platform);
      }
      if (!appVersion.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, appVersion);
      }
      if (!model.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, model);
      }
      if (uploadMode != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(6, uploadMode);
      }
      if (eventInfo != null && eventInfo.length > 0) {
        for (int i = 0; i < eventInfo.length; i++) {
          EventStats element = eventInfo[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(7, element);
          }
        }
      }
      return size;
    }

    @Override
    public ClientLogStatisticReport mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      while (true) {
        // A tag is the field number shifted left three bits, OR'd with the wire type: 8 is field 1
        // as a varint (1<<3|0), and 18 is field 2 length-delimited (2<<3|2).
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // parseUnknownField skips fields this message does not know; a false result, as on an
            // end-group tag, ends the merge.
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            serverTimestamp = input.readUInt64();
            break;
          }
          case 18: {
            productName = input.readString();
            break;
          }
          case 26: {
            platform = input.readString();
            break;
          }
          case 34: {
            appVersion = input.readString();
            break;
          }
          case 42: {
            model = input.readString();
            break;
          }
          // Tag 48 is field 6 as a varint; values outside 0 to 6 are dropped and the earlier
          // uploadMode stays.
          case 48: {
            int value = input.readInt32();
            switch (value) {
              case UploadMode.UNKNOWN:
              case UploadMode.CLIENT_LOG:
              case UploadMode.CLIENT_LOG_REALTIME:
              case UploadMode.LOG_SDK:
              case UploadMode.H5:
              case UploadMode.CLIENT_LOG_INSTANT:
              case UploadMode.CLIENT_LOG_HIGH_PRIORITY:
                uploadMode = value;
                break;
            }
            break;
          }
          case 58: {
            // Counts how many field-7 entries follow back to back, for example 3 for three
            // adjacent events, so the array grows once per run rather than once per element.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
            int i = eventInfo == null ? 0 : eventInfo.length;
            // New elements go after the existing ones, so merging twice appends to eventInfo
            // rather than replacing it.
            EventStats[] newArray = new EventStats[i + arrayLength];
            if (i != 0) {
              System.arraycopy(eventInfo, 0, newArray, 0, i);
            }
            // Every element except the last reads its message, then consumes the following tag,
            // which the count above shows is another tag 58.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new EventStats();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new EventStats();
            input.readMessage(newArray[i]);
            eventInfo = newArray;
            break;
          }
        }
      }
    }
  }

  /**
   * Statistics for one event type: how many logs it produced and their total size.
   */
  final class EventStats extends
      MessageNano {
    public static volatile EventStats[] _emptyArray;
    public static EventStats[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new EventStats[0];
          }
        }
      }
      return _emptyArray;
    }

    public int logCount;

    public long logSize;

    public String eventType;

    public static EventStats parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new EventStats(), data);
    }

    public static EventStats parseFrom(CodedInputByteBufferNano input)
        throws IOException {
      return new EventStats().mergeFrom(input);
    }

    public EventStats() {
      clear();
    }

    public EventStats clear() {
      logCount = 0;
      logSize = 0L;
      eventType = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Defaults are omitted here as in the report message, and computeSerializedSize must use the
      // same conditions.
      if (logCount != 0) {
        output.writeInt32(1, logCount);
      }
      if (logSize != 0L) {
        output.writeUInt64(2, logSize);
      }
      if (!eventType.equals("")) {
        output.writeString(3, eventType);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (logCount != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, logCount);
      }
      if (logSize != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(2, logSize);
      }
      if (!eventType.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, eventType);
      }
      return size;
    }

    @Override
    public EventStats mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      while (true) {
        // Tag 8 is field 1 as a varint, 16 is field 2 as a varint, and 26 is field 3
        // length-delimited (3<<3|2).
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            logCount = input.readInt32();
            break;
          }
          case 16: {
            logSize = input.readUInt64();
            break;
          }
          case 26: {
            eventType = input.readString();
            break;
          }
        }
      }
    }
  }

  /**
   * With SOURCE retention the annotation is only a compile-time marker; the fields stay plain
   * ints, and any int can be assigned to uploadMode in code.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface UploadMode {
    int UNKNOWN = 0;
    int CLIENT_LOG = 1;
    int CLIENT_LOG_REALTIME = 2;
    int LOG_SDK = 3;
    int H5 = 4;
    int CLIENT_LOG_INSTANT = 5;
    int CLIENT_LOG_HIGH_PRIORITY = 6;
  }
}
