/*
 * Produces an output video from an editor project, choosing in the constructor between one full
 * export and a cheaper split path that copies the unchanged head of the first track's source file
 * and re-encodes only the tail. run() dispatches on that choice. The full export delegates to a
 * single ExportTask. The split paths may first export an audio-only file, then export the tail of
 * a trimmed project, then stream-combine head, tail and audio with MultiFilesRemuxer. Each stage
 * starts the next from its onFinished callback, while the fields tempPath, tailPath, status and
 * cancelled carry state between stages and tell cancel() which task to stop.
 */
package com.kwai.video.editorsdk2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.kwai.video.editorsdk2.logger.EditorSdkLogger;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/*
*思路：
* 1. 以起始时间之前最近的关键帧为拼接点，拼接点之前的视频流直接从源文件复制
* 2. 拼接点之后的片段重新导出
* 3. 最后把临时文件合并成输出文件
* */

@SuppressWarnings("unused")
public class TailEffectGenerator {
    private final String TAG = "TailEffectGenerator";
    /**
     * Minimum ratio of copied head length to the remaining display length; below it the
     * constructor falls back to full export. For example, a keyframe at 14s with 15s left to the
     * end gives 0.93, so full export.
     */
    private final double minRatio = 2.0;
    /**
     * When the preview start lies at the source's end, sources shorter than this many seconds use
     * full export.
     */
    private final double minDuration = 5.0;
    /**
     * Slack in seconds: a start time within 0.2s of the source's end counts as at the end, e.g.
     * start 9.85 on a 10s source.
     */
    private final double overlapTolerance = 0.2;
    //进度分配，导出音频占比40%，导出尾部占比50%，合并占比10%
    private final double audioProgressWeight = 0.4;
    /**
     * Cumulative progress when the tail export ends, not the tail's share: tail progress maps to
     * 0.4..0.9 and remuxing to 0.9..1.0.
     */
    private final double tailProgressWeight = 0.9;

    final Context context;
    /**
     * Mutated in place by trimProjectStart before the tail export, so after a split run it no
     * longer holds the original timing.
     */
    final EditorSdk2.VideoEditorProject project;
    /**
     * The constructor fills it with size, frame rate and audio format from the first track, and
     * runSubExport aliases it as audioOptions, so the caller's object is changed.
     */
    final EditorSdk2.ExportOptions exportOptions;
    final String outputPath;
    /**
     * Optional; when set, the full export gets its task from the session instead of constructing
     * an ExportTask.
     */
    VideoEditorSession session;

    private ExportTask audioTask;
    private ExportTask tailTask;
    /**
     * Assigned only when the tail export finishes without cancellation; the remux callbacks delete
     * this file.
     */
    private String tailPath;
    /**
     * -1 until the constructor decides: 0 full export, 1 audio export plus tail plus remux, 2 tail
     * plus audio-split remux. It stays -1 with no tracks or a rotated video, and run() then only
     * logs.
     */
    private int mode = -1;
    private double displayDuration;
    private boolean hasAudio = false;
    private String sourcePath;
    /**
     * Length of the head copied from the source: the keyframe time before startTime in mode 1, the
     * whole source duration in mode 2.
     */
    private double sourceDuration;
    private ExportTask exportTask;
    /**
     * Set by cancel() in split modes and checked in the audio and tail onFinished callbacks, so a
     * cancel landing between stages still stops the chain.
     */
    private boolean cancelled = false;
    /**
     * Path of the audio-only export; stays null in mode 2, which deleteFileIfExists simply
     * ignores.
     */
    private String tempPath;
    /**
     * Kept in a field so cancel() can reach the running remux.
     */
    private MultiFilesRemuxer remuxer;
    private EventListener listener;
    private Handler mainHandler;
    /**
     * Active stage, read by cancel(); each stage sets it only after its task's run() call returns.
     */
    private Status status = Status.Prepareing;


    /**
     * @param context 构造用的上下文
     * @param project 原始的项目
     * @param output 输出路径
     * @param options 导出参数
     * @param startTime 预览的起始时间
     * @param forceTranscode 强制转码，如果是，就不做拼接优化
     */
    public TailEffectGenerator(VideoEditorSession session, Context context, @NonNull EditorSdk2.VideoEditorProject project,
                               @NonNull String output, @NonNull EditorSdk2.ExportOptions options, double startTime,
                               boolean forceTranscode) {
        this(context, project, output, options, startTime, forceTranscode);
        // Assigned after the delegated constructor has decided the mode; it is only used when
        // run() takes the full export path.
        this.session = session;
    }

    /***
     * @param context session 获取不到时的上下文，用于构造导出任务
     * @param project 原始的项目
     * @param output 输出路径
     * @param options 导出参数
     * @param startTime 预览的起始时间
     * @param forceTranscode 强制转码，如果是，就不做拼接优化
     */
    public TailEffectGenerator(Context context, @NonNull EditorSdk2.VideoEditorProject project,
                               @NonNull String output, @NonNull EditorSdk2.ExportOptions options,
                               double startTime, boolean forceTranscode) {
        if (context != null) {
            // Callbacks from the constructor and from run() failures are posted here; the process
            // main looper is used when context is null.
            mainHandler = new Handler(context.getMainLooper());
        } else {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        this.context = context;
        this.exportOptions = options;
        this.project = project;
        this.outputPath = output;
        // Computed before the track check so it is set even when construction bails out early.
        displayDuration = EditorSdk2Utils.getDisplayDuration(project);

        if (project.trackAssets.length <= 0) {
            // With no tracks, mode stays -1 and run() does nothing but log.
            return;
        }
        for (EditorSdk2.TrackAsset trackAsset : project.trackAssets) {
            if (trackAsset.probedAssetFile.audioStreamIndex >= 0) {
                hasAudio = true;
                break;
            }
        }
        if (project.audioAssets.length > 0) {
            hasAudio = true;
        }

        // Only the first track is probed, and its video and audio stream settings overwrite the
        // export options.
        EditorSdk2.TrackAsset trackAsset = project.trackAssets[0];
        EditorSdk2.ProbedFile probedAssetFile = trackAsset.probedAssetFile;
        double duration = probedAssetFile.duration;
        EditorSdk2.ProbedStream videoStream = probedAssetFile.streams[probedAssetFile.videoStreamIndex];
        options.width = videoStream.width;
        options.height = videoStream.height;
        options.videoFrameRate = videoStream.rFrameRate;
        // Rotated sources are rejected: the error is posted to the main handler rather than called
        // directly, and mode stays -1.
        if (videoStream.rotation != 0) {
            EditorSdkLogger.e(TAG, "TailEffectGenerator unsupport video stream rotation " + videoStream.rotation);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(TailEffectGenerator.this);
                }
            });
            return;
        }

        if (probedAssetFile.audioStreamIndex >= 0) {
            EditorSdk2.ProbedStream audioStream = probedAssetFile.streams[probedAssetFile.audioStreamIndex];
            options.audioChannelLayout = audioStream.audioChannels;
            options.audioSampleRate = audioStream.audioSampleRate;
            options.audioSampleFmt = audioStream.audioSampleFmt;
            options.audioBitrate = audioStream.bitRate;
        } else {
            EditorSdkLogger.w(TAG, "TailEffectGenerator source file do not have audio stream , " + output);
        }

        // Forcing transcode skips the keyframe lookup and always uses full export.
        if (forceTranscode) {
            EditorSdkLogger.i(TAG, "TailEffectGenerator force_transcode enable ");
            mode = 0;
            return; // not need judge keyframe time etc.
        }

        // Start at or past the source end: split only if the source is long enough, has its own
        // audio stream and the project has no extra audio assets; then the whole source is the
        // head (mode 2).
        if (startTime >= duration - overlapTolerance) {
            if (duration < minDuration || probedAssetFile.audioStreamIndex < 0 || project.audioAssets.length > 0) {
                mode = 0;// full export
                EditorSdkLogger.i(TAG, "TailEffectGenerator source file is to short , use all export");
            } else {
                mode = 2;
                sourcePath = trackAsset.probedAssetFile.path;
                sourceDuration = duration;
            }
        } else {
            sourcePath = trackAsset.probedAssetFile.path;
            // Otherwise the cut point is the earlier keyframe from getPreviousKeyFrameTime. E.g.
            // displayDuration 30, start 25, keyframe 24 gives 24 / 5 = 4.8, which is at least 2,
            // so mode 1.
            sourceDuration = MultiFilesRemuxer.getPreviousKeyFrameTime(sourcePath, startTime);
            if(sourceDuration / (displayDuration - startTime) < minRatio) {
                mode = 0; // full export;
                EditorSdkLogger.i(TAG, "TailEffectGenerator tailer / header < 2.0 , use all export");
            } else {
                mode = 1;
            }
        }
    }

    @SuppressWarnings("unused")
    public void cancel() {
        // Full export has a single task, which is cancelled directly.
        if (mode == 0) { // direct mode
            if (exportTask != null) {
                EditorSdkLogger.i(TAG, "TailEffectGenerator cancel exportTask ");
                exportTask.cancel();
            }
        } else { // concat mode
            // The flag is set first so that a stage finishing before the cancel takes effect still
            // stops the chain; only the task matching the current status is cancelled.
            cancelled = true;
            if (audioTask != null && status == Status.ExportAudioing) {
                EditorSdkLogger.i(TAG, "TailEffectGenerator cancel audioTask ");
                audioTask.cancel();
            } else if (tailTask != null && status == Status.ExportTailing) {
                EditorSdkLogger.i(TAG, "TailEffectGenerator cancel tailTask ");
                tailTask.cancel();
            } else if (remuxer != null && status == Status.Remuxing) {
                EditorSdkLogger.i(TAG, "TailEffectGenerator cancel remuxer ");
                remuxer.cancel();
            }
        }
    }

    @SuppressWarnings("unused")
    public void run() {
        try {
            switch (mode) {
                case 0:
                    runAllExport();
                    break;
                case 1:
                    runSubExport(true);
                    break;
                case 2:
                    runSubExport(false);
                    break;
                // Reached with mode -1; no listener callback is made.
                default:
                    EditorSdkLogger.w(TAG, "TailEffectGenerator run error mdoe " + mode);
            }
        } catch (IOException e) {
            e.printStackTrace();
            mainHandler.post(new Runnable(){
                @Override
                public void run() {
                    listener.onError(TailEffectGenerator.this);
                }
            });
        }
    }

    public void setExportEventListener(@NonNull EventListener l) {
        this.listener = l;
    }

    private void runAllExport() throws IOException {
        EditorSdkLogger.i(TAG, "TailEffectGenerator runAllExport");
        // 走普通导出流程
        if (session != null) {
            exportTask = session.createExportTask(context, project, outputPath, exportOptions);
        } else {
            exportTask = new ExportTask(context, project, outputPath, exportOptions);
        }
        // Each terminal callback releases the task and clears the field before forwarding, so a
        // later cancel() finds nothing to cancel.
        exportTask.setExportEventListener(new ExportEventListener() {
            @Override
            public void onCancelled(ExportTask task) {
                exportTask.release();
                exportTask = null;
                listener.onCancelled(TailEffectGenerator.this);
            }

            @Override
            public void onError(ExportTask task) {
                exportTask.release();
                exportTask = null;
                listener.onError(TailEffectGenerator.this);
            }

            @Override
            public void onFinished(ExportTask task, EditorSdk2.RenderRange[] renderRanges) {
                exportTask.release();
                exportTask = null;
                listener.onFinished(TailEffectGenerator.this, renderRanges);
            }

            @Override
            public void onProgress(ExportTask task, double progress) {
                // Only one stage here, so progress is passed through unchanged.
                listener.onProgress(TailEffectGenerator.this, progress);
            }
        });

        exportTask.run();
    }

    private void runSubExport(boolean isOverlap) throws IOException {
        EditorSdkLogger.i(TAG, "TailEffectGenerator runSubExport is_overlap " + isOverlap);
        // 先导出音频（可选），再导出尾部，最后执行合并。
        String folder = outputPath.substring(0, outputPath.lastIndexOf('/'));
        final String audioPath = folder + "/audio_temp.mp4";
        final String videoTempPath = folder + "/video_temp.mp4";


        // Not a copy: these settings also change exportOptions, which exportTail then edits
        // further.
        final EditorSdk2.ExportOptions audioOptions = exportOptions;
        audioOptions.videoEncoderType = 1;
        audioOptions.outputFormat = 1;

        if (isOverlap) {
            // First stage exports the whole project's audio with the video track dropped.
            audioOptions.discardVideoTrackInMediaFile = true;
            // 先导出音频
            audioTask = new ExportTask(context, project, audioPath, audioOptions);
            audioTask.setExportEventListener(new ExportEventListener() {
                @Override
                public void onCancelled(ExportTask task) {
                    EditorSdkLogger.i(TAG, "TailEffectGenerator export audio onCancelled");
                    audioTask.release();
                    status = Status.Canceled;
                    listener.onCancelled(TailEffectGenerator.this);
                }

                @Override
                public void onError(ExportTask task) {
                    EditorSdkLogger.i(TAG, "TailEffectGenerator export audio onError ");
                    audioTask.release();
                    status = Status.Error;
                    listener.onError(TailEffectGenerator.this);
                }

                @Override
                public void onFinished(ExportTask task, EditorSdk2.RenderRange[] renderRanges) {
                    EditorSdkLogger.i(TAG, "TailEffectGenerator export audio finished , " + audioPath);
                    audioTask.release();
                    listener.onProgress(TailEffectGenerator.this, audioProgressWeight);
                    // Stored before the cancel check so the audio file can be deleted if the chain
                    // stops here.
                    tempPath = audioPath;

                    // 导出尾部前，先检查是否已取消
                    if (cancelled) {
                        deleteFileIfExists(tempPath);
                        tempPath = null;
                        listener.onCancelled(TailEffectGenerator.this);
                        status = Status.Canceled;
                        return;
                    }

                    try {
                        // 第二步，导出尾部
                        exportTail(videoTempPath, sourceDuration, project, audioOptions, new Runnable() {
                            @Override
                            public void run() {
                                remuxWithTailSegment(TailEffectGenerator.this.tempPath, sourcePath, tailPath,
                                        displayDuration, sourceDuration);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        deleteFileIfExists(tempPath);
                        tempPath = null;
                        status = Status.Error;
                        listener.onError(TailEffectGenerator.this);
                    }
                }

                @Override
                public void onProgress(ExportTask task, double progress) {
                    // Audio progress fills 0..0.4.
                    listener.onProgress(TailEffectGenerator.this, progress * audioProgressWeight);
                }
            });

            audioTask.run();
            status = Status.ExportAudioing;

        } else {
            try {
                // Mode 2 has no audio stage: the tail export carries audio, and
                // remuxWithAudioSplit takes audio from both files.
                exportTail(videoTempPath, sourceDuration, project, audioOptions, new Runnable() {
                    @Override
                    public void run() {
                        remuxWithAudioSplit(sourcePath, tailPath, displayDuration, sourceDuration);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                // Rethrown so run() reports the error through the main handler.
                throw e;
            }
        }
    }

    /**
     * Trims the project to start at absTrimStart, exports it to path with video kept, and runs
     * onDone only after a finish without cancellation. Progress maps to 0.4..0.9; e.g. 0.5 becomes
     * 0.65.
     */
    public void exportTail(String path, double absTrimStart, EditorSdk2.VideoEditorProject project, EditorSdk2.ExportOptions options,
                           final Runnable onDone) throws IOException {
        options.discardVideoTrackInMediaFile = false;
        options.videoEncoderType = 1;
        trimProjectStart(absTrimStart, project);
        tailTask = new ExportTask(context, project, path, options);
        final String tailTemp = path;
        tailTask.setExportEventListener(new ExportEventListener() {
            @Override
            public void onCancelled(ExportTask task) {
                EditorSdkLogger.i(TAG, "TailEffectGenerator export tailer onCancelled ");
                tailTask.release();
                // Deletes the audio temp file; in mode 2 tempPath is null and nothing happens.
                deleteFileIfExists(TailEffectGenerator.this.tempPath);
                status = Status.Canceled;
                listener.onCancelled(TailEffectGenerator.this);
            }

            @Override
            public void onError(ExportTask task) {
                EditorSdkLogger.i(TAG, "TailEffectGenerator export tailer onError ");
                tailTask.release();
                deleteFileIfExists(TailEffectGenerator.this.tempPath);
                status = Status.Error;
                listener.onError(TailEffectGenerator.this);
            }

            @Override
            public void onFinished(ExportTask task, EditorSdk2.RenderRange[] renderRanges) {
                // A cancel that did not stop the running task lands here, so both temp files are
                // removed instead of remuxing.
                if (cancelled) {
                    deleteFileIfExists(tempPath);
                    tailTask.release();
                    deleteFileIfExists(tailTemp);
                    tempPath = null;
                    tailPath = null;
                    listener.onCancelled(TailEffectGenerator.this);
                    status = Status.Canceled;
                    return;
                }
                EditorSdkLogger.i(TAG, "TailEffectGenerator export tailer finished , " + tailTemp);
                tailTask.release();
                listener.onProgress(TailEffectGenerator.this, tailProgressWeight);
                // Set before onDone because the remux runnables read the tailPath field.
                tailPath = tailTemp;
                onDone.run();
            }

            @Override
            public void onProgress(ExportTask task, double progress) {
                listener.onProgress(TailEffectGenerator.this, progress * 0.5 + audioProgressWeight);
            }

        });
        tailTask.run();
        status = Status.ExportTailing;
    }

    /**
     * Shifts the project timeline so absTrimStart becomes zero. The first track's clip start moves
     * forward and its length shrinks, while audio, animated, AE2 asset and AE2 effect display
     * starts move back, clamped at 0, with their durations unchanged.
     */
    private void trimProjectStart(double absTrimStart, EditorSdk2.VideoEditorProject project) {
       double originalDuration = EditorSdk2Utils.getComputedDuration(project);
        // 视频轨道
        EditorSdk2.TrackAsset trackAsset = project.trackAssets[0];
        if (trackAsset.clippedRange == null) {
            // Without a clip range, the new range runs from absTrimStart to the project's computed
            // end; e.g. duration 30 and trim 24 give start 24, length 6.
            trackAsset.clippedRange = EditorSdk2Utils.createTimeRange(absTrimStart, originalDuration - absTrimStart);
        } else {
            trackAsset.clippedRange.start += absTrimStart;
            // Clamped so a trim past the clip's end leaves a zero-length clip rather than a
            // negative one.
            trackAsset.clippedRange.duration = Math.max(trackAsset.clippedRange.duration - absTrimStart, 0);
        }

        // 音频
        for (EditorSdk2.AudioAsset audioAsset : project.audioAssets) {
            // E.g. with trim 24, an audio asset at 26s moves to 2s and one at 3s moves to 0s.
            audioAsset.displayRange.start = Math.max(audioAsset.displayRange.start - absTrimStart, 0);
        }

        for (EditorSdk2.AnimatedSubAsset animatedSubAsset : project.animatedSubAssets) {
            animatedSubAsset.displayRange.start = Math.max(animatedSubAsset.displayRange.start - absTrimStart, 0);
        }

        for (EditorSdk2.AnimatedSubAsset animatedSubAsset : project.animatedAe2Assets) {
            animatedSubAsset.displayRange.start = Math.max(animatedSubAsset.displayRange.start - absTrimStart, 0);
        }

        for (EditorSdk2.AE2EffectParam ae2EffectParam : project.ae2Effects.params) {
            ae2EffectParam.displayRange.start = Math.max(ae2EffectParam.displayRange.start - absTrimStart, 0);
        }
    }


    /**
     * Null paths are ignored, and a failed delete is silently dropped.
     */
    private static void deleteFileIfExists(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    /**
     * Listener for the whole run. onFinished carries the export's render ranges in full-export
     * mode and null after a remux.
     */
    public interface EventListener {
        /**
         * 导出结束后回调
         */
        void onFinished(TailEffectGenerator generator, EditorSdk2.RenderRange[] renderRanges);

        void onCancelled(TailEffectGenerator generator);

        void onError(TailEffectGenerator generator);

        void onProgress(TailEffectGenerator generator, double progressValue);
    }

    /**
     * Mode 1 combine: audio for the full duration comes from the audio-only export, video from the
     * source up to the keyframe, then the re-exported tail for the rest. E.g. duration 30,
     * keyframe 24 gives a 24s head, a 6s tail and 30s of audio.
     */
    public void remuxWithTailSegment(String audioPath, String headPath, String tailPath, double duration, double keyFrameTime) {

        RemuxTask remuxTask = EditorSdk2Utils.newRemuxTask(context);
        RemuxTaskInputParamsBuilder builder = remuxTask.newRemuxInputParamsBuilder();
        RemuxTaskParamsBuilder paramsBuilder = remuxTask.newRemuxParamsBuilder();
        ArrayList<RemuxTaskInputParams> list = new ArrayList<>();
        RemuxTaskInputParams params0 = builder.setPath(audioPath)
                .setStartTime(0.0).setDuration(duration)
                .setType(RemuxTaskInputStreamType.AUDIO).build();
        RemuxTaskInputParams params1 = builder.setPath(headPath)
                .setStartTime(0.0).setDuration(keyFrameTime)
                .setType(RemuxTaskInputStreamType.VIDEO).build();
        RemuxTaskInputParams params2 = builder.setPath(tailPath)
                .setStartTime(0.0).setDuration(duration - keyFrameTime)
                .setType(RemuxTaskInputStreamType.VIDEO).build();
        list.add(params0);
        list.add(params1);
        list.add(params2);

        RemuxTaskParams params = paramsBuilder.setInputParams(list)
                .setOutputPath(outputPath)
                .setComment("editorsdk_test")
                .setRemuxTaskMode(RemuxTaskMode.STREAM_COMBINE).build();

        remux(params);
    }

    /**
     * Mode 2 combine: the source supplies audio and video for its first keyTime seconds, and the
     * tail export supplies both for duration minus keyTime. Audio entries are listed before video,
     * each in head-then-tail order.
     */
    public void remuxWithAudioSplit(String headPath, String tailPath, double duration, double keyTime) {
        RemuxTask remuxTask = EditorSdk2Utils.newRemuxTask(context);
        RemuxTaskInputParamsBuilder builder = remuxTask.newRemuxInputParamsBuilder();
        RemuxTaskParamsBuilder paramsBuilder = remuxTask.newRemuxParamsBuilder();
        ArrayList<RemuxTaskInputParams> list = new ArrayList<>();

        RemuxTaskInputParams params0 = builder.setPath(headPath)
                .setStartTime(0.0).setDuration(keyTime)
                .setType(RemuxTaskInputStreamType.AUDIO).build();
        RemuxTaskInputParams params1 = builder.setPath(tailPath)
                .setStartTime(0.0).setDuration(duration - keyTime)
                .setType(RemuxTaskInputStreamType.AUDIO).build();
        RemuxTaskInputParams params2 = builder.setPath(headPath)
                .setStartTime(0.0).setDuration(keyTime)
                .setType(RemuxTaskInputStreamType.VIDEO).build();
        RemuxTaskInputParams params3 = builder.setPath(tailPath)
                .setStartTime(0.0).setDuration(duration - keyTime)
                .setType(RemuxTaskInputStreamType.VIDEO).build();
        list.add(params0);
        list.add(params1);
        list.add(params2);
        list.add(params3);

        RemuxTaskParams params = paramsBuilder.setInputParams(list)
                .setOutputPath(outputPath)
                .setComment("editorsdk_test")
                .setRemuxTaskMode(RemuxTaskMode.STREAM_COMBINE).build();

        remux(params);
    }

    /**
     * Keeps the remuxer so cancel() can stop it. Progress maps to 0.9..1.0, e.g. 0.5 becomes 0.95,
     * and every outcome deletes tempPath and tailPath.
     */
    public void remux(RemuxTaskParams params) {
        remuxer = new MultiFilesRemuxer(context);
        remuxer.concatWithParams(params, new Mp4RemuxerEventListener() {

            @Override
            public void onProgress(double progressValue) {
                listener.onProgress(TailEffectGenerator.this, progressValue * (1.0 - tailProgressWeight) + tailProgressWeight);
            }

            @Override
            public void onFinished() {
                EditorSdkLogger.i(TAG, "TailEffectGenerator mergeTempFiles onFinished");
                deleteFileIfExists(tempPath);
                deleteFileIfExists(tailPath);
                // Returns to the initial status after success, then reports full progress before
                // finishing.
                status = Status.Prepareing;
                listener.onProgress(TailEffectGenerator.this, 1.0);
                // No render ranges exist for a remux, so null is passed.
                listener.onFinished(TailEffectGenerator.this, null);
            }

            @Override
            public void onCancelled() {
                EditorSdkLogger.i(TAG, "TailEffectGenerator onCancelled ");
                deleteFileIfExists(tempPath);
                deleteFileIfExists(tailPath);
                status = Status.Canceled;
                listener.onCancelled(TailEffectGenerator.this);
            }

            @Override
            public void onError(Mp4RemuxerException e) {
                EditorSdkLogger.i(TAG, "TailEffectGenerator mergeTempFiles onError");
                deleteFileIfExists(tempPath);
                deleteFileIfExists(tailPath);
                status = Status.Error;
                listener.onError(TailEffectGenerator.this);
            }
        });
        // Marked only after concatWithParams returns, like the other stages.
        status = Status.Remuxing;
    }

    /**
     * Stage markers read by cancel(). Prepareing is both the initial state and the state after a
     * successful remux.
     */
    private enum Status {
        Prepareing,
        ExportAudioing,
        ExportTailing,
        Remuxing,
        Error,
        Canceled
    }

}
