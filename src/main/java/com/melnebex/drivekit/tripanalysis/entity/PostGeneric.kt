/*
 * Serializable value types that make up the trip post and the shared-position update. PostGeneric
 * nests account, phone, vehicle and itinerary data, the recorded Route, the phone calls and an
 * optional logbook status. SharePosition is a separate single-position message that carries a
 * TripStatus.
 */
package com.melnebex.drivekit.tripanalysis.entity

import com.melnebex.drivekit.databaseutils.entity.Vehicle
import java.io.Serializable
import java.util.Date

/**
 * Body of the trip post: the recorded route with the account, phone, vehicle and trip context.
 */
data class PostGeneric(
    val route: Route,
    val account: Account,
    val smartphoneData: SmartphoneData,
    val vehicle: TripVehicle,
    val itineraryData: ItineraryData,
    val metaData: Map<String, String>?,
    val phoneCalls: List<PhoneCallRequest>,
    val logbook: PostLogbook?
) : Serializable

data class Account(val apiKey: String, val userId: String, val vehicleId: String?) : Serializable

/**
 * Beacon, Bluetooth and connected car data default to null, so a trip may carry any mix of them.
 */
data class SmartphoneData(
    val startDate: Date,
    val endDate: Date,
    val startMode: Int,
    val batteryLevel: Int,
    val startDetection: Boolean,
    val fatigue: Boolean,
    val beaconState: Beacon? = null,
    val bluetoothDeviceData: BluetoothDeviceData? = null,
    val connectedCarData: ConnectedCarData? = null,
    val localTripId: String
) : Serializable

/**
 * Only startDate is a constructor property, so equals, hashCode, copy and toString ignore the
 * other fields. endDate defaults to the moment of construction until it is set.
 */
data class ItineraryData(val startDate: Date) : Serializable {
    var endDate: Date = Date()
    var departureAddress: String? = null
    var departureCity: String? = null
    var arrivalAddress: String? = null
    var arrivalCity: String? = null
}

/**
 * One entry per GPS fix, index-aligned: gpsDate in epoch seconds, speed in km/h, distance in
 * metres since the start,
 * activity the recognised activity code, angles the phone's Euler angles in decidegrees.
 */
data class Route(
    val gpsDate: List<Double>,
    val latitude: List<Double>,
    val longitude: List<Double>,
    val speed: List<Double>,
    val accuracy: List<Double>,
    val altitude: List<Double>,
    val heading: List<Double>,
    val distance: List<Double>,
    val screenLocked: List<Int>,
    val activity: List<Int>,
    val gyroscopeNorm: List<Int>,
    val angles: List<List<Int>>
) : Serializable

/**
 * Every field has a default, so TripVehicle() alone gives a complete vehicle; tyre sizes,
 * dimensions and dqIndex stay null.
 */
data class TripVehicle(
    val typeIndex: Int = 1,
    val engineIndex: Int = 1,
    val power: Double = 150.0,
    val mass: Double = 1400.0,
    val gearboxIndex: Int = 2,
    val consumption: Double = 4.5,
    val autoGearboxNumber: Int = 0,
    val engineDisplacement: Double = 1200.0,
    val frontTireSize: String? = null,
    val rearTireSize: String? = null,
    val length: Double? = null,
    val width: Double? = null,
    val height: Double? = null,
    val engineCylinderNb: Int = 4,
    val driveWheels: Int = 0,
    val dqIndex: String? = null
) : Serializable

/**
 * The arguments are positional, so a field added to or reordered in TripVehicle must be matched at
 * the same place here.
 */
fun Vehicle.toTripVehicle() = TripVehicle(
    typeIndex, engineIndex, power, mass, gearboxIndex, consumption, autoGearboxNumber, engineDisplacement,
    frontTireSize, rearTireSize, length, width, height, engineCylinderNb, driveWheels, dqIndex
)

data class PostLogbook(val status: Int) : Serializable

/**
 * Each type carries a fixed status number, e.g. BUSINESS is 1.
 */
enum class LogbookType(val status: Int) {
    UNKNOWN(0), BUSINESS(1), PERSONAL(2)
}

/**
 * start and end are Doubles; audioInput, audioOutput and audioName may be null, while audioSystem
 * may not.
 */
data class PhoneCallRequest(
    val start: Double,
    val end: Double,
    val type: String,
    val audioSystem: String,
    val audioInput: String?,
    val audioOutput: String?,
    val audioName: String?,
    val bluetoothClass: Int,
    val forbidden: Boolean
) : Serializable

data class Beacon(val proximityUuid: String, val major: Int, val minor: Int) : Serializable

/**
 * known is false unless set; the Bluetooth provider sets it to true for a configured device it
 * finds connected.
 */
data class BluetoothDeviceData(val macAddress: String, val name: String?, val known: Boolean = false) : Serializable

data class ConnectedCarData(val type: ConnectedCarType) : Serializable

enum class ConnectedCarType {
    AUTOMOTIVE_OS, ANDROID_AUTO
}

/**
 * The trip phase reported with each shared position.
 */
enum class TripStatus {
    START, RUNNING, FINISHED, CANCELED
}

/**
 * distance is an Int here, while Route keeps distances as Doubles.
 */
data class SharePosition(
    val distance: Int,
    val latitude: Double,
    val longitude: Double,
    val gpsDate: Date,
    val batteryLevel: Int,
    val beacon: Beacon?,
    val bluetoothDeviceData: BluetoothDeviceData?,
    val start: Boolean,
    val finish: Boolean,
    val startMode: Int,
    val positionId: Int,
    val status: TripStatus,
    val localTripId: String
) : Serializable

class SharePositionResponse : Serializable
