/*
 * Opens the debug tool when the device is shaken hard. The service registers an accelerometer
 * listener when created and removes it when destroyed. The listener splits quick movement from the
 * slow part of each reading and averages that movement over batches of five samples.
 */
package com.kwai.videoeditor.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.IBinder
import com.kwai.videoeditor.activity.DebugToolActivity
import kotlin.math.abs

open class ShakeDebugService : Service() {


    var sensorManager: SensorManager? = null

    override fun onCreate() {
        super.onCreate()
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // 50000 is the sampling period in microseconds, about 20 readings per second.
        sensorManager?.registerListener(shakeListener, sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 50000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this, the listener would keep receiving readings after the service is gone.
        sensorManager?.unregisterListener(shakeListener)
    }

    private val shakeListener = object:SensorEventListener{
        private var total = 0f
        private var count = 0
        private val threshold = 30f
        private val bufferSize = 5
        private val lastValues = FloatArray(3)
        override fun onSensorChanged(event: SensorEvent) {

            for (i in 0..2){
                // Each axis keeps 80% of its filtered value and takes 20% of the new reading, and
                // dx, dy and dz are what is left over. The filter starts at zero, so a first
                // reading of 9.8 gives a filtered 1.96 and a difference of 7.84.
                lastValues[i] = 0.8f * lastValues[i] + (1 - 0.8f) * event.values[i]
            }
            val dx = (event.values[0] - lastValues[0])
            val dy = (event.values[1] - lastValues[1])
            val dz = (event.values[2] - lastValues[2])

            // Samples are summed while count is 0..4, five in all, and the total is divided by 5.
            // For example, five samples of 26 give 130 / 5 = 26, which stays below 30 and does not
            // open the tool. The event that checks the total adds nothing to it.
            if (count < bufferSize){
                total += abs(dx) + abs(dy) + abs(dz)
                count ++
            }else {
                if ((total / bufferSize) >= threshold){
                    openDebugTool()
                }
                total = 0f
                count = 0
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        }
    }

    private fun openDebugTool(){
        DebugToolActivity.start(this)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {

        // If the process is killed, the system restarts the service and delivers the last intent
        // again.
        return START_REDELIVER_INTENT
    }

}
