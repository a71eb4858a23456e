// Stand-in for the editor SDK's MultiFilesRemuxer, which is not served: it joins the inputs' streams with the platform's MediaExtractor and MediaMuxer.
package com.kwai.video.editorsdk2;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;

public class MultiFilesRemuxer {
    private static final int BUFFER_SIZE = 4 * 1024 * 1024;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public MultiFilesRemuxer(Context context) {
    }

    /** The time in seconds of the last key frame at or before timeSec; 0 when the file cannot be read. */
    public static double getPreviousKeyFrameTime(String path, double timeSec) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int track = findTrack(extractor, "video/");
            if (track < 0) {
                return 0;
            }
            extractor.selectTrack(track);
            extractor.seekTo((long) (timeSec * 1_000_000), MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long sampleTime = extractor.getSampleTime();
            return sampleTime < 0 ? 0 : sampleTime / 1_000_000.0;
        } catch (Exception e) {
            return 0;
        } finally {
            extractor.release();
        }
    }

    public void cancel() {
        cancelled = true;
    }

    /** Joins on a worker thread; events arrive on the main thread. */
    public void concatWithParams(RemuxTaskParams params, Mp4RemuxerEventListener listener) {
        cancelled = false;
        new Thread(() -> concat(params, listener), "MultiFilesRemuxer").start();
    }

    private void concat(RemuxTaskParams params, Mp4RemuxerEventListener listener) {
        MediaMuxer muxer = null;
        boolean started = false;
        try {
            muxer = new MediaMuxer(params.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            List<RemuxTaskInputParams> inputs = params.inputParams;
            int videoTrack = addTrack(muxer, inputs, RemuxTaskInputStreamType.VIDEO);
            int audioTrack = addTrack(muxer, inputs, RemuxTaskInputStreamType.AUDIO);
            muxer.start();
            started = true;
            ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long videoOffsetUs = 0;
            long audioOffsetUs = 0;
            for (int i = 0; i < inputs.size(); i++) {
                if (cancelled) {
                    break;
                }
                RemuxTaskInputParams input = inputs.get(i);
                boolean video = input.type == RemuxTaskInputStreamType.VIDEO;
                long offsetUs = video ? videoOffsetUs : audioOffsetUs;
                copySamples(muxer, video ? videoTrack : audioTrack, input, offsetUs, buffer, info);
                if (video) {
                    videoOffsetUs += (long) (input.duration * 1_000_000);
                } else {
                    audioOffsetUs += (long) (input.duration * 1_000_000);
                }
                double progress = (i + 1) / (double) inputs.size();
                mainHandler.post(() -> listener.onProgress(progress));
            }
            muxer.stop();
            started = false;
        } catch (Exception e) {
            new File(params.outputPath).delete();
            mainHandler.post(() -> listener.onError(new Mp4RemuxerException("remux failed", e)));
            return;
        } finally {
            if (muxer != null) {
                if (started) {
                    try {
                        muxer.stop();
                    } catch (RuntimeException ignored) {
                    }
                }
                muxer.release();
            }
        }
        if (cancelled) {
            new File(params.outputPath).delete();
            mainHandler.post(listener::onCancelled);
        } else {
            mainHandler.post(listener::onFinished);
        }
    }

    private static int addTrack(MediaMuxer muxer, List<RemuxTaskInputParams> inputs, RemuxTaskInputStreamType type)
            throws Exception {
        for (RemuxTaskInputParams input : inputs) {
            if (input.type != type) {
                continue;
            }
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(input.path);
                int track = findTrack(extractor, type == RemuxTaskInputStreamType.VIDEO ? "video/" : "audio/");
                if (track < 0) {
                    throw new Mp4RemuxerException("no " + type + " stream in " + input.path);
                }
                return muxer.addTrack(extractor.getTrackFormat(track));
            } finally {
                extractor.release();
            }
        }
        return -1;
    }

    private void copySamples(MediaMuxer muxer, int muxerTrack, RemuxTaskInputParams input, long offsetUs,
            ByteBuffer buffer, MediaCodec.BufferInfo info) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(input.path);
            boolean video = input.type == RemuxTaskInputStreamType.VIDEO;
            int track = findTrack(extractor, video ? "video/" : "audio/");
            if (track < 0) {
                throw new Mp4RemuxerException("no " + input.type + " stream in " + input.path);
            }
            extractor.selectTrack(track);
            long startUs = (long) (input.startTime * 1_000_000);
            long endUs = startUs + (long) (input.duration * 1_000_000);
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            while (!cancelled) {
                info.size = extractor.readSampleData(buffer, 0);
                long sampleTime = extractor.getSampleTime();
                if (info.size < 0 || sampleTime >= endUs) {
                    break;
                }
                info.offset = 0;
                info.presentationTimeUs = Math.max(0, sampleTime - startUs) + offsetUs;
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(muxerTrack, buffer, info);
                extractor.advance();
            }
        } finally {
            extractor.release();
        }
    }

    private static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }
}
