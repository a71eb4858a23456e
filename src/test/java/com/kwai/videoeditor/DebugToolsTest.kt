package com.kwai.videoeditor

import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import com.kwai.videoeditor.activity.BucketSettingActivity
import com.kwai.videoeditor.activity.DebugToolActivity
import com.kwai.videoeditor.service.ShakeDebugService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder

/** The debug tools a tester opens by shaking the device. */
@RunWith(RobolectricTestRunner::class)
class DebugToolsTest {
    private val app = RuntimeEnvironment.getApplication()

    // J125: a shake opens the debug tools and a gentle movement doesn't; their pages lead to the debug screens.
    @Test
    fun shakeOpensTheDebugTools() {
        val sensors = app.getSystemService(SensorManager::class.java)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        Robolectric.setupService(ShakeDebugService::class.java)
        fun move(vararg x: Float) = x.forEach { value ->
            shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(value, 0f, 0f)).setTimestamp(1).build())
        }
        move(1f, 1f, 1f, 1f, 1f, 1f, 1f)
        assertNull(shadowOf(app).nextStartedActivity)
        move(60f, -60f, 60f, -60f, 60f, -60f, 60f)

        val tools = Robolectric.buildActivity(DebugToolActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        findText(tools.window.decorView, "Server bucket")!!.tap()
        assertEquals(BucketSettingActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
