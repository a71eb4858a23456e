/*
 * Reads MPEG transport stream bytes. findSyncByte scans for the next packet start. readPcr checks
 * a packet header at an offset and, when the packet carries a PCR, returns the 33-bit base through
 * decodePcr; otherwise it returns C.TIME_UNSET.
 */
package unnamed;

import com.google.android.exoplayer2.C;

public final class TsPacketUtil {

  // 71 (0x47) is the transport stream sync byte.
  public static int findSyncByte(byte[] data, int startOffset, int limitOffset) {
    for (int pos = startOffset; pos < limitOffset; pos++) {
      if (data[pos] == 71) {
        return pos;
      }
    }
    // If no sync byte lies in [startOffset, limitOffset), the result is limitOffset itself.
    return limitOffset;
  }

  public static long readPcr(com.google.android.exoplayer2.util.ParsableByteArray reader, int offset, int pid) {
    reader.setPosition(offset);

    // Five bytes cover the four-byte header plus the adaptation field length byte.
    if (reader.bytesLeft() < 5) {
      return C.TIME_UNSET;
    }

    int headers = reader.readInt();
    boolean syncByteCorrect = (0x800000 & headers) == 0;
    // Bits 8 to 20 of the header int hold the 13-bit PID: 0x1fff00 keeps them and the shift moves
    // them down.
    boolean correctPid = ((0x1fff00 & headers) >> 8) == pid;
    boolean hasPcrInAdaptationField = (0x20 & headers) != 0;

    if (syncByteCorrect && correctPid && hasPcrInAdaptationField) {
      // A length of at least 7 leaves room for the flags byte and the six PCR bytes.
      if (reader.readUnsignedByte() >= 7 && reader.bytesLeft() >= 7) {
        int flags = reader.readUnsignedByte();
        boolean hasPcrFlag = (flags & 0x10) == 0x10;
        if (hasPcrFlag) {
          byte[] pcrBytes = new byte[6];
          reader.readBytes(pcrBytes, 0, pcrBytes.length);
          return decodePcr(pcrBytes);
        }
      }
    }

    return C.TIME_UNSET;
  }

  // Combines the 33-bit PCR base held in the first five bytes.
  public static long decodePcr(byte[] data) {
    // Each & 0xFF stops a negative byte from sign-extending. Example: bytes 00 00 00 01 80 give (1
    // << 1) | (0x80 >> 7) = 3. The sixth byte is not used.
    return (((long) data[0] & 0xFF) << 25)
        | (((long) data[1] & 0xFF) << 17)
        | (((long) data[2] & 0xFF) << 9)
        | (((long) data[3] & 0xFF) << 1)
        | (((long) data[4] & 0xFF) >> 7);
  }
}
