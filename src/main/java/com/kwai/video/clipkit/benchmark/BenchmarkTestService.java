/*
 * Runs a configurable codec benchmark in a bound service and reports the results to the binding
 * client over Messenger IPC. onBind starts a worker thread that loads the native editor SDK,
 * parses a JSON config from the intent and picks the first enabled stage. runStage then moves
 * through the decode and encode stages, so the worker thread both reads and writes the shared
 * config, stage and decode-type fields. recordSizeResult and recordDecodeResult fold each stage's
 * result into a single BenchmarkRecord. sendResult sends a partial record after each stage that
 * runs and the full record at the end, but only once the client has registered its reply
 * Messenger.
 */
package com.kwai.video.clipkit.benchmark;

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

import androidx.annotation.Nullable;

import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.benchmark.Benchmark;
import com.kwai.video.editorsdk2.benchmark.BenchmarkDecodeResult;
import com.kwai.video.editorsdk2.benchmark.BenchmarkDecodeType;
import com.kwai.video.editorsdk2.benchmark.BenchmarkParams;
import com.kwai.video.editorsdk2.benchmark.BenchmarkResult;
import com.kwai.video.editorsdk2.benchmark.BenchmarkSizeResult;
import com.kwai.video.editorsdk2.benchmark.BenchmarkTestMode;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

import unnamed.JsonUtils;
import unnamed.NativeLibLoader;
import unnamed.Logger;
import unnamed.BoardPlatformUtils;
import unnamed.BenchmarkRecord;
import unnamed.BenchmarkConfig;
import unnamed.BenchmarkDecoderSet;
import unnamed.DecoderStats;
import unnamed.EncodeItem;
import unnamed.EncoderResultSet;
import unnamed.LibraryLoaderListener;

public class BenchmarkTestService extends Service {

  /**
   * Written on the main looper when the client registers and read on the worker thread in
   * sendResult; volatile makes the registration visible across those threads.
   */
  public volatile Messenger mClientMessenger = null;
  public Messenger mMessenger = new Messenger(new ServiceHandler());
  /**
   * Carries over between stages: the encode stages do not set it, so they pass on the last decode
   * type (or SW if no decode stage ran) to setTestMaxHWDecodeCount.
   */
  public BenchmarkDecodeType decodeType = BenchmarkDecodeType.SW;
  public BenchmarkConfig config;
  /**
   * Current stage, from 1 to 6; 0 means no stage was selected, and runStage then does nothing
   * because no switch case matches.
   */
  public int benchmarkStage = 0;

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    try {
      // The benchmark runs on its own thread so that binding returns at once; the client gets the
      // binder and can register while stages run, though any result sent before registration is
      // dropped.
      Thread thread = new Thread("BenchmarkTestService") {
        @Override
        public void run() {
          runBenchmark(intent);
        }
      };
      thread.start();
    } catch (Exception e) {
      Logger.log("BenchmarkTestService", "start thread failed", e);
    }
    return mMessenger.getBinder();
  }

  @Override
  public void onDestroy() {
    Logger.log("BenchmarkTestService", "onDestroy called");
    mClientMessenger = null;
    super.onDestroy();
    try {
      // Ends the whole process after teardown, so any native or codec state left by the benchmark
      // goes with it and the next bind starts in a new process.
      android.os.Process.killProcess(android.os.Process.myPid());
      System.exit(0);
    } catch (Exception e) {
    }
  }

  @Override
  public boolean onUnbind(Intent intent) {
    Logger.log("BenchmarkTestService", "onUnbind called");
    return super.onUnbind(intent);
  }

  public class ServiceHandler extends Handler {

    public ServiceHandler() {
      super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
      Logger.info("BenchmarkTestService", "ServiceHandler -> handleMessage");
      // Only what == 10000 is acted on; the client must send it with replyTo set, or sendResult
      // has nowhere to deliver.
      switch (msg.what) {
        case 10000:
          // client registers the messenger that receives the results
          mClientMessenger = msg.replyTo;
          break;
      }
    }
  }

  public Benchmark.OnProgressListener progressListener = new Benchmark.OnProgressListener() {
    @Override
    public void onProgress(float progress) {
      Logger.log("BenchmarkTestService", benchmarkStage + "runBenchmark progress:" + progress);
    }
  };

  // Stages 1-4 test AVC/HEVC decoding with MCS/MCBB, stages 5-6 test hardware and software encoding.
  // Each stage runs one benchmark, reports the partial result and moves on to the next stage.
  public final void runStage(BenchmarkRecord benchmarkRecord) {
    // Stops the recursion: past stage 6, or past stage 4 when encode testing is off, so
    // decode-only configs end after stage 4.
    if (benchmarkStage > 6
        || (!config.isEncodeTestEnabled() && benchmarkStage > 4)) {
      return;
    }
    boolean test = false;
    // A configured count of zero or less falls back to 3 hardware decoders.
    int maxTestNum = config.getMaxHwDecodeCount() > 0 ? config.getMaxHwDecodeCount() : 3;
    BenchmarkParams.Builder paramsBuilder = new BenchmarkParams.Builder()
        .setContext(BenchmarkTestService.this.getApplicationContext())
        .setTestSizeMask(0x01 | 0x02 | 0x04 | 0x08)
        .setTestMode(BenchmarkTestMode.NORMAL);
    switch (benchmarkStage) {
      case 1:
        if (config.isAvcMcsDecodeEnabled()) {
          paramsBuilder.setTestDecodeMimeMask(0x01).setTestDecodeTypeMask(0x02);
          decodeType = BenchmarkDecodeType.MCS;
          test = true;
        } else {
          // A disabled stage is skipped by recursing with the next stage number; the shared test
          // flag stays false here, so the caller's frame does no benchmark work after the
          // recursive call returns.
          benchmarkStage++;
          runStage(benchmarkRecord);
        }
        break;
      case 2:
        if (config.isAvcMcbbDecodeEnabled()) {
          paramsBuilder.setTestDecodeMimeMask(0x01).setTestDecodeTypeMask(0x04);
          decodeType = BenchmarkDecodeType.MCBB;
          test = true;
        } else {
          benchmarkStage++;
          runStage(benchmarkRecord);
        }
        break;
      case 3:
        if (config.isHevcMcsDecodeEnabled()) {
          paramsBuilder.setTestDecodeMimeMask(0x02).setTestDecodeTypeMask(0x02);
          decodeType = BenchmarkDecodeType.MCS;
          test = true;
        } else {
          benchmarkStage++;
          runStage(benchmarkRecord);
        }
        break;
      case 4:
        if (config.isHevcMcbbDecodeEnabled()) {
          paramsBuilder.setTestDecodeMimeMask(0x02).setTestDecodeTypeMask(0x04);
          decodeType = BenchmarkDecodeType.MCBB;
          test = true;
        } else {
          benchmarkStage++;
          runStage(benchmarkRecord);
        }
        break;
      case 5:
        if (config.isMcsEncodeEnabled()) {
          // The encode stages set no decode mime or type mask, only an encode type mask: 0x02 here
          // for MCS, 0x01 in stage 6 for software.
          paramsBuilder.setTestEncodeTypeMask(0x02);
          test = true;
        } else {
          benchmarkStage++;
          runStage(benchmarkRecord);
        }
        break;
      case 6:
        if (config.isSwEncodeEnabled()) {
          paramsBuilder.setTestEncodeTypeMask(0x01);
          test = true;
        } else {
          benchmarkStage++;
          runStage(benchmarkRecord);
        }
        break;
    }
    if (test) {
      // Decode stages always test all four sizes; encode stages build the mask from the configured
      // encoder resolutions, e.g. bits 1 and 4 enabled give 0x01 | 0x04 = 0x05.
      if (benchmarkStage <= 4) {
        paramsBuilder.setTestSizeMask(0x01 | 0x02 | 0x04 | 0x08);
      } else {
        int testSize = 0;
        if (config.autoTestEncoderResolution.includesSizeMaskBit1()) {
          testSize = 0x01;
        }
        if (config.autoTestEncoderResolution.includesSizeMaskBit2()) {
          testSize |= 0x02;
        }
        if (config.autoTestEncoderResolution.includesSizeMaskBit4()) {
          testSize |= 0x04;
        }
        if (config.autoTestEncoderResolution.includesSizeMaskBit8()) {
          testSize |= 0x08;
        }
        paramsBuilder.setTestSizeMask(testSize);
      }
      try {
        paramsBuilder.setTestMaxHWDecodeCount(maxTestNum, decodeType);
        BenchmarkParams params = paramsBuilder.build();
        BenchmarkResult benchmarkResult = Benchmark.runBenchmark(params, progressListener);
        Logger.debug("BenchmarkTestService", benchmarkStage + " benchmarkResult:" + JsonUtils.GSON.toJson(benchmarkResult));
        // Sizes are folded in largest first; recordDecodeResult relies on this order to keep the
        // largest supported long edge.
        recordSizeResult(benchmarkRecord, benchmarkResult, 3840);
        recordSizeResult(benchmarkRecord, benchmarkResult, 1920);
        recordSizeResult(benchmarkRecord, benchmarkResult, 1280);
        recordSizeResult(benchmarkRecord, benchmarkResult, 960);
        // A later successful stage clears a crash flag set by an earlier failed stage, so the flag
        // only shows the state of the last stage run.
        benchmarkRecord.benchmarkCrash = false;
        benchmarkRecord.timestamp = System.currentTimeMillis() / 1000;
        if (config.isEncodeTestEnabled() && benchmarkRecord.benchmarkEncoder != null) {
          benchmarkRecord.benchmarkEncoder.timestamp = System.currentTimeMillis() / 1000;
        }

      } catch (Exception e) {
        benchmarkRecord.benchmarkCrash = true;
        benchmarkRecord.errorMsg = e.getMessage();
        Logger.log("BenchmarkTestService", benchmarkStage + " runBenchmark Exception", e);
      }
      benchmarkRecord.boardPlatform = BoardPlatformUtils.getBoardPlatform();
      if (benchmarkRecord.benchmarkDecoder != null) {
        benchmarkRecord.benchmarkDecoder.autoTestDecodeVersion = config.autoTestDecodeVersion;
      }
      if (benchmarkRecord.benchmarkEncoder != null) {
        benchmarkRecord.benchmarkEncoder.autoTestEncodeVersion = config.autoTestEncodeVersion;
        benchmarkRecord.benchmarkEncoder.autoTestEncoderResolution = config.autoTestEncoderResolution;
      }
      if (benchmarkRecord.benchmarkSwEncoder != null) {
        benchmarkRecord.benchmarkSwEncoder.autoTestEncodeVersion = config.autoTestEncodeVersion;
        benchmarkRecord.benchmarkSwEncoder.autoTestEncoderResolution = config.autoTestEncoderResolution;
      }
      // The partial record goes out under its own key, so the client can tell it from the final
      // record sent by runBenchmark.
      sendResult("benchmarkResult_current4", benchmarkRecord, false);
      benchmarkStage++;
      // The next stage runs by recursion, so all stages finish before the runStage call in
      // runBenchmark returns.
      runStage(benchmarkRecord);
    }
  }

  /**
   * Entry point of the worker thread: it sets up the SDK, picks the first stage, runs all stages,
   * then stamps and sends the final record.
   */
  public final void runBenchmark(Intent intent) {
    BenchmarkRecord benchmarkRecord = new BenchmarkRecord();
    try {

      // The native library must be loaded before Benchmark.runBenchmark is called; each library is
      // loaded through NativeLibLoader with the application context.
      EditorSdk2Utils.initJni(
          getApplicationContext(),
          new LibraryLoaderListener.Callback() {
            @Override
            public void loadLibrary(String libName) {
              NativeLibLoader.loadLibrary(BenchmarkTestService.this.getApplicationContext(), libName);
            }
          },
          new EditorSdk2.ResourcePathConfig()
      );

      String configString = intent.getStringExtra("benchmarkConfigs");
      // The config must be set before runStage, since every stage and record method reads it; a
      // failure here is caught by the Throwable handler below and reported as a crash.
      config = JsonUtils.GSON.fromJson(configString, BenchmarkConfig.class);
      long stime = SystemClock.elapsedRealtime();
      // The first enabled decode stage is chosen in order AVC-MCS, AVC-MCBB, HEVC-MCS, HEVC-MCBB.
      // If decode testing is on but no decoder is enabled, the stage stays 0 and encode stages are
      // not reached.
      if (config.isDecodeTestEnabled()) {
        if (config.isAvcMcsDecodeEnabled()) {
          benchmarkStage = 1;
        } else if (config.isAvcMcbbDecodeEnabled()) {
          benchmarkStage = 2;
        } else if (config.isHevcMcsDecodeEnabled()) {
          benchmarkStage = 3;
        } else if (config.isHevcMcbbDecodeEnabled()) {
          benchmarkStage = 4;
        }
      } else if (config.isEncodeTestEnabled()) {
        benchmarkStage = 5;
      }

      Logger.info("BenchmarkTestService", "runBenchmark start：" + benchmarkStage);
      runStage(benchmarkRecord);
      long etime = SystemClock.elapsedRealtime();
      long costTime = (etime - stime);
      // Elapsed time is converted from milliseconds to seconds, e.g. 12345 ms is logged as 12.345.
      Logger.info("BenchmarkTestService", "runBenchmark finish,cost:" + (costTime / 1000.0));
      // Per-stage exceptions are caught inside runStage, so the final record is marked as a crash
      // only when setup or the stage loop throws here.
      benchmarkRecord.benchmarkCrash = false;
      benchmarkRecord.timestamp = System.currentTimeMillis() / 1000;
      if (config.isEncodeTestEnabled() && benchmarkRecord.benchmarkEncoder != null) {
        benchmarkRecord.benchmarkEncoder.timestamp = System.currentTimeMillis() / 1000;
      }
    } catch (Throwable e) {
      benchmarkRecord.benchmarkCrash = true;
      benchmarkRecord.errorMsg = e.getMessage();
      Logger.log("BenchmarkTestService", "runBenchmark Exception", e);
    }
    benchmarkRecord.boardPlatform = BoardPlatformUtils.getBoardPlatform();
    EditorSdk2Utils.getSDKVersion();
    if (benchmarkRecord.benchmarkDecoder != null) {
      benchmarkRecord.benchmarkDecoder.autoTestDecodeVersion = config.autoTestDecodeVersion;
    }
    if (benchmarkRecord.benchmarkEncoder != null) {
      benchmarkRecord.benchmarkEncoder.autoTestEncodeVersion = config.autoTestEncodeVersion;
      benchmarkRecord.benchmarkEncoder.autoTestEncoderResolution = config.autoTestEncoderResolution;
    }
    if (benchmarkRecord.benchmarkSwEncoder != null) {
      benchmarkRecord.benchmarkSwEncoder.autoTestEncodeVersion = config.autoTestEncodeVersion;
      benchmarkRecord.benchmarkSwEncoder.autoTestEncoderResolution = config.autoTestEncoderResolution;
    }
    // The final record is sent even after a crash, carrying the error message and whatever stages
    // were recorded before it.
    sendResult("benchmarkResult_4", benchmarkRecord, false);
  }

  /**
   * Serialises the record to JSON under the given key in a what=10001 message. Nothing is sent if
   * no client has registered, and a failed send is only logged.
   */
  public final void sendResult(String key, BenchmarkRecord result, boolean encodeError) {
    Messenger clientMessenger = mClientMessenger;
    if (clientMessenger != null) {
      Message msg = Message.obtain();
      msg.what = 10001;
      Bundle bundle = new Bundle();
      bundle.putString(key, JsonUtils.GSON.toJson(result));
      bundle.putBoolean("benchmarkEncodeFailedCount_4", encodeError);
      msg.setData(bundle);
      try {
        clientMessenger.send(msg);
      } catch (RemoteException e) {
        Logger.log("BenchmarkTestService", "send msg failed", e);
      }
    }
  }

  /**
   * Maps the long edge to its result: 3840 to 4K, 1920 to 1080, 1280 to 720 and 960 to 540. Any
   * other value, or a size with no result, returns without changes.
   */
  public final void recordSizeResult(BenchmarkRecord benchmarkRecord, BenchmarkResult benchmarkResult, int maxLongEdge) {
    BenchmarkSizeResult sizeResult = null;
    if (maxLongEdge == 3840) {
      sizeResult = benchmarkResult.getTest4KResult();
    } else if (maxLongEdge == 1920) {
      sizeResult = benchmarkResult.getTest1080Result();
    } else if (maxLongEdge == 1280) {
      sizeResult = benchmarkResult.getTest720Result();
    } else if (maxLongEdge == 960) {
      sizeResult = benchmarkResult.getTest540Result();
    }
    if (sizeResult == null) {
      return;
    }

    // Decoder containers are created lazily on the first result, so the same AVC and HEVC stats
    // gather data across all decode stages and sizes.
    if ((config.isAvcMcsDecodeEnabled() || config.isAvcMcbbDecodeEnabled())
        && sizeResult.getH264DecodeResult() != null) {
      if (benchmarkRecord.benchmarkDecoder == null) {
        benchmarkRecord.benchmarkDecoder = new BenchmarkDecoderSet();
      }
      if (benchmarkRecord.benchmarkDecoder.avcDecoder == null) {
        benchmarkRecord.benchmarkDecoder.avcDecoder = new DecoderStats();
      }
      recordDecodeResult(benchmarkRecord.benchmarkDecoder.avcDecoder, sizeResult.getH264DecodeResult(), maxLongEdge);
    }
    if ((config.isHevcMcsDecodeEnabled() || config.isHevcMcbbDecodeEnabled())
        && sizeResult.getH265DecodeResult() != null) {
      if (benchmarkRecord.benchmarkDecoder == null) {
        benchmarkRecord.benchmarkDecoder = new BenchmarkDecoderSet();
      }
      if (benchmarkRecord.benchmarkDecoder.hevcDecoder == null) {
        benchmarkRecord.benchmarkDecoder.hevcDecoder = new DecoderStats();
      }
      recordDecodeResult(benchmarkRecord.benchmarkDecoder.hevcDecoder, sizeResult.getH265DecodeResult(), maxLongEdge);
    }

    if (config.isMcsEncodeEnabled() && sizeResult.getH264EncodeResult() != null
        && sizeResult.getH264EncodeResult().getMcsEncodeResult() != null) {
      if (benchmarkRecord.benchmarkEncoder == null) {
        benchmarkRecord.benchmarkEncoder = new EncoderResultSet();
      }
      // A new item replaces any encode item already stored at this size in the MCS result set.
      EncodeItem encoder = new EncodeItem();
      if (maxLongEdge == 3840) {
        benchmarkRecord.benchmarkEncoder.avc3840 = encoder;
      } else if (maxLongEdge == 1920) {
        benchmarkRecord.benchmarkEncoder.avc1920 = encoder;
      } else if (maxLongEdge == 1280) {
        benchmarkRecord.benchmarkEncoder.avc1280 = encoder;
      } else if (maxLongEdge == 960) {
        benchmarkRecord.benchmarkEncoder.avc960 = encoder;
      }
      encoder.encodeAlignment = benchmarkResult.getEncodeAlignment();
      encoder.encodeProfile = sizeResult.getH264EncodeResult().getMcsEncodeResult().getEncodeProfile().getValue();
      // Rounds the speed to three decimals, e.g. 29.97651 becomes round(29976.51) = 29977, which
      // divided by 1000.0 gives 29.977.
      encoder.encodeSpeed = Math.round(sizeResult.getH264EncodeResult().getMcsEncodeResult().getEncodeSpeed() * 1000.0) / 1000.0;
      encoder.supportEncode = sizeResult.getH264EncodeResult().getMcsEncodeResult().isSupportEncode();
      encoder.encodeLevel = sizeResult.getH264EncodeResult().getMcsEncodeResult().getEncodeLevel();
      encoder.encodeErrorCode = sizeResult.getH264EncodeResult().getMcsEncodeResult().getEncodeErrorCode();
    }

    if (config.isSwEncodeEnabled() && sizeResult.getH264EncodeResult() != null
        && sizeResult.getH264EncodeResult().getSwEncodeResult() != null) {
      if (benchmarkRecord.benchmarkSwEncoder == null) {
        benchmarkRecord.benchmarkSwEncoder = new EncoderResultSet();
      }
      // The software encoder has its own result set, so its items do not overwrite the MCS items
      // at the same sizes.
      EncodeItem encoder = new EncodeItem();
      if (maxLongEdge == 3840) {
        benchmarkRecord.benchmarkSwEncoder.avc3840 = encoder;
      } else if (maxLongEdge == 1920) {
        benchmarkRecord.benchmarkSwEncoder.avc1920 = encoder;
      } else if (maxLongEdge == 1280) {
        benchmarkRecord.benchmarkSwEncoder.avc1280 = encoder;
      } else if (maxLongEdge == 960) {
        benchmarkRecord.benchmarkSwEncoder.avc960 = encoder;
      }
      encoder.encodeAlignment = benchmarkResult.getEncodeAlignment();
      encoder.encodeProfile = sizeResult.getH264EncodeResult().getSwEncodeResult().getEncodeProfile().getValue();
      encoder.encodeSpeed = Math.round(sizeResult.getH264EncodeResult().getSwEncodeResult().getEncodeSpeed() * 1000.0) / 1000.0;
      encoder.supportEncode = sizeResult.getH264EncodeResult().getSwEncodeResult().isSupportEncode();
      encoder.encodeLevel = sizeResult.getH264EncodeResult().getSwEncodeResult().getEncodeLevel();
      encoder.encodeErrorCode = sizeResult.getH264EncodeResult().getSwEncodeResult().getEncodeErrorCode();
    }
  }

  /**
   * Adds one size's decode figures to the MCS and/or MCBB item of the given codec's stats. Each
   * item keeps per-size speed, error code, first-frame cost and, where enabled, maximum decoder
   * count.
   */
  public final void recordDecodeResult(DecoderStats benchmarkDecoder, BenchmarkDecodeResult decodeResult, int maxLongEdge) {

    if ((config.isAvcMcsDecodeEnabled() || config.isHevcMcsDecodeEnabled())
        && decodeResult.getMcsDecodeResult() != null) {
      if (benchmarkDecoder.mcsItem == null) {
        benchmarkDecoder.mcsItem = new DecoderStats.DecodeItem();
      }
      benchmarkDecoder.mcsItem.speed.put(Math.round(decodeResult.getMcsDecodeResult().getDecodeSpeed() * 1000.0) / 1000.0, maxLongEdge);
      // The maximum decoder count is recorded only for the decode type under test in this stage,
      // and only when the config asks for more than one decoder.
      if (decodeType == BenchmarkDecodeType.MCS && config.maxDecodeNum > 1) {
        benchmarkDecoder.mcsItem.maxDecoderNum.put(decodeResult.getMaxDecoderNumber(), maxLongEdge);
      }
      // Set only while no edge has been stored yet. Because sizes come in from 3840 down, the
      // first supported size wins: if 4K fails but 1080 is supported, 1920 is kept.
      if (benchmarkDecoder.mcsItem.maxLongEdge <= 0 && decodeResult.getMcsDecodeResult().isSupportDecode()) {
        benchmarkDecoder.mcsItem.maxLongEdge = maxLongEdge;
      }
      benchmarkDecoder.mcsItem.errorCode.put(decodeResult.getMcsDecodeResult().getDecodeErrorCode(), maxLongEdge);
      benchmarkDecoder.mcsItem.firstFrameCost.put(decodeResult.getMcsDecodeResult().getFirstFrameCost(), maxLongEdge);
    }
    if ((config.isAvcMcbbDecodeEnabled() || config.isHevcMcbbDecodeEnabled())
        && decodeResult.getMcbbDecodeResult() != null) {
      if (benchmarkDecoder.mcbbItem == null) {
        benchmarkDecoder.mcbbItem = new DecoderStats.DecodeItem();
      }
      benchmarkDecoder.mcbbItem.speed.put(Math.round(decodeResult.getMcbbDecodeResult().getDecodeSpeed() * 1000.0) / 1000.0, maxLongEdge);
      // This is the MCBB version of the MCS rule above: the count is recorded only when this stage
      // tests MCBB decoding.
      if (decodeType == BenchmarkDecodeType.MCBB && config.maxDecodeNum > 1) {
        benchmarkDecoder.mcbbItem.maxDecoderNum.put(decodeResult.getMaxDecoderNumber(), maxLongEdge);
      }
      // The same largest-first rule gives the largest long edge that MCBB decoding supports.
      if (benchmarkDecoder.mcbbItem.maxLongEdge <= 0 && decodeResult.getMcbbDecodeResult().isSupportDecode()) {
        benchmarkDecoder.mcbbItem.maxLongEdge = maxLongEdge;
      }
      benchmarkDecoder.mcbbItem.errorCode.put(decodeResult.getMcbbDecodeResult().getDecodeErrorCode(), maxLongEdge);
      benchmarkDecoder.mcbbItem.firstFrameCost.put(decodeResult.getMcbbDecodeResult().getFirstFrameCost(), maxLongEdge);
    }
  }
}
