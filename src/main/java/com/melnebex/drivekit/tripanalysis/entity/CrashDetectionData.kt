/*
 * Serializable value types for the crash post. CrashDetectionData nests Parameters, Gps and
 * Movements, each storing its series as one list per measured quantity, plus an optional call
 * state.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

/**
 * Body of the crash post: when and during which trip, the GPS and motion windows around the
 * crash, and the trip metadata.
 */
data class CrashDetectionData(
    val parameters: Parameters,
    val gps: Gps,
    val movements: Movements,
    val callState: CrashDetectionCallState? = null,
    val tripMetaData: Map<String, String>? = null
) : Serializable

/**
 * Both dates are strings; their format is set by the code that builds them.
 */
data class Parameters(val localTripId: String, val date: String, val lastEventDate: String) : Serializable

data class Gps(
    val time: List<Float>,
    val latitudes: List<Double>,
    val longitudes: List<Double>,
    val speed: List<Float>,
    val heading: List<Float>,
    val accuracy: List<Float>,
    val altitude: List<Float>,
    val screenLocked: List<Short>,
    val isInCallWithScreen: List<Short>,
    val callKind: List<String>,
    val activity: List<Short>
) : Serializable

/**
 * Every motion series is stored as Short, including time.
 */
data class Movements(
    val time: List<Short>,
    val accelerationX: List<Short>,
    val accelerationY: List<Short>,
    val accelerationZ: List<Short>,
    val roll: List<Short>,
    val pitch: List<Short>,
    val yaw: List<Short>,
    val gyroscopeNorm: List<Short>,
    val pressure: List<Short>
) : Serializable

/**
 * NO_CALL is a single object; CALLING carries the audio system, which may be null.
 */
sealed class CrashDetectionCallState : Serializable {
    object NO_CALL : CrashDetectionCallState()
    data class CALLING(val audioSystem: String?) : CrashDetectionCallState()
}
