/*
 * Room entity for a recorded trip, one row per itinId, plus the transportation mode codes. Every
 * nested result group is @Embedded under its own prefix, so a trip is one wide row, and a null
 * group leaves its columns null. DBTrip is Serializable, so every embedded type must be
 * Serializable too, or Java serialization of a trip fails with NotSerializableException.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.google.gson.Gson
import java.io.Serializable
import java.util.Date

/**
 * The third index names a column built from the DeclaredTransportationMode_ prefix and the field
 * name, so renaming either one makes Room reject the index at build time.
 */
@Entity(
    indices = [
        Index("endDate"),
        Index("transportationMode"),
        Index("DeclaredTransportationMode_transportationMode")
    ]
)
class DBTrip(@PrimaryKey var itinId: String) : Serializable {
    /**
     * Defaults to the time the object is created, so a trip whose end date is never set carries
     * its creation time.
     */
    var endDate: Date = Date()
    var startDate: Date? = null
    var vehicleId: String? = null
    /**
     * Stored as the mode's Int code, such as 1 for CAR, while the declared mode below is stored as
     * a TransportationMode enum.
     */
    var transportationMode: Int = TransportationMode.UNKNOWN.value
    var departureCity: String = ""
    var arrivalCity: String = ""
    var departureAddress: String = ""
    var arrivalAddress: String = ""
    var safetyEventsSynced: Boolean = false
    var unscored: Boolean = false
    /**
     * Holds the metadata map as a JSON string; an empty map is "{}", which is also the default.
     */
    var metaData: String = "{}"
    /**
     * Has no prefix, so TripStatistics columns take their bare field names, such as duration and
     * distance; a new DBTrip field with one of those names would clash.
     */
    @Embedded
    var tripStatistics: TripStatistics? = null
    /**
     * On read, Room sets an embedded property to null only when all of its columns are null;
     * otherwise it builds the object.
     */
    @Embedded(prefix = "BrakeWear_")
    var brakeWear: BrakeWear? = null
    @Embedded(prefix = "EcoDriving_")
    var ecoDriving: EcoDriving? = null
    @Embedded(prefix = "FuelEstimation_")
    var fuelEstimation: FuelEstimation? = null
    @Embedded(prefix = "Safety_")
    var safety: Safety? = null
    @Embedded(prefix = "TireWear_")
    var tireWear: TireWear? = null
    @Embedded(prefix = "DriverDistraction_")
    var driverDistraction: DriverDistraction? = null
    @Embedded(prefix = "Logbook_")
    var logbook: Logbook? = null
    @Embedded(prefix = "Pollutants_")
    var pollutants: Pollutants? = null
    @Embedded(prefix = "DeclaredTransportationMode_")
    var declaredTransportationMode: DeclaredTransportationMode? = null
    @Embedded(prefix = "ManeuverData_")
    var maneuverData: ManeuverData? = null
    @Embedded(prefix = "EvaluationData_")
    var evaluationData: EvaluationData? = null
    @Embedded(prefix = "SpeedingStatistics_")
    var speedingStatistics: SpeedingStatistics? = null
    @Embedded(prefix = "EnergyEstimation_")
    var energyEstimation: EnergyEstimation? = null

    /**
     * Gson writes the map as a JSON object; for example, mapOf("a" to "b") becomes {"a":"b"}.
     * Taking a Map keeps this overload apart from the String setter generated for metaData.
     */
    fun setMetaData(metaData: Map<String, String>) {
        this.metaData = Gson().toJson(metaData)
    }
}

enum class TransportationMode(val value: Int) {
    UNKNOWN(0),
    CAR(1),
    MOTO(2),
    TRUCK(3),
    BUS(4),
    TRAIN(5),
    BOAT(6),
    BIKE(7),
    FLIGHT(8),
    SKIING(9),
    ON_FOOT(10),
    IDLE(11),
    OTHER(12);

    /**
     * True for codes above TRUCK's 3, so BUS through OTHER count as alternative, while UNKNOWN,
     * CAR, MOTO and TRUCK don't. A new mode's code decides which side it falls on.
     */
    fun isAlternative(): Boolean = value > TRUCK.value

    companion object {
        /**
         * Looks up by code, not position; an unknown code such as 13 gives UNKNOWN.
         */
        fun getEnum(value: Int): TransportationMode = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}

data class TripStatistics(
    var duration: Double,
    var drivingDuration: Double,
    var idlingDuration: Double,
    var drivingPercentage: Double,
    var idlingPercentage: Double,
    var distance: Double,
    var speedMean: Double,
    var subdispNb: Int,
    var day: Boolean,
    var meteo: Int,
    var weekday: Boolean
) : Serializable

data class EcoDriving(
    var score: Double,
    var scoreAccel: Double,
    var scoreMain: Double,
    var scoreDecel: Double,
    var stdDevAccel: Double,
    var stdDevMain: Double,
    var stdDevDecel: Double,
    var energyClass: Int
) : Serializable

data class FuelEstimation(
    var co2Mass: Double,
    var co2Emission: Double,
    var fuelVolume: Double,
    var fuelConsumption: Double,
    var idleFuelVolume: Double,
    var idleFuelPercentage: Double,
    var idleFuelConsumption: Double,
    var idleCo2Emission: Double,
    var idleCo2Mass: Double,
    var engineTempStatus: Boolean,
    var coldFuelVolume: Double
) : Serializable

data class Safety(
    var safetyScore: Double,
    var nbAdh: Int,
    var nbAccel: Int,
    var nbDecel: Int,
    var nbAdhCrit: Int,
    var nbAccelCrit: Int,
    var nbDecelCrit: Int
) : Serializable

data class TireWear(
    var frontTireWear: Int,
    var rearTireWear: Int,
    var frontTireDistance: Int,
    var rearTireDistance: Int,
    var frontTireAutonomy: Int,
    var rearTireAutonomy: Int,
    var frontTireTotalWear: Double,
    var rearTireTotalWear: Double,
    var frontTireWearRate: Double,
    var rearTireWearRate: Double
) : Serializable

data class BrakeWear(
    var frontBrakePadWear: Int,
    var rearBrakePadWear: Int,
    var frontBrakeDistance: Int,
    var rearBrakeDistance: Int,
    var frontBrakeAutonomy: Int,
    var rearBrakeAutonomy: Int,
    var frontBrakeTotalWear: Double,
    var rearBrakeTotalWear: Double,
    var frontBrakeWearRate: Double,
    var rearBrakeWearRate: Double
) : Serializable

data class DriverDistraction(
    var nbUnlock: Int,
    var durationUnlock: Double,
    var durationPercentUnlock: Double,
    var distanceUnlock: Double,
    var distancePercentUnlock: Double,
    var score: Double,
    var scoreUnlock: Double?,
    var scoreCall: Double?
) : Serializable

data class Logbook(var status: Int, var updateDate: Date?) : Serializable

data class Pollutants(var soot: Double, var nox: Double, var hc: Double, var co: Double) : Serializable

/**
 * Its transportationMode is the enum itself, stored in the indexed
 * DeclaredTransportationMode_transportationMode column.
 */
data class DeclaredTransportationMode(
    var transportationMode: TransportationMode,
    var comment: String?,
    var passenger: Boolean?
) : Serializable

data class ManeuverData(
    var nbStraightReverseDrivings: Int?,
    var nbCurveReverseDrivings: Int?,
    var nbTurns: Int?,
    var nbHillStarts: Int?,
    var nbRoundAbouts: Int?,
    var nbEmergencyStops: Int?,
    var nbAngledParkings: Int?,
    var nbParallelParkings: Int?,
    var nbBayParkings: Int?
) : Serializable

data class EvaluationData(var evaluation: Int?, var comment: String?) : Serializable

data class SpeedingStatistics(
    var distance: Int,
    var duration: Int,
    var speedingDistance: Int,
    var speedingDuration: Int,
    var score: Double
) : Serializable

data class EnergyEstimation(
    var energy: Double,
    var energyOpti: Double,
    var energyConsumption: Double,
    var energyOptiConsumption: Double
) : Serializable
