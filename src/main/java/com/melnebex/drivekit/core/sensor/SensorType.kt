/*
 * Maps the six sensor kinds to Android Sensor type constants and back, and asks the system
 * SensorManager whether the device has a default sensor for a given kind.
 */
package com.melnebex.drivekit.core.sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager

import com.melnebex.drivekit.core.DriveKit

internal enum class SensorType {
    ACCELEROMETER, LINEAR_ACCELERATION, GYROSCOPE, PRESSURE, MAGNETOMETER, QUATERNION;

    fun getSystemSensor(): Int {
        return when (this) {
            ACCELEROMETER -> Sensor.TYPE_ACCELEROMETER
            LINEAR_ACCELERATION -> Sensor.TYPE_LINEAR_ACCELERATION
            GYROSCOPE -> Sensor.TYPE_GYROSCOPE
            PRESSURE -> Sensor.TYPE_PRESSURE
            MAGNETOMETER -> Sensor.TYPE_MAGNETIC_FIELD
            QUATERNION -> Sensor.TYPE_ROTATION_VECTOR
        }
    }

    /**
     * The result is true only when the manager returns a default sensor for the type that
     * getSystemSensor maps this kind to.
     */
    fun isAvailable(): Boolean {
        val systemService = DriveKit.applicationContext.getSystemService(Context.SENSOR_SERVICE)
        return (systemService as SensorManager).getDefaultSensor(this.getSystemSensor()) != null
    }

    companion object {
        /**
         * This is the inverse of getSystemSensor, so Sensor.TYPE_MAGNETIC_FIELD gives
         * MAGNETOMETER; any type outside the six mapped constants returns null.
         */
        fun getEnum(systemSensor: Int) : SensorType? {
            return when (systemSensor) {
                Sensor.TYPE_ACCELEROMETER -> ACCELEROMETER
                Sensor.TYPE_LINEAR_ACCELERATION -> LINEAR_ACCELERATION
                Sensor.TYPE_GYROSCOPE -> GYROSCOPE
                Sensor.TYPE_PRESSURE -> PRESSURE
                Sensor.TYPE_MAGNETIC_FIELD -> MAGNETOMETER
                Sensor.TYPE_ROTATION_VECTOR -> QUATERNION
                else -> return null
            }
        }
    }
}
