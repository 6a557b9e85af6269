/*
 * Room type converters between entity field types and storable columns: dates as epoch
 * milliseconds, enums as integer codes, and lists and maps as Gson JSON text. Reading JSON back
 * goes through a reified TypeToken, so Gson sees the full generic type. Non-nullable collection
 * targets fall back to an empty collection when the column is null.
 */
package com.melnebex.drivekit.databaseutils

import androidx.room.TypeConverter
import com.melnebex.drivekit.databaseutils.entity.BadgeCharacteristics
import com.melnebex.drivekit.databaseutils.entity.ChallengeDriverRanked
import com.melnebex.drivekit.databaseutils.entity.ChallengeGroup
import com.melnebex.drivekit.databaseutils.entity.Context
import com.melnebex.drivekit.databaseutils.entity.DKCoachingTheme
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType
import com.melnebex.drivekit.databaseutils.entity.DKWeather
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.DriverRanked
import com.melnebex.drivekit.databaseutils.entity.TransportationMode
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date

/**
 * Keeps Java signatures as plain List<String> rather than wildcard types, which Room needs in
 * order to match converters to fields.
 */
@JvmSuppressWildcards
object Converters {
    private val gson = Gson()

    /**
     * The anonymous TypeToken subclass captures T with its type arguments, such as Map<String,
     * String>. Gson returns null for null input, which the callers replace with defaults.
     */
    private inline fun <reified T> fromJson(value: String?): T? = gson.fromJson(value, object : TypeToken<T>() {}.type)

    /**
     * Null passes through in both directions, and values are milliseconds since the epoch.
     */
    @TypeConverter
    fun timestampToDate(value: Long?): Date? = value?.let { Date(it) }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? = date?.time

    @TypeConverter
    fun detectionModeToInt(detectionMode: DetectionMode): Int = detectionMode.value

    /**
     * An integer that matches no DetectionMode makes first throw NoSuchElementException.
     */
    @TypeConverter
    fun intToDetectionMode(value: Int): DetectionMode = DetectionMode.values().first { it.value == value }

    @TypeConverter
    fun transportationModeToInt(transportationMode: TransportationMode): Int = transportationMode.value

    @TypeConverter
    fun intToTransportationMode(value: Int): TransportationMode = TransportationMode.getEnum(value)

    @TypeConverter
    fun coachingTypeToInt(type: DKCoachingType): Int = type.type

    @TypeConverter
    fun intToCoachingType(value: Int): DKCoachingType = DKCoachingType.getEnum(value)

    /**
     * Stores the ordinal, so reordering the DKCoachingTheme constants changes the meaning of
     * stored values.
     */
    @TypeConverter
    fun coachingThemeToInt(theme: DKCoachingTheme): Int = theme.ordinal

    @TypeConverter
    fun intToCoachingTheme(value: Int): DKCoachingTheme = DKCoachingTheme.getEnum(value)

    @TypeConverter
    fun weatherToInt(weather: DKWeather): Int = weather.value

    @TypeConverter
    fun intToWeather(value: Int): DKWeather = DKWeather.from(value)

    @TypeConverter
    fun contextToInt(context: Context): Int = context.value

    @TypeConverter
    fun intToContext(value: Int): Context = Context.getEnum(value)

    @TypeConverter
    fun stringMapToString(map: Map<String, String>): String = gson.toJson(map)

    @TypeConverter
    fun stringToStringMap(value: String?): Map<String, String> = fromJson(value) ?: mapOf()

    /**
     * Values come back as Gson's default types, so a stored Int reads back as a Double and nested
     * objects come back as maps.
     */
    @TypeConverter
    fun mapToString(map: Map<String, Any>): String = gson.toJson(map)

    @TypeConverter
    fun stringToMap(value: String?): Map<String, Any> = fromJson(value) ?: mapOf()

    @TypeConverter
    fun stringArrayToString(list: List<String>): String = gson.toJson(list)

    @TypeConverter
    fun stringToStringArray(value: String?): List<String> = fromJson(value) ?: listOf()

    /**
     * Nullable numeric lists stay null in both directions instead of becoming empty.
     */
    @TypeConverter
    fun doubleListToString(list: List<Double>?): String? = list?.let { gson.toJson(it) }

    @TypeConverter
    fun stringToDoubleList(value: String?): List<Double>? = fromJson(value)

    @TypeConverter
    fun intListToString(list: List<Int>?): String? = list?.let { gson.toJson(it) }

    @TypeConverter
    fun stringToIntList(value: String?): List<Int>? = fromJson(value)

    @TypeConverter
    fun challengeDriverRankedToString(list: List<ChallengeDriverRanked>?): String? = list?.let { gson.toJson(it) }

    @TypeConverter
    fun stringToChallengeDriverRanked(value: String?): List<ChallengeDriverRanked>? = fromJson(value)

    @TypeConverter
    fun challengeGroupsToString(list: List<ChallengeGroup>): String = gson.toJson(list)

    /**
     * The target is non-nullable, so a null column reads back as an empty list.
     */
    @TypeConverter
    fun stringToChallengeGroups(value: String?): List<ChallengeGroup> = fromJson(value) ?: listOf()

    @TypeConverter
    fun badgeCharacteristicsToString(list: List<BadgeCharacteristics>): String = gson.toJson(list)

    @TypeConverter
    fun stringToBadgeCharacteristics(value: String?): List<BadgeCharacteristics> = fromJson(value) ?: listOf()

    @TypeConverter
    fun driversRankedToString(list: List<DriverRanked>): String = gson.toJson(list)

    @TypeConverter
    fun stringToDriversRanked(value: String?): List<DriverRanked> = fromJson(value) ?: listOf()
}
