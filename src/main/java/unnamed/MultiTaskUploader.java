/*
 * Drives one or more upload tasks through KSUploader instances under one of three channel types:
 * Single (only index 0 is used), MultiSerial (tasks run one after another through one uploader
 * that is rebuilt for each task) and MultiConcurrency (one uploader per task, all started
 * together). Starting a run builds a TokenHolder per task, which also serves as the data source of
 * the uploader created for it, then creates uploaders and calls startCurrent. Each uploader's
 * event listener forwards progress and completion and counts failures and finished tasks in the
 * shared ChannelState counters. In MultiSerial the listener also advances currentIndex and starts
 * the next task.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ks.ksuploader.KSFileUploader;
import com.ks.ksuploader.KSPipelineUploader;
import com.ks.ksuploader.KSUploader;
import com.ks.ksuploader.KSUploaderCloseReason;
import com.ks.ksuploader.KSUploaderEventListener;
import com.kwai.video.ksuploaderkit.KSUploaderKitCommon;
import com.kwai.video.ksuploaderkit.apicenter.ApiManager;
import com.kwai.video.ksuploaderkit.uploader.IUploader;
import com.kwai.video.ksuploaderkit.utils.KitUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MultiTaskUploader implements IUploader {
    public Context context;
    /**
     * Set by a(mode, tasks) or replaced by c(taskId); the run counts as finished when
     * finishedCount reaches its length.
     */
    public UploadTask[] tasks;
    /**
     * Parallel to tasks when built by a(mode, tasks): holder i belongs to task i and is passed as
     * the upload source of the uploader made for it.
     */
    public TokenHolder[] tokenHolders;
    public StatusCallback statusCallback;
    public IUploader.b listener;
    /**
     * Maps each task's non-empty g() value to its index in tasks; a(String) uses it to find the
     * task and uploader to cancel.
     */
    public ConcurrentHashMap<String, Integer> taskIndexById = new ConcurrentHashMap<>();
    /**
     * Only read in this class, with the same g() key as taskIndexById.
     */
    public ConcurrentHashMap<String, IUploader.c> callbackById = new ConcurrentHashMap<>();
    /**
     * One uploader for Single and MultiSerial, one per task for MultiConcurrency; null after
     * release().
     */
    public KSUploader[] uploaders;
    public ChannelState state = new ChannelState();
    /**
     * Counts closes with any reason other than UploadSucceeded plus multi-task start failures;
     * reset by each a(mode, tasks) and returned by a().
     */
    public AtomicInteger failureCount = new AtomicInteger(0);
    public ProgressTracker progressTracker;
    public ApiManager apiManager;

    public MultiTaskUploader(Context context, KSUploaderKitCommon.UploadChannelType type, KSUploaderKitCommon.UploadMode mode, ApiManager apiManager) {
        this.context = context;
        progressTracker = new ProgressTracker();
        this.apiManager = apiManager;
        state.type = type;
        // At construction the requested mode is kept only for Single; the multi types start with
        // Whole.
        if (type == KSUploaderKitCommon.UploadChannelType.Single) {
            state.mode = mode;
        } else {
            state.mode = KSUploaderKitCommon.UploadMode.Whole;
        }
        state.counters.reset();
    }

    @Override
    public void release() {
        Logger.info("KSUploaderKit-RickonUploader", "release");
        // Each uploader is cancelled before it is released, then the array is dropped so
        // startCurrent and the current* accessors see no uploaders until initUploaders runs again.
        if (uploaders != null && uploaders.length > 0) {
            for (KSUploader uploader : uploaders) {
                uploader.cancel();
                uploader.release();
            }
            uploaders = null;
        }
    }

    @Override
    public void b(String config) {
        // Stored so that uploaders created later by createUploader get the same config; existing
        // uploaders are updated in place.
        state.config = config;
        if (uploaders != null && uploaders.length > 0) {
            for (KSUploader uploader : uploaders) {
                uploader.setConfig(config);
            }
        }
    }

    public void cancelAll() {
        // A null id sends a(String) into its cancel-everything branch.
        a((String) null);
    }

    @Override
    public void c(String taskId) {
        if (tasks == null || tasks.length <= 0) {
            return;
        }
        // 以单个整体上传任务重新开始，Token类型改为封面
        TokenHolder holder = tokenHolders[0];
        if (holder == null) {
            return;
        }

        // The replacement task copies values read from tasks[0] and gets a fresh timestamp string,
        // so this only works after a(mode, tasks) has filled tasks and tokenHolders.
        UploadTask.Builder builder = new UploadTask.Builder(KSUploaderKitCommon.UploadMode.Whole, taskId);
        builder.a(tasks[0].a());
        builder.a(String.valueOf(System.currentTimeMillis()));
        builder.b(tasks[0].g());
        builder.a(apiManager.a());
        builder.a(false);
        UploadTask newTask = builder.a();

        // Holder 0 is reused with its token type switched. The old run is cancelled and released
        // while tasks still holds the old array, and counters are reset so currentIndex is 0. Only
        // then is tasks replaced and started; state.type is not changed, so every channel type
        // ends up with one Whole uploader for this task.
        holder.a(ApiManager.TokenType.Cover);
        cancelAll();
        release();
        state.counters.reset();
        tasks = new UploadTask[]{newTask};
        initUploaders(KSUploaderKitCommon.UploadMode.Whole);
        startCurrent();
    }

    @Override
    public void a(StatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    @Override
    public void a(IUploader.b listener) {
        this.listener = listener;
    }

    @Override
    public void a(KSUploaderKitCommon.UploadMode mode, String channel, long seconds, String path, boolean isUrl) {
        final UploadTask.Builder builder = new UploadTask.Builder(mode, channel);
        builder.a(seconds);
        builder.a(String.valueOf(System.currentTimeMillis()));
        builder.b(path);
        builder.a(apiManager.a());
        builder.a(isUrl);
        a(mode, new UploadTask[]{builder.a()});
    }

    @Override
    public void a(KSUploaderKitCommon.UploadMode mode, final UploadTask[] tasks) {
        // Null or empty input returns at once and leaves any running upload untouched.
        if (tasks == null || tasks.length <= 0) {
            return;
        }
        failureCount.set(0);
        // 多任务中只有指定了多任务并发才生效，否则串行
        if (state.type != KSUploaderKitCommon.UploadChannelType.MultiConcurrency) {
            // Example: three tasks on a Single channel switch it to MultiSerial, and one task
            // switches a MultiSerial channel back to Single.
            state.type = tasks.length > 1 ? KSUploaderKitCommon.UploadChannelType.MultiSerial : KSUploaderKitCommon.UploadChannelType.Single;
        }
        Logger.info("KSUploaderKit-RickonUploader", "start upload file");
        // The new holders are built before the teardown below, which still reads the previous
        // run's tasks and uploaders.
        tokenHolders = new TokenHolder[tasks.length];
        for (int i = 0; i < tasks.length; i++) {
            UploadTask task = tasks[i];
            task.c().a(System.currentTimeMillis());

            if (!TextUtils.isEmpty(task.g())) {
                // A task with an empty g() gets no entry and cannot be cancelled by id.
                this.taskIndexById.put(task.g(), i);
            }

            // 初始化TokenHolder
            final TokenHolder holder = new TokenHolder(apiManager, task.e());
            // Image tasks request an Image token, every other media type a Video token.
            ApiManager.TokenType tpType = task.f() == KSUploaderKitCommon.MediaType.Image ? ApiManager.TokenType.Image : ApiManager.TokenType.Video;
            holder.a(tpType);
            tokenHolders[i] = holder;
        }
        // A previous run in any status other than Init is cancelled and released and the counters
        // are reset to index 0. On a fresh instance the status is still Init, so this is skipped.
        if (state.counters.status != UploadStatus.Init) {
            cancelAll();
            release();
            state.counters.reset();
        }
        this.tasks = tasks;

        // Kept for later initUploaders calls, though createUploaders honours the mode only for
        // Single.
        state.mode = mode;
        initUploaders(state.mode);
        startCurrent();

        // Sent even when startCurrent returned without starting anything.
        if (this.listener != null) {
            this.listener.a(UploadStatus.Uploading);
        }
    }

    @Override
    public int a() {
        return failureCount.get();
    }

    /**
     * Single uses index 0 only; the multi types follow currentIndex and return null once it passes
     * the last task, which ends the MultiConcurrency start loop.
     */
    public final UploadTask currentTask() {
        switch (state.type) {
            case Single:
                return tasks != null && tasks.length > 0 ? tasks[0] : null;
            case MultiSerial:
            case MultiConcurrency: {
                int index = state.counters.currentIndex.get();
                return tasks != null && tasks.length > index ? tasks[index] : null;
            }
        }
        return null;
    }

    /**
     * Unlike currentTask, MultiConcurrency returns holder 0 here and MultiSerial the holder at
     * currentIndex; startCurrent uses the result only for the progressTracker.c call.
     */
    public final TokenHolder currentTokenHolder() {
        switch (state.type) {
            case Single:
            case MultiConcurrency: {
                return tokenHolders != null && tokenHolders.length > 0 ? tokenHolders[0] : null;
            }
            case MultiSerial: {
                int index = state.counters.currentIndex.get();
                return tokenHolders != null && tokenHolders.length > index ? tokenHolders[index] : null;
            }
        }
        return null;
    }

    /**
     * MultiSerial keeps its single uploader at index 0 and replaces it per task, so only
     * MultiConcurrency indexes uploaders by currentIndex.
     */
    public final KSUploader currentUploader() {
        switch (state.type) {
            case Single:
            case MultiSerial:
                return uploaders != null && uploaders.length > 0 ? uploaders[0] : null;
            case MultiConcurrency: {
                int index = state.counters.currentIndex.get();
                return uploaders != null && uploaders.length > index ? uploaders[index] : null;
            }
        }
        return null;
    }

    /**
     * Null when there is no current uploader or it is a pipeline uploader.
     */
    public final KSFileUploader currentFileUploader() {
        return (KSFileUploader) (currentUploader() instanceof KSFileUploader ? currentUploader() : null);
    }

    public final KSPipelineUploader currentPipelineUploader() {
        return (KSPipelineUploader) (currentUploader() instanceof KSPipelineUploader ? currentUploader() : null);
    }

    /**
     * Fragement selects the pipeline uploader and every other mode a file uploader. The last
     * config stored by b(String) is applied, which is still null if b was never called.
     */
    public final KSUploader createUploader(KSUploaderKitCommon.UploadMode mode, UploadSource dataSource) {
        KSUploader uploader;
        if (mode == KSUploaderKitCommon.UploadMode.Fragement) {
            uploader = new KSPipelineUploader(context, dataSource);
        } else {
            uploader = new KSFileUploader(context, dataSource);
        }
        uploader.setConfig(state.config);
        return uploader;
    }

    public final void createUploaders(KSUploaderKitCommon.UploadMode mode) {
        // Only Single passes the caller's mode through; both multi types always get Whole file
        // uploaders, which is why startCurrent needs a file uploader for them.
        KSUploaderKitCommon.UploadMode currentMode = KSUploaderKitCommon.UploadMode.Whole;
        switch (state.type) {
            case Single:
                uploaders = new KSUploader[] {
                        createUploader(mode, tokenHolders[0])
                };
                break;
            case MultiSerial:
                // Builds the uploader for the task at currentIndex, so it has to be rebuilt after
                // each index advance.
                int index = state.counters.currentIndex.get();
                uploaders = new KSUploader[] {
                        createUploader(currentMode, tokenHolders[index])
                };
                break;
            case MultiConcurrency:
                if (tasks != null && tasks.length > 0) {
                    // One uploader per task, aligned by index with tasks and tokenHolders;
                    // startCurrent and a(String) depend on that alignment.
                    uploaders = new KSUploader[tasks.length];
                    for (int i = 0; i < uploaders.length; i++) {
                        uploaders[i] = createUploader(currentMode, tokenHolders[i]);
                    }
                }
                break;
        }
    }

    public final void initUploaders(KSUploaderKitCommon.UploadMode mode) {
        createUploaders(mode);
    }

    // 每一个uploader有一个监听器
    public final KSUploaderEventListener createListener(final UploadTask task) {
        return new KSUploaderEventListener() {
            @Override
            public void onComplete(KSUploaderCloseReason reason, long sequence, String uploadToken, String fileUploadKey, String httpDnsInfo, long fileSize) {
                String channelId = task != null ? task.g() : null;
                // The status callback receives a result for every close reason, including a user
                // stop during pause.
                if (statusCallback != null) {
                    UploadResult result = buildResult(reason, sequence, fileUploadKey, task);
                    statusCallback.a(KitUtils.a(false, reason), result);
                }

                progressTracker.a(fileSize);

                ApiManager.TokenType tokenType = null;
                UploadStatus channelStatus = task != null ? task.c().d() : null;
                // A user stop on a paused task returns here: it counts neither as failed nor as
                // finished, and MultiSerial does not advance.
                if (UploadStatus.Pause == channelStatus &&
                        KSUploaderCloseReason.KSUploaderCloseReason_StoppedByUser == reason) {
                    return;
                }

                // Cancellation and every other reason except success count as failures.
                if (reason != KSUploaderCloseReason.KSUploaderCloseReason_UploadSucceeded) {
                    failureCount.getAndIncrement();
                }

                IUploader.c callback = !TextUtils.isEmpty(channelId) ? callbackById.get(channelId) : null;
                if (callback != null) {
                    callback.a(channelId, UploadStatus.Finish);
                    callback.a(channelId, reason, sequence, httpDnsInfo, task != null ? task.d() : null);
                }

                if (listener != null) {
                    listener.a(reason, sequence, httpDnsInfo, channelId, task != null ? task.d() : null, uploadToken);
                    Logger.info("KSUploaderKit-RickonUploader", "send task finish:\n" +
                            "task id: " + channelId);
                }
                if (task != null) {
                    task.c().a(1.0);
                    task.c().a(UploadStatus.Finish);
                }

                // Each completion counts once, and reaching tasks.length finishes the run.
                // Example: with three tasks, the third onComplete, in any order under
                // MultiConcurrency, sets status Finish and sends the final listener event. Tasks
                // that failed to start were already counted.
                if (state.counters.finishedCount.incrementAndGet() >= tasks.length) {
                    state.counters.status = UploadStatus.Finish;
                    UploadTask finishTask = tasks[0];
                    finishTask.f();
                    // The token type is reported only for Single; multi runs pass null.
                    if (state.type == KSUploaderKitCommon.UploadChannelType.Single) {
                        tokenType = tokenHolders[0].b();
                    }
                    if (listener != null) {
                        listener.a(reason, sequence, fileUploadKey, httpDnsInfo, fileSize, tokenType);
                    }
                } else if (state.type == KSUploaderKitCommon.UploadChannelType.MultiSerial) {
                    KSUploader finishedUploader = currentUploader();
                    state.counters.currentIndex.getAndIncrement();
                    initUploaders(state.mode);
                    if (finishedUploader != null) {
                        finishedUploader.release();
                    }
                    startCurrent();
                }
            }

            @Override
            public void onProgress(final double progress, final int uploaderIndex) {
                if (task == null) {
                    return;
                }
                // The task's c().a() value scaled by the new progress goes to the progress tracker
                // before the progress is stored on the task.
                progressTracker.b((long) (task.c().a() * progress));
                task.c().a(progress);

                // Callbacks run only when progress is at least the b() value read back after the
                // store above.
                if (progress >= task.c().b()) {
                    IUploader.c callback = !TextUtils.isEmpty(task.g()) ? callbackById.get(task.g()) : null;
                    if (callback != null) {
                        callback.a(task.g(), progress);
                    }
                    if (listener != null) {
                        double totalProgress = 0;
                        // The loop variable shadows the captured task, so each pass reads one
                        // element of tasks. Overall progress is the plain average: two tasks with
                        // b() values of 0.5 and 1.0 give 0.75.
                        for (UploadTask task : tasks) {
                            totalProgress += task.c().b();
                        }
                        totalProgress /= tasks.length;
                        listener.onProgress(totalProgress, uploaderIndex);
                    }
                }
            }
        };
    }

    /**
     * Here state is the close reason and shadows the ChannelState field. The fragment flag comes
     * from the uploader that is current at call time, not from the one that closed.
     */
    public final UploadResult buildResult(KSUploaderCloseReason state, long sequence, String uploadKey, UploadTask task) {
        UploadResult result = new UploadResult();
        if (task != null) {
            result.c(task.c().c());
            boolean isFragment = currentPipelineUploader() != null;
            result.a(TokenUtils.a(task.d(), isFragment));
            result.b(task.c().a());
        }
        result.a(state);
        result.d(sequence);
        result.a(uploadKey);
        result.a(System.currentTimeMillis());
        return result;
    }

    /**
     * Starts whatever is current for the channel type: the one task for Single, the task at
     * currentIndex for MultiSerial, or every task for MultiConcurrency. The task, uploaders and
     * token holder are read once before the switch.
     */
    public final void startCurrent() {
        if (uploaders == null || uploaders.length <= 0) {
            return;
        }
        if (tasks == null || tasks.length <= 0) {
            return;
        }
        UploadTask currentTask = currentTask();
        KSFileUploader fileUploader = currentFileUploader();
        KSPipelineUploader pipelineUploader = currentPipelineUploader();
        TokenHolder currTkHolder = currentTokenHolder();

        IUploader.c callback;
        switch (state.type) {
            case Single:
                if (currentTask == null) {
                    return;
                }
                currentTask.c().a(UploadStatus.Uploading);
                currentTask.c().a(System.currentTimeMillis());
                reportStart(currentTask.c().c());
                // For Single, a start exception returns before the progress tracker and status
                // updates and is not added to failureCount.
                try {
                    if (fileUploader != null) {
                        fileUploader.setEventListener(createListener(currentTask));
                        fileUploader.startUploadFile(currentTask.d(), currentTask.g(), currentTask.b());
                    } else if (pipelineUploader != null) {
                        pipelineUploader.setEventListener(createListener(currentTask));
                        pipelineUploader.setupFragment(currentTask.a(), null, false);
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                callback = !TextUtils.isEmpty(currentTask.g()) ? callbackById.get(currentTask.g()) : null;
                if (callback != null) {
                    callback.a(currentTask.g(), UploadStatus.Uploading);
                }
                break;

            case MultiSerial:
                // A missing task or file uploader starts nothing here, but the break still falls
                // through to setting status Uploading.
                if (currentTask == null || fileUploader == null) {
                    break;
                }
                currentTask.c().a(UploadStatus.Uploading);
                currentTask.c().a(System.currentTimeMillis());
                reportStart(currentTask.c().c());

                fileUploader.setEventListener(createListener(currentTask));
                try {
                    fileUploader.startUploadFile(currentTask.d(), currentTask.g(), currentTask.b());
                } catch (Exception e) {
                    e.printStackTrace();
                    failureCount.getAndIncrement();
                    currentTask.c().a(UploadStatus.Finish);
                    // A task that fails to start counts as failed and finished. If tasks remain,
                    // the index advances, the uploader is rebuilt, the old one is released and the
                    // method recurses; after the last task it just returns.
                    if (state.counters.finishedCount.incrementAndGet() < tasks.length) {
                        state.counters.currentIndex.getAndIncrement();
                        initUploaders(state.mode);
                        fileUploader.release();
                        startCurrent();
                    }
                    return;
                }

                callback = !TextUtils.isEmpty(currentTask.g()) ? callbackById.get(currentTask.g()) : null;
                if (callback != null) {
                    callback.a(currentTask.g(), UploadStatus.Uploading);
                }
                break;
            case MultiConcurrency:
                // Requires one uploader per task; otherwise nothing starts and the status is left
                // as it was.
                if (uploaders.length != tasks.length) {
                    return;
                }
                // Starts from index 0 and advances once per task until currentTask() returns null,
                // so afterwards currentIndex equals tasks.length.
                state.counters.currentIndex.set(0);
                while (currentTask != null && fileUploader != null) {
                    currentTask.c().a(UploadStatus.Uploading);
                    currentTask.c().a(System.currentTimeMillis());
                    reportStart(currentTask.c().c());

                    fileUploader.setEventListener(createListener(currentTask));
                    try {
                        fileUploader.startUploadFile(currentTask.d(), currentTask.g(), currentTask.b());
                    } catch (Exception e) {
                        e.printStackTrace();
                        failureCount.getAndIncrement();
                        currentTask.c().a(UploadStatus.Finish);
                        // Counting it as finished lets the run still reach tasks.length once the
                        // tasks that did start complete.
                        state.counters.finishedCount.incrementAndGet();
                        // 跳过启动失败的任务
                        state.counters.currentIndex.getAndIncrement();
                        currentTask = currentTask();
                        fileUploader = currentFileUploader();
                        continue;
                    }
                    callback = !TextUtils.isEmpty(currentTask.g()) ? callbackById.get(currentTask.g()) : null;
                    if (callback != null) {
                        callback.a(currentTask.g(), UploadStatus.Uploading);
                    }

                    state.counters.currentIndex.getAndIncrement();
                    currentTask = currentTask();
                    fileUploader = currentFileUploader();
                }
                break;
        }

        // Uses the holder read before starting; under MultiConcurrency that is always holder 0.
        if (currTkHolder != null) {
            progressTracker.c(currTkHolder.a());
        }

        state.counters.status = UploadStatus.Uploading;
    }

    /**
     * Sends a Start status whose result carries only the value passed in; nothing is sent without
     * a status callback.
     */
    public final void reportStart(long sequence) {
        if (statusCallback == null) {
            return;
        }

        UploadResult subResult = new UploadResult();
        subResult.c(sequence);
        statusCallback.a(KSUploaderKitCommon.Status.Start, subResult);
    }

    /**
     * A null or empty id cancels the whole run; any other id cancels one task.
     */
    @Override
    public void a(String channelId) {
        boolean cancelAll = TextUtils.isEmpty(channelId);
        if (cancelAll) {
            // uploaders[i] is read for each task index, so uploaders must be at least as long as
            // tasks.
            if (state.type == KSUploaderKitCommon.UploadChannelType.MultiConcurrency) {
                if (tasks != null && tasks.length > 0) {
                    for (int i = 0; i < tasks.length; i++) {
                        UploadTask task = tasks[i];
                        KSUploader uploader = uploaders[i];
                        task.c().a(UploadStatus.Cancel);
                        uploader.cancel();
                        IUploader.c callback = !TextUtils.isEmpty(task.g()) ? callbackById.get(task.g()) : null;
                        if (callback != null) {
                            callback.a(task.g(), UploadStatus.Cancel);
                        }
                    }
                } else {
                    return;
                }
            } else {
                // The other types cancel only the current task; in MultiSerial the later tasks are
                // left as they were.
                UploadTask currUpdTask = currentTask();
                KSUploader currUploader = currentUploader();
                if (currUpdTask == null || currUploader == null) {
                    return;
                }
                currUploader.cancel();
                currUpdTask.c().a(UploadStatus.Cancel);
                IUploader.c callback = !TextUtils.isEmpty(currUpdTask.g())
                        ? callbackById.get(currUpdTask.g()) : null;
                if (callback != null) {
                    callback.a(currUpdTask.g(), UploadStatus.Cancel);
                }
            }
            // The listener and run status are updated only when something was cancelled; the early
            // returns above skip both.
            if (listener != null) {
                listener.a(UploadStatus.Cancel);
            }
            state.counters.status = UploadStatus.Cancel;
            return;
        }

        // Unknown ids are ignored. A known id maps to its own uploader only under
        // MultiConcurrency. Otherwise it maps to the single uploader at [0], which is cancelled
        // only when the id belongs to the current task.
        Integer taskIndex = this.taskIndexById.get(channelId);
        if (taskIndex == null || taskIndex < 0) {
            return;
        }
        // The task is marked Cancel and its callback notified even when its uploader is not
        // cancelled.
        this.tasks[taskIndex].c().a(UploadStatus.Cancel);
        if (state.type == KSUploaderKitCommon.UploadChannelType.MultiConcurrency
                || taskIndex == state.counters.currentIndex.get()) {
            KSUploader foundUploader = uploaders[state.type == KSUploaderKitCommon.UploadChannelType.MultiConcurrency ? taskIndex : 0];
            foundUploader.cancel();
        }

        IUploader.c callback = callbackById.get(channelId);
        if (callback != null) {
            callback.a(channelId, UploadStatus.Cancel);
        }
    }

    /**
     * Run state shared by the uploader and all its listeners; the counters are atomic integers
     * read and updated by listener callbacks as well as by startCurrent.
     */
    public static class ChannelState {
        public static class Counters {
            public IUploader.UploadStatus status;
            public AtomicInteger currentIndex = new AtomicInteger(0);
            public AtomicInteger finishedCount = new AtomicInteger(0);

            /**
             * Calling reset here starts a new instance at Init with both counters at zero, which
             * lets the first a(mode, tasks) skip teardown.
             */
            public Counters() {
                reset();
            }

            public final void reset() {
                status = IUploader.UploadStatus.Init;
                currentIndex.set(0);
                finishedCount.set(0);
            }
        }

        /**
         * type can change in a(mode, tasks), mode is kept for later uploader rebuilds, and config
         * holds the last value from b(String).
         */
        public KSUploaderKitCommon.UploadChannelType type;
        public KSUploaderKitCommon.UploadMode mode;
        public String config;
        public Counters counters = new Counters();
    }
}
