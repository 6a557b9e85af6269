/*
 * Describes how a trip and its detail rows are stored in Room and reassembled. Each detail entity
 * is its own table whose indexed itinId column is a foreign key to DBTrip with cascade delete, so
 * removing a trip row removes its details. TripWithRelations embeds one DBTrip and lets Room fill
 * each list with the rows sharing its itinId; toTrip then copies everything into a Trip. Route is
 * keyed by itinId but declares no foreign key, so it is not removed with its trip.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.Relation
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable

class TripWithRelations(@Embedded var trip: DBTrip) : Serializable {
    @Relation(parentColumn = "itinId", entityColumn = "itinId")
    var tripAdvices: List<TripAdvice> = listOf()
    @Relation(parentColumn = "itinId", entityColumn = "itinId")
    var safetyEvents: List<SafetyEvent> = listOf()
    @Relation(parentColumn = "itinId", entityColumn = "itinId")
    var fuelEstimationDrivingContexts: List<FuelEstimationDrivingContext> = listOf()
    @Relation(parentColumn = "itinId", entityColumn = "itinId")
    var safetyContexts: List<SafetyContext> = listOf()
    @Relation(parentColumn = "itinId", entityColumn = "itinId")
    var ecoDrivingContexts: List<EcoDrivingContext> = listOf()
    @Relation(parentColumn = "itinId", entityColumn = "itinId")
    var calls: List<Call> = listOf()
    @Relation(parentColumn = "itinId", entityColumn = "itinId")
    var speedLimitContexts: List<SpeedLimitContext> = listOf()
    @Relation(parentColumn = "itinId", entityColumn = "itinId")
    var advancedEnergyEstimations: List<AdvancedEnergyEstimation> = listOf()

    /**
     * Builds the Trip positionally, so the argument order must follow the Trip constructor. The
     * stored transportation mode is decoded with TransportationMode.getEnum. metaData is parsed
     * from JSON with Gson, and the anonymous TypeToken subclass preserves the Map<String, String>
     * generic type that erasure would otherwise lose.
     */
    fun toTrip(): Trip = Trip(
        trip.itinId,
        trip.startDate,
        trip.endDate,
        trip.vehicleId,
        TransportationMode.getEnum(trip.transportationMode),
        trip.departureCity,
        trip.arrivalCity,
        trip.departureAddress,
        trip.arrivalAddress,
        trip.unscored,
        Gson().fromJson(trip.metaData, object : TypeToken<Map<String, String>>() {}.type),
        trip.tripStatistics,
        trip.brakeWear,
        trip.ecoDriving,
        trip.fuelEstimation,
        trip.safety,
        trip.tireWear,
        trip.driverDistraction,
        trip.logbook,
        trip.pollutants,
        trip.declaredTransportationMode,
        trip.maneuverData,
        trip.evaluationData,
        trip.speedingStatistics,
        trip.energyEstimation,
        tripAdvices,
        safetyEvents,
        fuelEstimationDrivingContexts,
        safetyContexts,
        ecoDrivingContexts,
        calls,
        speedLimitContexts,
        advancedEnergyEstimations
    )
}

/**
 * Because of the foreign key, an advice row can only be inserted once its DBTrip row exists.
 * Deleting that trip cascades to its advices.
 */
@Entity(
    foreignKeys = [ForeignKey(entity = DBTrip::class, parentColumns = ["itinId"], childColumns = ["itinId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("itinId")]
)
data class TripAdvice(
    var id: String?,
    var itinId: String,
    var title: String?,
    var message: String?,
    var messageId: String?,
    var theme: String?
) : Serializable {
    /**
     * Declared in the body, so feedback, evaluation and comment are still stored as columns but
     * are left out of the data class equals, hashCode, copy and toString.
     */
    var feedback: Int = 0
    var evaluation: Int = 0
    var comment: String? = null
    /**
     * With autoGenerate, a uniqueId of 0 lets Room assign a new key on insert. Because the key
     * sits in the body, two rows with equal constructor fields compare equal despite different
     * keys. Every detail entity below uses the same key pattern.
     */
    @PrimaryKey(autoGenerate = true)
    var uniqueId: Long = 0
}

@Entity(
    foreignKeys = [ForeignKey(entity = DBTrip::class, parentColumns = ["itinId"], childColumns = ["itinId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("itinId")]
)
data class SafetyEvent(
    var itinId: String,
    var velocity: Double,
    var value: Double,
    var type: Int,
    var time: Double,
    var longitude: Double,
    var level: Int,
    var latitude: Double,
    var heading: Double,
    var elevation: Double,
    var distance: Double
) : Serializable {
    @PrimaryKey(autoGenerate = true)
    var uniqueId: Long = 0
}

@Entity(
    foreignKeys = [ForeignKey(entity = DBTrip::class, parentColumns = ["itinId"], childColumns = ["itinId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("itinId")]
)
data class FuelEstimationDrivingContext(
    var itinId: String,
    var contextId: Int,
    var distance: Double,
    var duration: Double,
    var co2Mass: Double,
    var co2Emission: Double,
    var fuelVolume: Double,
    var fuelConsumption: Double
) : Serializable {
    @PrimaryKey(autoGenerate = true)
    var uniqueId: Long = 0
}

@Entity(
    foreignKeys = [ForeignKey(entity = DBTrip::class, parentColumns = ["itinId"], childColumns = ["itinId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("itinId")]
)
data class SafetyContext(
    var itinId: String,
    var contextId: Int,
    var distance: Double,
    var duration: Double,
    var nbAdh: Int,
    var nbAccel: Int,
    var nbDecel: Int,
    var nbAdhCrit: Int,
    var nbAccelCrit: Int,
    var nbDecelCrit: Int,
    var safetyScore: Double
) : Serializable {
    @PrimaryKey(autoGenerate = true)
    var uniqueId: Long = 0
}

@Entity(
    foreignKeys = [ForeignKey(entity = DBTrip::class, parentColumns = ["itinId"], childColumns = ["itinId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("itinId")]
)
data class EcoDrivingContext(
    var itinId: String,
    var contextId: Int,
    var distance: Double,
    var duration: Double,
    var efficiencyScore: Double,
    var scoreAccel: Double,
    var scoreMain: Double,
    var scoreDecel: Double
) : Serializable {
    @PrimaryKey(autoGenerate = true)
    var uniqueId: Long = 0
}

@Entity(
    foreignKeys = [ForeignKey(entity = DBTrip::class, parentColumns = ["itinId"], childColumns = ["itinId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("itinId")]
)
data class Call(
    var itinId: String,
    var start: Double,
    var end: Double,
    var duration: Int,
    var durationPercent: Int,
    var distance: Int,
    var distancePercent: Int,
    var type: CallType,
    var audioSystem: AudioSystem,
    var audioInput: String?,
    var audioOutput: String?,
    var audioName: String?,
    var bluetoothClass: Int,
    var isForbidden: Boolean
) : Serializable {
    @PrimaryKey(autoGenerate = true)
    var uniqueId: Long = 0
}

enum class CallType {
    INCOMING,
    OUTGOING,
    UNKNOWN
}

enum class AudioSystem {
    MICRO,
    SPEAKER,
    BLUETOOTH,
    HEADSET,
    UNKNOWN
}

/**
 * The index carries an explicit name instead of the one Room derives from the class name; renaming
 * it changes the index Room expects in the schema.
 */
@Entity(
    foreignKeys = [ForeignKey(entity = DBTrip::class, parentColumns = ["itinId"], childColumns = ["itinId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("itinId", name = "index_SpeedingLimitContext_itinId")]
)
data class SpeedLimitContext(
    var itinId: String,
    var speedLimit: Int,
    var distance: Int,
    var duration: Int,
    var speedingDistance: Int,
    var speedingDuration: Int,
    var score: Double
) : Serializable {
    @PrimaryKey(autoGenerate = true)
    var uniqueId: Long = 0
}

@Entity(
    foreignKeys = [ForeignKey(entity = DBTrip::class, parentColumns = ["itinId"], childColumns = ["itinId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("itinId")]
)
data class AdvancedEnergyEstimation(
    var itinId: String,
    var contextId: Int,
    var distance: Double,
    var duration: Double,
    var energy: Double,
    var energyOpti: Double,
    var energyConsumption: Double,
    var energyOptiConsumption: Double
) : Serializable {
    @PrimaryKey(autoGenerate = true)
    var uniqueId: Long = 0
}

/**
 * Stores a trip's coordinates as separate latitude and longitude lists plus nullable screen, call
 * and speeding lists. With no foreign key to DBTrip, these rows must be cleared on their own.
 */
@Entity
class Route(@PrimaryKey var itinId: String) : Serializable {
    var latitude: List<Double> = listOf()
    var longitude: List<Double> = listOf()
    var screenLockedIndex: List<Int>? = null
    var screenLockedTime: List<Int>? = null
    var screenStatus: List<Int>? = null
    var callIndex: List<Int>? = null
    var callTime: List<Int>? = null
    var speedingIndex: List<Int>? = null
    var speedingTime: List<Int>? = null
}
