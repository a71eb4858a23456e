/*
 * Holds a handle to a native audio processor that is created in the constructor and passed as the
 * first argument of every native method. The enums list sample formats, voice changer choices and
 * voice effect choices as plain constants. The native methods cover format setup, denoise,
 * effects, buffer processing and flushing, karaoke scoring and voice activity detection. Apart
 * from the constructor, all of these methods are private.
 */
package com.kwai.ksaudioprocesslib;

/**
 * Wrapper around the native audio processor.
 */
public class AudioProcessor {

    public enum SampleFormat {
        SAMPLE_FMT_U8,  ///< unsigned 8 bits
        SAMPLE_FMT_S16, ///< signed 16 bits
        SAMPLE_FMT_S32, ///< signed 32 bits
        SAMPLE_FMT_FLT, ///< float
        SAMPLE_FMT_DBL, ///< double

        SAMPLE_FMT_U8P,  ///< unsigned 8 bits, planar
        SAMPLE_FMT_S16P, ///< signed 16 bits, planar
        SAMPLE_FMT_S32P, ///< signed 32 bits, planar
        SAMPLE_FMT_FLTP, ///< float, planar
        SAMPLE_FMT_DBLP, ///< double, planar
        SAMPLE_FMT_NB    ///< Number of sample formats
    }

    public enum VoiceChangerOption {
        VcoNone,

        VcoEcho,
        VcoThriller,
        VcoRobot,
        VcoLorie,
        VcoUncle,
        VcoDieFat,
        VcoBadBoy,
        VcoXiaoHuangRen,
        VcoHeavyMetal,
        VcoDenon,
        VcoHeavyMechinery,
        VcoPowerCurrent,
        VcoCute
    }

    public enum VoiceEffectOption {
        mode0,

        Chorus,
        Classic,
        Pop,
        Heavy,
        Reverb,
        KTV,
        BathRoom,
        Record,
        Studio,
        Stage,
        Concert,
        Light,
        SuperStar,
        Amazing,
        Amazing2,
        OldTimeRadio,
        UserDefine,
    }

    /**
     * This lock is public, so callers can synchronize on it as well; the constructor holds it
     * while it stores the handle.
     */
    public final Object lock = new Object();

    /**
     * Zero means no native object exists; the constructor sets it from newNativeAudioProcessor().
     */
    private long nativePtr = 0;

    private native long newNativeAudioProcessor();
    private native void deleteNativeAudioProcessor(long nativePtr);

    private native void setSrcAudioInfoNative(long nativePtr, int sample_rate, int channel, int sample_format);
    private native void setDstAudioInfoNative(long nativePtr, int sample_rate, int channel, int sample_format);

    private native void setDenoiseLevelNative(long nativePtr, int level);
    private native void setDenoiseEnableNative(long nativePtr, boolean enable);
    private native void setVoiceEffectOptionNative(long nativePtr, int option);
    private native void setVoiceChangerOptionNative(long nativePtr, int option);
    private native byte[] processNative(long nativePtr, byte[] buffer, boolean enableSkKernel);
    private native void clearBufferNative(long nativePtr) ;
    private native byte[] flushBufferNative(long nativePtr) ;

    /**
     * The karaoke and VAD methods take lengths as Java short, so a single call can describe at
     * most 32767 units.
     */
    private native int nativeKaraokeProcessFar(long nativePtr, short[] signal, short signalLength);
    private native int nativeKaraokeProcessFarByteArray(long nativePtr, byte[] signal, short signalLength);
    private native int nativeKaraokeProcessNear(long nativePtr, short[] signal, short signalLength, boolean flag);
    private native int nativeKaraokeProcessNearByteArray(long nativePtr, byte[] signal, short signalLength, boolean flag);
    private native int nativeKaraokeRowJump(long nativePtr, int delay_ms, long audio_time_ms);
    private native int nativeKaraokeGetResult(long nativePtr, int[] nScores, int reserve_num);

    private native void nativeInitKaraokeVad(long nativePtr, int irVersion, String irPath);
    private native int nativeKaraokeVadProcess(long nativePtr, short[] input, short[] output, short input_frame_size, boolean reset_status);
    private native int nativeKaraokeVadProcessByteArray(long nativePtr, byte[] input, byte[] output, short input_frame_size, boolean reset_status);
    private native void nativeUninitKaraokeVad(long nativePtr);

    public AudioProcessor() {
        VoiceEffectOption veoption = VoiceEffectOption.mode0;
        VoiceChangerOption vcoption = VoiceChangerOption.VcoNone;
        synchronized (lock) {
            // The handle is created and assigned while the lock is held, so code that also takes
            // the lock sees the stored value.
            nativePtr = newNativeAudioProcessor();
        }
    }
}
