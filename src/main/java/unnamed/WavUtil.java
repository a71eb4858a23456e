/*
 * Constants and a helper for reading WAV headers: four-character chunk ids packed into ints, and a
 * mapping from a format tag and bit depth to an encoding constant.
 */
package unnamed;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;

/**
 * Wav工具
 */
public final class WavUtil {

  public static final int RIFF_ID = Util.getIntegerCodeForString("RIFF");//文件块id
  public static final int WAVE_ID = Util.getIntegerCodeForString("WAVE");//WAV文件标识
  public static final int FMT_ID = Util.getIntegerCodeForString("fmt ");

  static {
    Util.getIntegerCodeForString("data");
  }

  /**
   * @param formatTag 格式标签 /{@link WavUtil#FMT_ID}内的值
   * @param bitPerSample 每样本bit位
   * @return 音频数据编码为pcm类型
   */
  public static int pcmEncoding(int formatTag, int bitPerSample) {
    // Tag 3 is valid only at 32 bits, tags 1 and 65534 take their encoding from the bit depth, and
    // unknown tags give ENCODING_INVALID.
    switch (formatTag) {
      case 3:
        return bitPerSample == 32 ? C.ENCODING_PCM_FLOAT : C.ENCODING_INVALID;
      case 1:
        return Util.getPcmEncoding(bitPerSample);
      case 65534:
        return Util.getPcmEncoding(bitPerSample);
      case 6:
        return 536870912;
      case 7:
        return 268435456;
      default:
        return C.ENCODING_INVALID;//其他
    }
  }
}
