package unnamed

import android.content.Context
import com.kwai.video.devicepersona.benchmarktest.IOChildTest

/**
 * One perf test of the device benchmark, chosen by its flag in `perfTestMask`: it runs its child tests on the
 * benchmark's resources and records them in the result's [ClipResult].
 */
open class PerfTest(private vararg val childTests: BenchmarkChildTest) {
    private var optionsPath: String? = null
    private var context: Context? = null

    fun init(optionsPath: String, resourcePath: String) {
        this.optionsPath = optionsPath
    }

    fun attach(context: Context) {
        this.context = context
    }

    fun run(result: DeviceBenchmarkResult) {
        val clipResult = result.clipResult ?: ClipResult().also { result.clipResult = it }
        for (test in childTests) {
            test.init(context, optionsPath)
            test.runIOTest(clipResult)
        }
    }
}

/** Storage speed: copies the face image within internal and external storage. */
class Flag16PerfTest : PerfTest(IOChildTest(IOChildTest.IOType.INTERNAL), IOChildTest(IOChildTest.IOType.EXTERNAL))

class Flag32PerfTest : PerfTest()

class Flag64PerfTest : PerfTest()

class Flag128PerfTest : PerfTest()

class Flag256PerfTest : PerfTest()
