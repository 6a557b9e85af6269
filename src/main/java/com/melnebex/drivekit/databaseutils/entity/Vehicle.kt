/*
 * Defines the Room tables for vehicles and their odometers. Vehicle's constructor takes only name,
 * type index and brand. Everything else, including the vehicleId primary key, is set through
 * properties. Beacon and Bluetooth settings are stored inline as prefixed columns. VehicleOdometer
 * keeps one row per vehicleId. VehicleOdometerHistory keys rows on vehicleId plus historyId, so a
 * vehicle can have many history entries.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date

@Entity(indices = [Index("vehicleId")])
class Vehicle @JvmOverloads constructor(
    var name: String? = null,
    var typeIndex: Int = 1,
    var brand: String? = null
) : Serializable {
    @PrimaryKey
    var vehicleId: String = ""
    var model: String? = null
    var version: String? = null
    var year: String? = null
    var engineIndex: Int = 0
    var power: Double = 0.0
    var mass: Double = 0.0
    var consumption: Double = 0.0
    var autoGearboxNumber: Int = 0
    var engineDisplacement: Double = 0.0
    var gearboxIndex: Int = 0
    var dqIndex: String? = null
    var frontTireSize: String? = null
    var rearTireSize: String? = null
    var length: Double? = null
    var width: Double? = null
    var height: Double? = null
    var engineCylinderNb: Int = 0
    var driveWheels: Int = 0
    var detectionMode: DetectionMode = DetectionMode.DISABLED
    var liteConfig: Boolean = false
    var extraData: @JvmSuppressWildcards Map<String, Any> = mapOf()
    var ptac: Double? = null
    /**
     * When every Beacon_ column is null Room leaves beacon null; otherwise it builds a Beacon,
     * whose major and minor default to -1.
     */
    @Embedded(prefix = "Beacon_")
    var beacon: Beacon? = null
    @Embedded(prefix = "Bluetooth_")
    var bluetooth: Bluetooth? = null
}

data class Beacon(
    var proximityUuid: String,
    var major: Int = -1,
    var minor: Int = -1,
    var code: String? = null
) : Serializable

data class Bluetooth(var macAddress: String, var name: String?) : Serializable

/**
 * value gives each mode a fixed integer independent of declaration order.
 */
enum class DetectionMode(val value: Int) {
    DISABLED(0),
    GPS(1),
    BEACON(2),
    BLUETOOTH(3)
}

@Entity(indices = [Index("vehicleId")])
class VehicleOdometer : Serializable {
    @PrimaryKey
    var vehicleId: String = ""
    var analyzedDistance: Double = 0.0
    var distance: Double = 0.0
    var estimatedYearDistance: Double = 0.0
    var estimatedYearNbTrip: Int = 0
    var offsetDistance: Double = 0.0
    var realDistance: Double = 0.0
    var yearAnalyzedDistance: Double = 0.0
    var updateDate: Date? = null
}

@Entity(primaryKeys = ["vehicleId", "historyId"], indices = [Index("vehicleId")])
class VehicleOdometerHistory(var vehicleId: String, var historyId: Int) : Serializable {
    var analyzedDistance: Double = 0.0
    var distance: Double = 0.0
    var offsetDistance: Double = 0.0
    var realDistance: Double = 0.0
    var yearAnalyzedDistance: Double = 0.0
    var updateDate: Date? = null
}
