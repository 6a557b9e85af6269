/*
 * Room entity for coaching messages and the enums that classify them; each enum has its own rule
 * for turning a raw value into a constant.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date

@Entity
data class CoachingMessage(
    @PrimaryKey var messageId: String,
    var title: String?,
    var message: String,
    var emissionDate: Date,
    var startDate: Date?,
    var endDate: Date?,
    var read: Boolean,
    var senderFirstName: String,
    var senderLastName: String,
    var type: DKCoachingType,
    var theme: DKCoachingTheme,
    var reportType: DKReportType?
) : Serializable

enum class DKCoachingType(val type: Int) {
    MESSAGING(0),
    TIPS(1),
    REPORT_AND_ADVICE(2);

    companion object {
        /**
         * Matches on the type number, not the position; an unknown number such as 5 falls back to
         * MESSAGING.
         */
        fun getEnum(type: Int): DKCoachingType = values().firstOrNull { it.type == type } ?: MESSAGING
    }
}

enum class DKCoachingTheme {
    GENERAL,
    INFORMATION,
    WARNING,
    GOAL,
    REMINDER,
    SCHEDULE,
    CONGRATS,
    REWARD,
    PLACEHOLDER,
    ECO_DRIVING,
    SAFETY,
    ROAD_PREVENTION,
    WEATHER,
    MAINTENANCE,
    DRIVING_TECHNIQUE,
    LAW,
    FACT_AND_FIGURES,
    FUN,
    GIFT,
    WEEKLY,
    MONTHLY;

    companion object {
        /**
         * Matches by position among the 21 constants: 0 is GENERAL, 9 is ECO_DRIVING and 20 is
         * MONTHLY. Any index outside 0..20, such as -1 or 21, gives GENERAL. Reordering the
         * constants changes what stored indices mean.
         */
        fun getEnum(theme: Int): DKCoachingTheme = values().getOrElse(theme) { GENERAL }
    }
}

enum class DKReportType {
    SAFETY,
    ECO_DRIVING,
    DISTRACTION,
    SPEEDING;

    companion object {
        /**
         * Compares names exactly, so null, an unknown name, or lower case such as "safety" all
         * give null.
         */
        fun getEnum(reportType: String?): DKReportType? = values().firstOrNull { it.name == reportType }
    }
}
