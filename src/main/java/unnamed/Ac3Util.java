/*
 * Reads header fields from audio frames whose byte layout is identified by the first byte.
 * createBitReader turns a frame into one contiguous bit stream. It swaps byte pairs when the first
 * byte is 0xFE or 0xFF. If the first byte is then 0x1F, it also drops the top 2 bits of each
 * 16-bit word. parseFormat reads channel count, sample rate and bitrate from that stream at fixed
 * bit offsets. parseFrameSize, parseFrameSizeFromBuffer and parseSampleCount skip the conversion
 * and read bits at byte offsets picked by the same first-byte test. isDtsSyncWord compares a word
 * against four fixed values.
 */
package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.util.ParsableBitArray;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class Ac3Util {
    /**
     * Channel counts, indexed by the 6-bit channel arrangement field.
     */
    public static final int[] CHANNEL_COUNTS = {1, 2, 2, 2, 2, 3, 3, 4, 4, 5, 6, 6, 6, 7, 8, 8};

    /** Sample rates, indexed by the 4-bit sample rate field. */
    public static final int[] SAMPLE_RATES = {-1, 8000, 16000, 32000, -1, -1, 11025, 22050, 44100, -1, -1, 12000, 24000, 48000, -1, -1};

    /**
     * Values indexed by the 5-bit bitrate field. The table has 29 entries, so indices 29 to 31
     * have none, and parseFormat reports -1 for them.
     */
    public static final int[] BITRATES = {64, 112, 128, 192, 224, 256, 384, 448, 512, 640, 768, 896, 1024, 1152, 1280, 1536,
            1920, 2048, 2304, 2560, 2688, 2816, 2823, 2944, 3072, 3840, 4096, 6144, 7680};

    /**
     * Reads the audio format from the header of a frame.
     */
    public static Format parseFormat(byte[] frame, String trackId, String language, DrmInitData drmInitData) {
        // The reader must come from createBitReader so that the fixed bit offsets below hold
        // whatever the frame's byte layout was.
        ParsableBitArray bitReader = createBitReader(frame);
        bitReader.skipBits(60);
        // Example: arrangement value 9 gives 5 channels from CHANNEL_COUNTS, and a non-zero 2-bit
        // field read later raises that to 6.
        int channelArrangement = bitReader.readBits(6);
        int channelCount = CHANNEL_COUNTS[channelArrangement];
        int sampleRateIndex = bitReader.readBits(4);
        int sampleRate = SAMPLE_RATES[sampleRateIndex];
        int bitrateIndex = bitReader.readBits(5);
        // Indices past the table yield -1. Otherwise the entry is scaled by 1000 and halved, e.g.
        // index 0 gives 64 * 1000 / 2 = 32000.
        int bitrate = bitrateIndex >= BITRATES.length ? -1 : BITRATES[bitrateIndex] * 1000 / 2;
        bitReader.skipBits(10);
        // A non-zero low frequency effects field adds one channel.
        channelCount += bitReader.readBits(2) > 0 ? 1 : 0;
        // Unused sample rate indices and out-of-range bitrate indices reach the format as -1.
        return Format.createAudioSampleFormat(trackId, "", null, bitrate, -1, channelCount, sampleRate, null,
                drmInitData, 0, language);
    }

    public static ParsableBitArray createBitReader(byte[] packetBuffer) {
        byte headerByte1 = packetBuffer[0];
        // With a first byte of 127 the caller's array is read directly. Every other layout is
        // converted on a copy, so the caller's bytes are left unchanged.
        if (headerByte1 == 127) {
            return new ParsableBitArray(packetBuffer);
        }

        // Little-endian frames are swapped to big-endian, and 14-bit frames are repacked
        // into contiguous bits.
        byte[] dataToJoin = Arrays.copyOf(packetBuffer, packetBuffer.length);
        // Swaps each adjacent byte pair. With an odd length the last byte stays in place.
        if (isByteSwapped(dataToJoin)) {
            for (int i = 0; i < dataToJoin.length - 1; i += 2) {
                byte temp = dataToJoin[i];
                dataToJoin[i] = dataToJoin[i + 1];
                dataToJoin[i + 1] = temp;
            }
        }
        ParsableBitArray bitReader = new ParsableBitArray(dataToJoin);

        // This test runs after swapping, so it sees the swapped first byte. Each 16-bit word loses
        // its top 2 bits, and its low 14 bits are appended through bitReader over the same array.
        // The write position (14 bits per word) never passes the read position (16 bits per word),
        // so no unread bits are overwritten.
        if (dataToJoin[0] == 0x1F) {
            ParsableBitArray audioBitReader = new ParsableBitArray(dataToJoin);
            while (audioBitReader.bitsLeft() >= 16) {
                audioBitReader.skipBits(2);
                bitReader.putInt(audioBitReader.readBits(14), 14);
            }
        }
        // Rewinds to bit 0 after the repacking writes. Any bits past the packed data keep their
        // old values.
        bitReader.reset(dataToJoin);
        return bitReader;
    }

    public static boolean isByteSwapped(byte[] packetBuffer) {
        return packetBuffer[0] == (byte) 0xFE || packetBuffer[0] == (byte) 0xFF;
    }

    /**
     * Returns (fscod | frmsizecod + 1) * 32. In every layout the shifted fields occupy separate
     * bits, so OR joins them. Example for the default layout: byte 4 = 0x01 and byte 5 = 0x08 give
     * fscod 64 and frmsizecod 2, so (66 + 1) * 32 = 2144.
     */
    public static int parseFrameSize(byte[] frameData) {
        byte byte1 = frameData[0];

        int fscod;
        int frmsizecod;

        if (byte1 == (byte) 0xFE) {
            fscod = (frameData[5] & 1) << 6;
            frmsizecod = (frameData[4] & 0xFC) >> 2;
        } else if (byte1 == (byte) 0xFF) {
            fscod = (frameData[4] & 7) << 4;
            frmsizecod = (frameData[7] & 0x3C) >> 2;
        } else if (byte1 == 0x1F) {
            fscod = (frameData[5] & 7) << 4;
            frmsizecod = (frameData[6] & 0x3C) >> 2;
        } else {
            fscod = (frameData[4] & 1) << 6;
            frmsizecod = (frameData[5] & 0xFC) >> 2;
        }

        int baseSize = fscod | frmsizecod;
        int wordSize = baseSize + 1;
        return wordSize * 32;
    }

    /**
     * Uses the same offsets and arithmetic as parseFrameSize, relative to the buffer's position.
     * Absolute gets leave the position unmoved. Here the masks keep frmsizecod unshifted, and the
     * shift happens when combining: >> binds tighter than |, so it runs before the OR.
     */
    public static int parseFrameSizeFromBuffer(ByteBuffer byteBuffer) {
        int position = byteBuffer.position();
        byte byte1 = byteBuffer.get(position);
        int fscod;
        int frmsizecod;
        if (byte1 == -2) {
            fscod = (byteBuffer.get(position + 4 + 1) & 1) << 6;
            frmsizecod = byteBuffer.get(position + 4) & 252;
        } else if (byte1 == -1) {
            fscod = (byteBuffer.get(position + 4) & 7) << 4;
            frmsizecod = byteBuffer.get(position + 4 + 3) & 60;
        } else if (byte1 == 31) {
            fscod = (byteBuffer.get(position + 5) & 7) << 4;
            frmsizecod = byteBuffer.get(position + 5 + 1) & 60;
        } else {
            fscod = (byteBuffer.get(position + 4) & 1) << 6;
            frmsizecod = byteBuffer.get(position + 4 + 1) & 252;
        }

        int baseSize = fscod | frmsizecod >> 2;
        int wordSize = baseSize + 1;
        return wordSize * 32;
    }

    /**
     * Builds a 14-bit value from 2 bits, a full byte and a 4-bit field, then adds 1, so size runs
     * from 1 to 16384. Example for 0xFE: byte 4 & 3 = 0, byte 7 = 0x0F and byte 6 = 0xF0 give 240
     * | 15 = 255, so 256.
     */
    public static int parseSampleCount(byte[] header) {
        byte byte1 = header[0];

        int highBits;
        int size;
        boolean is14Bit = false;

        if (byte1 == (byte) 0xFE) {
            highBits = (header[4] & 3) << 12 | (header[7] & 0xFF) << 4;
            size = ((header[6] & 0xF0) >> 4 | highBits) + 1;
        } else if (byte1 == (byte) 0xFF) {
            highBits = (header[7] & 3) << 12 | (header[6] & 0xFF) << 4;
            size = ((header[9] & 0x3C) >> 2 | highBits) + 1;
            is14Bit = true;
        } else if (byte1 == 0x1F) {
            highBits = (header[6] & 3) << 12 | (header[7] & 0xFF) << 4;
            size = ((header[8] & 0x3C) >> 2 | highBits) + 1;
            is14Bit = true;
        } else {
            highBits = (header[5] & 3) << 12 | (header[6] & 0xFF) << 4;
            size = ((header[7] & 0xF0) >> 4 | highBits) + 1;
        }

        // 14-bit streams carry 14 bits in every 16-bit word.
        return is14Bit ? size * 16 / 14 : size;
    }

    /**
     * Returns true when the int equals any of four fixed values. No bits are masked, so the whole
     * word must match.
     */
    public static boolean isDtsSyncWord(int word) {
        return word == 2147385345 || word == -25230976 || word == 536864768 || word == -14745368;
    }
}
