/*
 * Shares the device sensors among several data processors, with one SensorManager registration per
 * sensor at the highest rate any registered processor asks for. addListener registers or
 * re-registers each requested sensor and starts a fixed-rate timer task for the processor.
 * removeListener unregisters that processor's sensors and cancels its timer, then registers those
 * sensors again for the processors that remain. Each incoming event overwrites a latest-value
 * field, so every field holds only the most recent reading of its sensor type.
 */
package com.melnebex.drivekit.tripanalysis.service.sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.sensor.SensorType
import com.melnebex.drivekit.tripanalysis.entity.SensorEventData
import java.util.ArrayList
import java.util.Timer
import kotlin.math.max

internal object SensorRegistry : SensorEventListener {

    private val sensorManager: SensorManager
    /**
     * Registrations kept in the order they were added; loops go through copies made with toList.
     */
    private val listeners: ArrayList<ListenerRegistration>

    @JvmField var accelerometerData: SensorEventData? = null
    @JvmField var linearAccelerationData: SensorEventData? = null
    @JvmField var gyroscopeData: SensorEventData? = null
    @JvmField var quaternionData: SensorEventData? = null
    /**
     * Stored as the first event value, truncated to an Int.
     */
    @JvmField var pressureValue: Int? = null

    // region constructors
    init {
        sensorManager = DriveKit.applicationContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        listeners = arrayListOf()
    }
    // endregion

    // region internal methods
    private fun getMaxRate(type: SensorType): Int {
        var max = 0
        val entries = listeners.toList()
        for (entry in entries) {
            val requestedSensorsFiltered = entry.listener.getSensorTypes().filter { type.getSystemSensor() == it.getSystemSensor() }
            if (requestedSensorsFiltered.isNotEmpty()) {
                max = max(entry.listener.getSamplingPeriod(), max)
            }
        }
        return max
    }

    fun removeListener(listener: SensorDataProcessor) {
        //unregister sensor
        listener.getSensorTypes().forEach { it ->
            sensorManager.getDefaultSensor(it.getSystemSensor())?.let { sensor ->
                sensorManager.unregisterListener(this, sensor)
            }
        }

        // Matching is by identity, so an equal but distinct processor is not removed; if the same
        // processor was added twice, only its last registration is removed.
        val registeredEntry = listeners.lastOrNull { listener === it.listener }
        registeredEntry?.let {
            it.timer?.cancel()
            listeners.remove(it)
        }

        //register other listeners
        listener.getSensorTypes().forEach { it ->
            val rate = getMaxRate(it)
            if (rate != 0) {
                // The rate is raised by half and turned into a delay in microseconds: a rate of 20
                // gives 1000000 / 30 = 33333.
                val delaysUs = 1000000 / (rate * 1.5).toInt()
                sensorManager.getDefaultSensor(it.getSystemSensor())?.let { sensor ->
                    sensorManager.registerListener(this, sensor, delaysUs)
                }
            }
        }
    }

    fun addListener(listener: SensorDataProcessor) {
        //(re)register sensor data listener
        listener.getSensorTypes().forEach { type ->
            if (type.isAvailable()) {
                // The current maximum does not include this processor yet, because it is added to
                // the list only at the end; when another processor already uses the sensor at a
                // different rate, the sensor is unregistered so it can be registered again at the
                // new rate.
                val needUnregistering = listener.getSamplingPeriod() != getMaxRate(type) &&
                        listeners.toList().any { lstener ->
                            lstener.listener.getSensorTypes().any { it.getSystemSensor() == type.getSystemSensor() } }
                if (needUnregistering) {
                    sensorManager.getDefaultSensor(type.getSystemSensor())?.let { sensor ->
                        sensorManager.unregisterListener(this, sensor)
                    }
                }
                // For example, an existing rate of 10 and a new one of 50 register at 1000000 / 75
                // = 13333 microseconds.
                val useRate = max(listener.getSamplingPeriod(), getMaxRate(type)).toDouble()
                val delaysUs = 1000000 / (useRate * 1.5).toInt()
                sensorManager.getDefaultSensor(type.getSystemSensor())?.let { sensor ->
                    sensorManager.registerListener(this, sensor, delaysUs)
                }
            } else {
                DriveKitLog.e("DriveKit Trip Analysis", "SensorType not available : ${type.name}")
            }
        }

        //register data subscriber
        val newRegistration = ListenerRegistration(listener)
        val task = SensorDataTask(newRegistration)

        // Timer period in milliseconds from the sampling value: 20 gives 50 ms; the value must be
        // between 1 and 1000 for the period to be positive.
        val period = (1000 / newRegistration.listener.getSamplingPeriod()).toLong()
        newRegistration.timer = Timer()
        // The task starts at once and repeats on the Timer's own background thread.
        newRegistration.timer?.scheduleAtFixedRate(task, 0, period)

        listeners.add(newRegistration)
    }
    // endregion

    // region SensorEventListener implementation
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // nothing to do
    }

    override fun onSensorChanged(event: SensorEvent?) {
        event?.let {
            val sensorType = SensorType.getEnum(event.sensor.type)
            // Event types that have no matching branch are ignored.
            when (sensorType) {
                SensorType.ACCELEROMETER -> {
                    accelerometerData = SensorEventData(
                        event.values[0],
                        event.values[1],
                        event.values[2]
                    )
                }
                SensorType.LINEAR_ACCELERATION -> {
                    linearAccelerationData = SensorEventData(
                        event.values[0],
                        event.values[1],
                        event.values[2]
                    )
                }
                SensorType.GYROSCOPE -> {
                    gyroscopeData = SensorEventData(
                        event.values[0],
                        event.values[1],
                        event.values[2]
                    )
                }
                SensorType.QUATERNION -> {
                    quaternionData = SensorEventData(
                        event.values[0],
                        event.values[1],
                        event.values[2],
                        event.values[3]
                    )
                }
                SensorType.PRESSURE -> {
                    pressureValue = event.values[0].toInt()
                }
                else -> {}
            }
        }

    }

    // endregion

}
