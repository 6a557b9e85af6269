/*
 * Three outcomes: SUCCESS, ERROR and GPS_MODE_ALREADY_EXISTS.
 */
package com.melnebex.drivekit.vehicle.manager

enum class DetectionModeStatus {
    SUCCESS,
    ERROR,
    GPS_MODE_ALREADY_EXISTS
}
