/*
 * Runs video codec benchmarks and optional resource-based performance tests on a worker thread,
 * and streams each result snapshot back to a bound client through a Messenger. The binding intent
 * supplies a JSON config that picks which stages run: stages 1 to 4 decode and stages 5 and 6
 * encode. Each stage calls the editor SDK benchmark and merges its per-resolution output into one
 * shared DeviceBenchmarkResult. The perf tests then run, once their downloaded resources are
 * ready. The fields stage, currentDecodeType and waitingForResource carry state between the stage
 * methods, and all of them run in order on the one worker thread.
 */
package com.kwai.video.devicepersona.benchmark;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.kwai.video.devicepersona.DevicePersonaLog;
import com.kwai.video.devicepersona.download.DPDownloadManager;
import com.kwai.video.devicepersona.util.DevicePersonaUtil;
import com.kwai.video.downloader.config.DownloadConfig;
import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.benchmark.Benchmark;
import com.kwai.video.editorsdk2.benchmark.BenchmarkDecodeResult;
import com.kwai.video.editorsdk2.benchmark.BenchmarkDecodeType;
import com.kwai.video.editorsdk2.benchmark.BenchmarkParams;
import com.kwai.video.editorsdk2.benchmark.BenchmarkResult;
import com.kwai.video.editorsdk2.benchmark.BenchmarkSizeResult;
import com.kwai.video.editorsdk2.benchmark.BenchmarkTestMode;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

import unnamed.AppAbiUtil;
import unnamed.BenchmarkConfigs;
import unnamed.ContextHolder;
import unnamed.DecoderBenchmark;
import unnamed.DecoderResult;
import unnamed.DeviceBenchmarkResult;
import unnamed.DeviceInfoUtil;
import unnamed.EncoderBenchmark;
import unnamed.EncoderItem;
import unnamed.Flag128PerfTest;
import unnamed.Flag16PerfTest;
import unnamed.Flag256PerfTest;
import unnamed.Flag32PerfTest;
import unnamed.Flag64PerfTest;
import unnamed.JsonUtil;
import unnamed.LibraryLoaderListener;
import unnamed.NativeLibLoader;
import unnamed.PerfTest;

/**
 * Bound service whose process is ended in onDestroy; a client binds with a "benchmarkConfigs"
 * extra and registers its own Messenger to receive results.
 */
public class DPBenchmarkTestService extends Service {
    private final String TAG = "DPBenchmarkTestService";

    /**
     * Parsed from the intent JSON at the start of runBenchmarks; every fill and stage method reads
     * it, so those methods must not run before the parse.
     */
    public BenchmarkConfigs benchmarkConfig;
    /**
     * Each flag is a bit that is ANDed with perfTestMask in runPerfTests, and the array order is
     * the run order, so a mask of 48 (32|16) runs Flag32PerfTest before Flag16PerfTest.
     */
    public Pair<Integer, Class<?>>[] testClassByFlag = new Pair[]{
            new Pair(32, Flag32PerfTest.class),
            new Pair(16, Flag16PerfTest.class),
            new Pair(64, Flag64PerfTest.class),
            new Pair(128, Flag128PerfTest.class),
            new Pair(256, Flag256PerfTest.class)
    };
    /**
     * Set on the main looper when the client's 10000 message arrives and read by sendResult on the
     * worker thread; any result sent while it is still null is skipped.
     */
    public Messenger clientMessenger = null;
    /**
     * Its binder is what onBind returns, so client messages go to IncomingHandler.
     */
    public Messenger serviceMessenger = new Messenger(new IncomingHandler());

    /**
     * Starts as SW and is changed only by decode stages, so encode stages pass on whatever the
     * last decode stage left to setTestMaxHWDecodeCount.
     */
    public BenchmarkDecodeType currentDecodeType = BenchmarkDecodeType.SW;
    /**
     * Current stage number: 0 means nothing selected, 1 to 6 are benchmark stages, and anything
     * above 6 ends the stage chain.
     */
    public int stage = 0;
    /**
     * True only while handleResourceState has seen the download still in progress, which is what
     * makes runBenchmarks wait and retry the perf tests.
     */
    public boolean waitingForResource = false;

    /**
     * Starts the benchmark on its own thread so that binding returns at once; the client gets
     * results by message, not by a return value.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        try {
            Thread thread = new Thread("DPBenchmarkTestService") {
                @Override
                public void run() {
                    runBenchmarks(intent);
                }
            };
            thread.start();
        } catch (Exception e) {
            DevicePersonaLog.logException(TAG, "start thread failed", e);
        }
        // Returned even if the thread failed to start, so the client stays bound but gets no
        // result messages.
        return serviceMessenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        DevicePersonaLog.debug(TAG, "onUnbind called");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        DevicePersonaLog.debug(TAG, "onDestroy called");
        clientMessenger = null;
        super.onDestroy();
        try {
            // Ends the whole hosting process after normal teardown, so nothing from the native SDK
            // or the worker thread keeps running once the service is destroyed.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
        }
    }

    /**
     * Receives messages from the client; only code 10000 is acted on, and any other code is
     * ignored.
     */
    public class IncomingHandler extends Handler {
        public IncomingHandler(){
            // Bound to the main looper, so clientMessenger is written on the main thread while the
            // worker thread reads it.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            DevicePersonaLog.info(TAG, "ServiceHandler -> handleMessage");
            switch (msg.what) {
                // the client registers the messenger that receives the results
                case 10000:
                    clientMessenger = msg.replyTo;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only logs SDK progress, prefixed with the stage number so that interleaved stages can be
     * told apart.
     */
    public Benchmark.OnProgressListener progressListener = new Benchmark.OnProgressListener() {
        @Override
        public void onProgress(float p) {
            DevicePersonaLog.debug(TAG, stage + "runBenchmark progress:" + p);
        }
    };

    /**
     * Serializes the whole cumulative result to JSON under the given key and sends it as message
     * 10001; the key tells the client whether it is an interim snapshot
     * ("benchmarkResult_current4") or the final report ("benchmarkResult_4").
     */
    public final void sendResult(String key, DeviceBenchmarkResult benchmarkResult, boolean encodeFailed) {
        if (clientMessenger != null) {
            Message msg = Message.obtain();
            msg.what = 10001;
            Bundle data = new Bundle();
            data.putString(key, JsonUtil.GSON.toJson(benchmarkResult));
            // The send sites shown all pass false for this flag.
            data.putBoolean("benchmarkEncodeFailedCount_4", encodeFailed);
            msg.setData(data);
            try {
                clientMessenger.send(msg);
            } catch (RemoteException e) {
                DevicePersonaLog.logException(TAG, "send msg failed", e);
            }
        }
    }

    /**
     * Copies one resolution's SDK output into the device result; sizeType is a long-edge value,
     * where 3840 selects the 4K result, 1920 the 1080 result, 1280 the 720 result and 960 the 540
     * result.
     */
    public final void fillSizeResult(DeviceBenchmarkResult benchmarkResult, BenchmarkResult dpBenchmarkResult, int sizeType) {
        BenchmarkSizeResult sizeResult = null;
        switch (sizeType) {
            case 3840:
                sizeResult = dpBenchmarkResult.getTest4KResult();
                break;
            case 1920:
                sizeResult = dpBenchmarkResult.getTest1080Result();
                break;
            case 1280:
                sizeResult = dpBenchmarkResult.getTest720Result();
                break;
            case 960:
                sizeResult = dpBenchmarkResult.getTest540Result();
                break;
            default:
                break;
        }
        // Any other sizeType, or a resolution the SDK did not test, adds nothing.
        if (sizeResult == null) return;
        // Decoder containers are created lazily, so a codec that is disabled or missing from the
        // SDK output leaves its field null in the JSON.
        if (benchmarkConfig.isAvcMcsDecodeEnabled() || benchmarkConfig.isAvcMcbbDecodeEnabled()) {
            if (sizeResult.getH264DecodeResult() != null) {
                if (benchmarkResult.benchmarkDecoder == null) benchmarkResult.benchmarkDecoder = new DecoderBenchmark();
                if (benchmarkResult.benchmarkDecoder.avcDecoder == null)
                    benchmarkResult.benchmarkDecoder.avcDecoder = new DecoderResult();
                fillDecodeResult(benchmarkResult.benchmarkDecoder.avcDecoder, sizeResult.getH264DecodeResult(), sizeType);
            }
        }
        if (benchmarkConfig.isHevcMcsDecodeEnabled() || benchmarkConfig.isHevcMcbbDecodeEnabled()) {
            if (sizeResult.getH265DecodeResult() != null) {
                if (benchmarkResult.benchmarkDecoder == null) benchmarkResult.benchmarkDecoder = new DecoderBenchmark();
                if (benchmarkResult.benchmarkDecoder.hevcDecoder == null)
                    benchmarkResult.benchmarkDecoder.hevcDecoder = new DecoderResult();
                fillDecodeResult(benchmarkResult.benchmarkDecoder.hevcDecoder, sizeResult.getH265DecodeResult(), sizeType);
            }
        }
        // Hardware encode results go under benchmarkEncoder and software results under
        // benchmarkSwEncoder, each with one EncoderItem slot per resolution.
        if (benchmarkConfig.isHwEncodeEnabled()) {
            if (sizeResult.getH264EncodeResult() != null
                    && sizeResult.getH264EncodeResult().getMcsEncodeResult() != null) {
                if (benchmarkResult.benchmarkEncoder == null)
                    benchmarkResult.benchmarkEncoder = new EncoderBenchmark();
                // A new item replaces any earlier one for this resolution, so the last stage that
                // reports a size wins.
                EncoderItem encoderItem = new EncoderItem();
                if (sizeType == 3840) {
                    benchmarkResult.benchmarkEncoder.avc3840 = encoderItem;
                } else if (sizeType == 1920) {
                    benchmarkResult.benchmarkEncoder.avc1920 = encoderItem;
                } else if (sizeType == 1280) {
                    benchmarkResult.benchmarkEncoder.avc1280 = encoderItem;
                } else if (sizeType == 960) {
                    benchmarkResult.benchmarkEncoder.avc960 = encoderItem;
                }
                encoderItem.encodeAlignment = dpBenchmarkResult.getEncodeAlignment();
                encoderItem.encodeProfile = sizeResult.getH264EncodeResult().getMcsEncodeResult().getEncodeProfile().getValue();
                // Rounds to three decimals: a speed of 12.34567 becomes 12345.67, which rounds to
                // 12346 and then divides back to 12.346.
                encoderItem.encodeSpeed = (Math.round(sizeResult.getH264EncodeResult().getMcsEncodeResult().getEncodeSpeed() * 1000.0)) / 1000.0;
                encoderItem.supportEncode = sizeResult.getH264EncodeResult().getMcsEncodeResult().isSupportEncode();
                encoderItem.encodeLevel = sizeResult.getH264EncodeResult().getMcsEncodeResult().getEncodeLevel();
                encoderItem.encodeErrorCode = sizeResult.getH264EncodeResult().getMcsEncodeResult().getEncodeErrorCode();
            }
        }
        // Same mapping as the hardware block above, but reading the software encode result.
        if (benchmarkConfig.isSwEncodeEnabled()) {
            if (sizeResult.getH264EncodeResult() != null
                    && sizeResult.getH264EncodeResult().getSwEncodeResult() != null) {
                if (benchmarkResult.benchmarkSwEncoder == null)
                    benchmarkResult.benchmarkSwEncoder = new EncoderBenchmark();
                EncoderItem encoderItem = new EncoderItem();
                if (sizeType == 3840) {
                    benchmarkResult.benchmarkSwEncoder.avc3840 = encoderItem;
                } else if (sizeType == 1920) {
                    benchmarkResult.benchmarkSwEncoder.avc1920 = encoderItem;
                } else if (sizeType == 1280) {
                    benchmarkResult.benchmarkSwEncoder.avc1280 = encoderItem;
                } else if (sizeType == 960) {
                    benchmarkResult.benchmarkSwEncoder.avc960 = encoderItem;
                }
                encoderItem.encodeAlignment = dpBenchmarkResult.getEncodeAlignment();
                encoderItem.encodeProfile = sizeResult.getH264EncodeResult().getSwEncodeResult().getEncodeProfile().getValue();
                encoderItem.encodeSpeed = (Math.round(sizeResult.getH264EncodeResult().getSwEncodeResult().getEncodeSpeed() * 1000.0)) / 1000.0;
                encoderItem.supportEncode = sizeResult.getH264EncodeResult().getSwEncodeResult().isSupportEncode();
                encoderItem.encodeLevel = sizeResult.getH264EncodeResult().getSwEncodeResult().getEncodeLevel();
                encoderItem.encodeErrorCode = sizeResult.getH264EncodeResult().getSwEncodeResult().getEncodeErrorCode();
            }
        }
    }

    /**
     * Records MCS and MCBB decode figures for one codec at one resolution, indexed by sizeType
     * inside each per-field setter.
     */
    public final void fillDecodeResult(DecoderResult decodeItem, BenchmarkDecodeResult decodeResult, int sizeType) {
        if (benchmarkConfig.isAvcMcsDecodeEnabled() || benchmarkConfig.isHevcMcsDecodeEnabled()) {
            if (decodeResult.getMcsDecodeResult() != null) {
                if (decodeItem.mcsItem == null) decodeItem.mcsItem = new DecoderResult.DecoderItem();
                DecoderResult.DecoderItem mcsItem = decodeItem.mcsItem;
                // Rounded to three decimals, the same way as encode speed.
                double speed = (Math.round(decodeResult.getMcsDecodeResult().getDecodeSpeed() * 1000.0)) / 1000.0;
                mcsItem.speed.set(speed, sizeType);
                // The maximum decoder count is kept only for the decode type this stage actually
                // tested, and only when the config asks for more than one decoder.
                if (currentDecodeType == BenchmarkDecodeType.MCS && benchmarkConfig.maxDecodeNum > 1)
                    mcsItem.maxDecoderNum.set(decodeResult.getMaxDecoderNumber(), sizeType);
                // Resolutions are filled from largest to smallest, so the first supported size
                // sticks: if 3840 is unsupported but 1920 is supported, maxLongEdge becomes 1920
                // and later sizes never overwrite it.
                if (decodeItem.mcsItem.maxLongEdge <= 0) {
                    if (decodeResult.getMcsDecodeResult().isSupportDecode()) {
                        decodeItem.mcsItem.maxLongEdge = sizeType;
                    }
                }
                mcsItem.errorCode.set(decodeResult.getMcsDecodeResult().getDecodeErrorCode(), sizeType);
                mcsItem.firstFrameCost.set(decodeResult.getMcsDecodeResult().getFirstFrameCost(), sizeType);
            }
        }
        if (benchmarkConfig.isAvcMcbbDecodeEnabled() || benchmarkConfig.isHevcMcbbDecodeEnabled()) {
            if (decodeResult.getMcbbDecodeResult() != null) {
                if (decodeItem.mcbbItem == null) decodeItem.mcbbItem = new DecoderResult.DecoderItem();
                DecoderResult.DecoderItem mcbbItem = decodeItem.mcbbItem;
                double speed = (Math.round(decodeResult.getMcbbDecodeResult().getDecodeSpeed() * 1000.0)) / 1000.0;
                mcbbItem.speed.set(speed, sizeType);
                // Mirrors the MCS branch above for the MCBB decoder.
                if (currentDecodeType == BenchmarkDecodeType.MCBB && benchmarkConfig.maxDecodeNum > 1)
                    mcbbItem.maxDecoderNum.set(decodeResult.getMaxDecoderNumber(), sizeType);
                if (decodeItem.mcbbItem.maxLongEdge <= 0) {
                    if (decodeResult.getMcbbDecodeResult().isSupportDecode()) {
                        decodeItem.mcbbItem.maxLongEdge = sizeType;
                    }
                }
                mcbbItem.errorCode.set(decodeResult.getMcbbDecodeResult().getDecodeErrorCode(), sizeType);
                mcbbItem.firstFrameCost.set(decodeResult.getMcbbDecodeResult().getFirstFrameCost(), sizeType);
            }
        }
    }

    /**
     * Worker-thread entry: loads native libraries, parses the config, runs the SDK stage chain and
     * then the perf tests, and always sends one final report, even after a throwable.
     */
    public final void runBenchmarks(Intent intent) {
        DeviceBenchmarkResult benchmarkResult = new DeviceBenchmarkResult();
        try {
            EditorSdk2.ResourcePathConfig pathConfig = new EditorSdk2.ResourcePathConfig();
            // Native libraries must load through this loader before any Benchmark call, which is
            // why the JNI setup precedes config parsing and the stages.
            EditorSdk2Utils.initJni(getApplicationContext(), new LibraryLoaderListener.Loader() {
                @Override
                public void loadLibrary(String libraryName) {
                    NativeLibLoader.loadLibrary(getApplicationContext(), libraryName);
                }
            }, pathConfig);
            ContextHolder.init(getApplicationContext());
            DownloadConfig.init(this);
            // A missing or malformed extra leads to an exception here or at the first config
            // access, and that exception is reported through the catch below.
            String benchmarkConfigs = intent.getStringExtra("benchmarkConfigs");
            benchmarkConfig = JsonUtil.GSON.fromJson(benchmarkConfigs, BenchmarkConfigs.class);
            long beginTime = SystemClock.elapsedRealtime();
            // Picks the first enabled stage; if decode is enabled but none of its four sub-flags
            // are, stage stays 0 and the stage chain runs nothing.
            if (benchmarkConfig.isDecodeEnabled()) {
                if (benchmarkConfig.isAvcMcsDecodeEnabled()) {
                    stage = 1;
                } else if (benchmarkConfig.isAvcMcbbDecodeEnabled()) {
                    stage = 2;
                } else if (benchmarkConfig.isHevcMcsDecodeEnabled()) {
                    stage = 3;
                } else if (benchmarkConfig.isHevcMcbbDecodeEnabled()) {
                    stage = 4;
                }
            } else if (benchmarkConfig.isEncodeEnabled()) {
                stage = 5;
            }
            // The resource download is set up and checked before the SDK stages, and its state is
            // read again by handleResourceState once they finish.
            if (benchmarkConfig.perfTestMask>0) {
                DPDownloadManager.getInstance().init(benchmarkConfig); //资源下载初始化
                DPDownloadManager.getInstance().checkResState();
            }
            DevicePersonaLog.info(TAG, "runBenchmark start：" + stage);
            // Runs every remaining stage recursively before returning.
            runBenchmarkStage(benchmarkResult);
            // A READY state runs the perf tests at once; a DOWNLOADING state waits for up to two
            // minutes and then retries.
            if(benchmarkConfig.perfTestMask>0) {
                handleResourceState(benchmarkResult);
                if(waitingForResource){
                    waitForResourceAndRun(benchmarkResult);
                }
            }
            long costTime = SystemClock.elapsedRealtime() - beginTime;
            DevicePersonaLog.info(TAG, "runBenchmark finish,cost:" + costTime / 1000.0);
            // Reset after all stages, so the final report marks a crash only when this method
            // itself caught a throwable.
            benchmarkResult.benchmarkCrash = false;
            long finishTime = System.currentTimeMillis() / 1000;
            if (benchmarkConfig.isEncodeEnabled()) {
                if (benchmarkResult.benchmarkEncoder != null) {
                    benchmarkResult.benchmarkEncoder.timestamp = System.currentTimeMillis() / 1000;
                }
            }
        } catch (Throwable e) {
            // Throwable is caught so that native load errors still produce a final report with a
            // crash flag and message.
            benchmarkResult.benchmarkCrash = true;
            benchmarkResult.errorMsg = e.getMessage();
            DevicePersonaLog.logException(TAG, "runBenchmark Exception", e);
        }
        // These fields are filled outside the try, so they appear even in a crash report.
        benchmarkResult.boardPlatform = DeviceInfoUtil.getBoardPlatform();
        EditorSdk2Utils.getSDKVersion();
        benchmarkResult.appArm = AppAbiUtil.getAppArm();
        if (benchmarkResult.benchmarkDecoder != null) {
            benchmarkResult.benchmarkDecoder.autoTestDecodeVersion = benchmarkConfig.autoTestDecodeVersion;
        }
        if (benchmarkResult.benchmarkEncoder != null) {
            benchmarkResult.benchmarkEncoder.autoTestEncodeVersion = benchmarkConfig.autoTestEncodeVersion;
            benchmarkResult.benchmarkEncoder.autoTestEncoderResolution = benchmarkConfig.autoTestEncoderResolution;
        }
        if (benchmarkResult.benchmarkSwEncoder != null) {
            benchmarkResult.benchmarkSwEncoder.autoTestEncodeVersion = benchmarkConfig.autoTestEncodeVersion;
            benchmarkResult.benchmarkSwEncoder.autoTestEncoderResolution = benchmarkConfig.autoTestEncoderResolution;
        }
        // Final, cumulative report; interim snapshots use a different key.
        sendResult("benchmarkResult_4", benchmarkResult, false);
    }

    /**
     * Runs the current stage if the config enables it, or moves on to the next stage; after a run
     * it sends a snapshot, increments stage and recurses, so one call from runBenchmarks runs
     * every stage up to 6.
     */
    public final void runBenchmarkStage(DeviceBenchmarkResult benchmarkResult) {
        // Ends the chain after stage 6, and after stage 4 when encoding is disabled.
        if (stage > 6 || (!benchmarkConfig.isEncodeEnabled() && stage > 4)) return;
        // The SDK is asked to use up to 3 hardware decoders unless the config gives a positive
        // count.
        int maxDecoderNum = 3;
        if (benchmarkConfig.getMaxHwDecodeCount() > 0) maxDecoderNum = benchmarkConfig.getMaxHwDecodeCount();
        // A mask of 15 sets four bits, one for each of the four resolutions read back by
        // fillSizeResult.
        BenchmarkParams.Builder paramsBuilder = new BenchmarkParams.Builder()
                .setContext(getApplicationContext())
                .setTestSizeMask(15)
                .setTestMode(BenchmarkTestMode.NORMAL);
        boolean currentStageAvailable = false;
        // stages 1-4: decode (mime 1 = AVC, 2 = HEVC; type 2 = MCS, 4 = MCBB); stages 5-6: encode
        switch (stage) {
            case 1:
                if (benchmarkConfig.isAvcMcsDecodeEnabled()) {
                    currentStageAvailable = true;
                    paramsBuilder.setTestDecodeMimeMask(1)
                            .setTestDecodeTypeMask(2);
                    currentDecodeType = BenchmarkDecodeType.MCS;
                    break;
                } else {
                    // A disabled stage hands off to the next one; once that recursion returns,
                    // currentStageAvailable is still false, so this frame returns without running
                    // anything.
                    stage++;
                    runBenchmarkStage(benchmarkResult);
                }
                break;
            case 2:
                if (benchmarkConfig.isAvcMcbbDecodeEnabled()) {
                    currentStageAvailable = true;
                    paramsBuilder.setTestDecodeMimeMask(1)
                            .setTestDecodeTypeMask(4);
                    currentDecodeType = BenchmarkDecodeType.MCBB;
                } else {
                    stage++;
                    runBenchmarkStage(benchmarkResult);
                }
                break;
            case 3:
                if (benchmarkConfig.isHevcMcsDecodeEnabled()) {
                    currentStageAvailable = true;
                    paramsBuilder.setTestDecodeMimeMask(2)
                            .setTestDecodeTypeMask(2);
                    currentDecodeType = BenchmarkDecodeType.MCS;
                } else {
                    stage++;
                    runBenchmarkStage(benchmarkResult);
                }
                break;
            case 4:
                if (benchmarkConfig.isHevcMcbbDecodeEnabled()) {
                    currentStageAvailable = true;
                    paramsBuilder.setTestDecodeMimeMask(2)
                            .setTestDecodeTypeMask(4);
                    currentDecodeType = BenchmarkDecodeType.MCBB;
                } else {
                    stage++;
                    runBenchmarkStage(benchmarkResult);
                }
                break;
            case 5:
                if (benchmarkConfig.isHwEncodeEnabled()) {
                    currentStageAvailable = true;
                    paramsBuilder.setTestEncodeTypeMask(2);
                } else {
                    stage++;
                    runBenchmarkStage(benchmarkResult);
                }
                break;
            case 6:
                if (benchmarkConfig.isSwEncodeEnabled()) {
                    currentStageAvailable = true;
                    paramsBuilder.setTestEncodeTypeMask(1);
                    paramsBuilder.setTestSWThreadCount(6);
                } else {
                    stage++;
                    runBenchmarkStage(benchmarkResult);
                }
                break;
            default:
        }
        // Reached without a run for stage 0 and for disabled stages.
        if (!currentStageAvailable) return;
        BenchmarkResult dpBenchmarkResult = null;
        BenchmarkParams dpBenchmarkParams = null;
        // Encode stages test only the configured resolutions; for example, with the first and
        // third sizes enabled, the mask is 1|4 = 5.
        if (stage > 4) {
            int sizeMask = 0;
            if (benchmarkConfig.autoTestEncoderResolution.isFirstSizeEnabled()) {
                sizeMask |= 1;
            }
            if (benchmarkConfig.autoTestEncoderResolution.isSecondSizeEnabled()) {
                sizeMask |= 1 << 1;
            }
            if (benchmarkConfig.autoTestEncoderResolution.isThirdSizeEnabled()) {
                sizeMask |= 1 << 2;
            }
            if (benchmarkConfig.autoTestEncoderResolution.isFourthSizeEnabled()) {
                sizeMask |= 1 << 3;
            }
            paramsBuilder.setTestSizeMask(sizeMask);
        } else {
            // Decode stages always test all four resolutions.
            paramsBuilder.setTestSizeMask(15);
        }
        try {
            // Applied to every stage, encode included, using the decode type left in
            // currentDecodeType.
            paramsBuilder.setTestMaxHWDecodeCount(maxDecoderNum, currentDecodeType);
            dpBenchmarkParams = paramsBuilder.build();
            dpBenchmarkResult = Benchmark.runBenchmark(dpBenchmarkParams, progressListener);
            DevicePersonaLog.verbose(TAG, (stage) + " benchmarkResult:" + JsonUtil.GSON.toJson(dpBenchmarkResult));
            // Order matters: filling from the largest size down is what lets fillDecodeResult keep
            // the largest supported size in maxLongEdge.
            fillSizeResult(benchmarkResult, dpBenchmarkResult, 3840);
            fillSizeResult(benchmarkResult, dpBenchmarkResult, 1920);
            fillSizeResult(benchmarkResult, dpBenchmarkResult, 1280);
            fillSizeResult(benchmarkResult, dpBenchmarkResult, 960);
            benchmarkResult.benchmarkCrash = false;
            benchmarkResult.timestamp = System.currentTimeMillis() / 1000;
            if (benchmarkConfig.isEncodeEnabled()) {
                if (benchmarkResult.benchmarkEncoder != null) {
                    benchmarkResult.benchmarkEncoder.timestamp = System.currentTimeMillis() / 1000;
                }
            }
        } catch (Exception e) {
            // An SDK failure is recorded on the shared result but does not stop the chain; the
            // next stage still runs.
            benchmarkResult.benchmarkCrash = true;
            benchmarkResult.errorMsg = e.getMessage();
            DevicePersonaLog.logException(TAG, (stage) + " runBenchmark Exception", e);
        }
        benchmarkResult.boardPlatform = DeviceInfoUtil.getBoardPlatform();
        if (benchmarkResult.benchmarkDecoder != null) {
            benchmarkResult.benchmarkDecoder.autoTestDecodeVersion = benchmarkConfig.autoTestDecodeVersion;
        }
        if (benchmarkResult.benchmarkEncoder != null) {
            benchmarkResult.benchmarkEncoder.autoTestEncodeVersion = benchmarkConfig.autoTestEncodeVersion;
            benchmarkResult.benchmarkEncoder.autoTestEncoderResolution = benchmarkConfig.autoTestEncoderResolution;
        }
        if (benchmarkResult.benchmarkSwEncoder != null) {
            benchmarkResult.benchmarkSwEncoder.autoTestEncodeVersion = benchmarkConfig.autoTestEncodeVersion;
            benchmarkResult.benchmarkSwEncoder.autoTestEncoderResolution = benchmarkConfig.autoTestEncoderResolution;
        }
        // Interim snapshot after each completed stage, carrying everything gathered so far.
        sendResult("benchmarkResult_current4", benchmarkResult, false);
        // The recursion depth is bounded by the stage limit checked at the top of the method.
        stage++;
        runBenchmarkStage(benchmarkResult);
    }

    /**
     * Acts on the download state once: READY runs the perf tests now, INVALID gives up,
     * DOWNLOADING sets the flag for a later wait, and any other state leaves the flag unchanged.
     */
    public final void handleResourceState(DeviceBenchmarkResult benchmarkResult) {
        if (DPDownloadManager.getInstance().getResState() == DPDownloadManager.ResState.READY) { //res已经好了
            waitingForResource = false;
            runPerfTests(benchmarkResult);
        } else if (DPDownloadManager.getInstance().getResState() == DPDownloadManager.ResState.INVALID) {
            waitingForResource = false;
        } else if (DPDownloadManager.getInstance().getResState() == DPDownloadManager.ResState.DOWNLOADING) {
            waitingForResource = true;
        }
    }

    /**
     * Runs each perf test class whose flag bit is set in perfTestMask, each writing into the
     * shared result, and sends a snapshot after each one.
     */
    public final void runPerfTests(DeviceBenchmarkResult benchmarkResult) {
        if (benchmarkConfig == null) return;
        // Without the downloaded resource directory there is nothing to test, so no test runs and
        // no snapshot is sent.
        if (!DevicePersonaUtil.fileExists(benchmarkConfig.resourcePath)) {
            DevicePersonaLog.error(TAG, "resource path invalid");
            return;
        }
        // Each test receives both this options subdirectory and the resource root.
        String optionsPath = benchmarkConfig.resourcePath + "/devicepersona";
        for (Pair<Integer, Class<?>> cl : testClassByFlag) {
            // For example, a perfTestMask of 64 runs only Flag64PerfTest, because only that flag's
            // AND gives a non-zero value.
            if ((cl.first & benchmarkConfig.perfTestMask) > 0) {
                try {
                    // newInstance needs a no-argument constructor; a failure here falls into the
                    // catch below and is recorded as a perf error.
                    Object testObj = cl.second.newInstance();
                    if (testObj instanceof PerfTest) {
                        ((PerfTest) testObj).init(optionsPath, benchmarkConfig.resourcePath);
                        ((PerfTest) testObj).attach(this);
                        ((PerfTest) testObj).run(benchmarkResult);
                        DevicePersonaLog.verbose(TAG, "flag: " + cl.first + " benchmarkResult:" + JsonUtil.GSON.toJson(benchmarkResult));
                        benchmarkResult.benchmarkCrash = false;
                        benchmarkResult.timestamp = System.currentTimeMillis() / 1000;
                    } else {
                        // A listed class that is not a PerfTest is reported as a crash instead of
                        // being run.
                        benchmarkResult.benchmarkCrash = true;
                        benchmarkResult.errorMsg = ("runPerf test class error: " + cl.second);
                        DevicePersonaLog.error(TAG, benchmarkResult.errorMsg);
                    }
                } catch (Exception e) {
                    benchmarkResult.benchmarkCrash = true;
                    benchmarkResult.errorMsg = "runPerf error " + e.getMessage();
                    DevicePersonaLog.error(TAG, benchmarkResult.errorMsg);
                }
                // Sent on success and on failure alike, so the client sees one snapshot for each
                // flagged test.
                sendResult("benchmarkResult_current4", benchmarkResult, false);
            }
        }
    }

    /**
     * Polls the download state every 500 ms while it is downloading, then runs the perf tests if
     * the resources became ready.
     */
    public final void waitForResourceAndRun(DeviceBenchmarkResult benchmarkResult) {
        if (!waitingForResource) return;
        // 240 polls of 500 ms give an upper bound of 120 seconds of waiting.
        final int MAX_WAIT_NUM = 240;
        int waitedTime = 0;
        // The loop also ends as soon as the state leaves DOWNLOADING, before the limit.
        while (DPDownloadManager.getInstance().getResState() == DPDownloadManager.ResState.DOWNLOADING) {
            if (waitedTime < MAX_WAIT_NUM) {
                try {
                    Thread.sleep(500);
                    waitedTime++;
                    DevicePersonaLog.info(TAG, "waitResForPerf Already waiting:" + waitedTime * 500 + "ms");
                } catch (InterruptedException e) {
                    // An interrupted sleep does not count toward the limit, so the loop polls
                    // again at once.
                    DevicePersonaLog.error(TAG, "waitResForPerf thread is interrupted.Exception:" + e);
                }
            } else {
                break;
            }
        }
        // After a timeout the state is still DOWNLOADING, so neither branch runs and the perf
        // tests are skipped.
        if (DPDownloadManager.getInstance().getResState() == DPDownloadManager.ResState.READY) {
            waitingForResource = false;
            runPerfTests(benchmarkResult);
        } else if (DPDownloadManager.getInstance().getResState() == DPDownloadManager.ResState.INVALID) {
            waitingForResource = false;
        }
    }
}
