/*
 * Runs a hardware codec benchmark in a bound service and reports it through analytics. A client
 * binds, may register a listener and then calls runBenchMark. The work is handed to
 * IoScheduler.io(), which sends a start event, times the benchmark, saves its JSON result through
 * BenchMarkHelper and sends either a result event or an exception event. The registered listener
 * is told when the run ends, whether it succeeded or failed.
 */
package com.kwai.videoeditor.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.SystemClock
import android.util.Pair
import com.kwai.video.editorsdk2.mediacodec.MediaCodecBenchmark
import com.kwai.video.editorsdk2.mediacodec.MediaCodecBenchmarkParams
import unnamed.Analytics
import unnamed.AnalyticsParams
import unnamed.BenchMarkHelper
import unnamed.DeviceIdProvider
import unnamed.IBenchMarkListener
import unnamed.IBenchMarkService
import unnamed.IoScheduler

class BenchMarkService : Service() {

    /**
     * Keeps only the last registered listener. A new registration replaces the old one, and
     * nothing here clears it.
     */
    private var listenerReg : IBenchMarkListener ? = null

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    private val binder = object : IBenchMarkService.Stub() {

        override fun registerListener(listenerReg: IBenchMarkListener) {
            this@BenchMarkService.listenerReg = listenerReg
        }

        override fun runBenchMark(test4k: Boolean) {
            startBenchMark(test4k)
        }
    }

    private fun startBenchMark(test4k: Boolean) {
        IoScheduler.io().scheduleDirect {
            try {
                Analytics.onEvent(
                    "bench_mark_start",
                    AnalyticsParams.ParamsBuilder.build(Pair("benchmark_phone_info", DeviceIdProvider.getPhoneInfo()))
                )
                // elapsedRealtime does not follow wall-clock changes. A start at 1,000 and an end
                // at 4,500 send a cost of "3500" milliseconds.
                val startTime = SystemClock.elapsedRealtime()

                val benchmarkParams = createBenchMarkParams(test4k)
                val result = MediaCodecBenchmark.runFastBenchmark(benchmarkParams)

                val resultJson = BenchMarkHelper.toJson(result)
                BenchMarkHelper.saveResult(resultJson)

                val costTime = SystemClock.elapsedRealtime() - startTime
                Analytics.onEvent(
                    "bench_mark_result",
                    AnalyticsParams.ParamsBuilder.build(
                        Pair("benchmark_result", resultJson),
                        Pair("benchmark_decode_is_bench_mark_on", test4k.toString()),
                        Pair("benchmark_phone_info", DeviceIdProvider.getPhoneInfo()),
                        Pair("cost", "$costTime")
                    )
                )
            } catch (e: Exception) {
                Analytics.onEvent(
                    "bench_mark_exception",
                    AnalyticsParams.ParamsBuilder.build(
                        Pair("benchmark_result", "$e"),
                        Pair("benchmark_decode_is_bench_mark_on", test4k.toString()),
                        Pair("benchmark_phone_info", DeviceIdProvider.getPhoneInfo())
                    )
                )
            }finally {
                // Runs after both success and failure and reads the listener at that moment, so a
                // listener registered mid-run is still called. Any exception from the callback is
                // dropped so it cannot escape the scheduled task.
                try {
                    listenerReg?.onFinished()
                }catch (e: Exception) {
                    //ignore...
                }
            }
        }
    }

    /**
     * Passes the service itself as the benchmark's context, together with the 4K flag the client
     * asked for.
     */
    private fun createBenchMarkParams(test4k: Boolean): MediaCodecBenchmarkParams {
        return MediaCodecBenchmarkParams.Builder()
            .setTest4k(test4k)
            .setContext(this)
            .build()
    }
}
