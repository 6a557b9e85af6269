/*
 * Maps coaching types and themes to Android resource IDs for their titles, icons and colors, so
 * views can render a coaching item from its enum value alone. Every function is an exhaustive when
 * used as an expression with no else branch. Adding a constant to DKCoachingType or
 * DKCoachingTheme therefore stops compilation until each mapping here covers it. Types get a
 * title, an icon and a color; themes get only an icon and a title.
 */
package com.melnebex.tripmanager.model

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.melnebex.R
import com.melnebex.drivekit.databaseutils.entity.DKCoachingTheme
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType

/**
 * Returns a string resource ID rather than text; callers resolve it through a Context, e.g.
 * getString on MESSAGING's result yields the coach messages title.
 */
fun DKCoachingType.getTitleResId() : Int {
    return when(this) {
        DKCoachingType.MESSAGING -> R.string.coach_messages_title
        DKCoachingType.REPORT_AND_ADVICE -> R.string.hints_title
        DKCoachingType.TIPS -> R.string.tricks_title
    }
}

@DrawableRes
fun DKCoachingType.getIconResId() : Int {
    return when (this) {
        DKCoachingType.MESSAGING -> R.drawable.ic_coaching_coach_message_black
        DKCoachingType.REPORT_AND_ADVICE -> R.drawable.ic_coaching_assesment_black
        DKCoachingType.TIPS ->  R.drawable.ic_coaching_useful_tips_black
    }
}

@ColorRes
fun DKCoachingType.getColorResId() : Int {
    return when (this) {
        DKCoachingType.MESSAGING -> R.color.colorCoachingMessaging
        DKCoachingType.REPORT_AND_ADVICE -> R.color.colorCoachingAdvice
        DKCoachingType.TIPS -> R.color.colorCoachingCrowdCoaching
    }
}

@DrawableRes
fun DKCoachingTheme.getIconResId() : Int {
    return when (this) {
        DKCoachingTheme.GENERAL -> R.drawable.ic_coaching_topic_general
        DKCoachingTheme.INFORMATION -> R.drawable.ic_coaching_topic_information
        DKCoachingTheme.WARNING -> R.drawable.ic_coaching_topic_warning
        DKCoachingTheme.GOAL -> R.drawable.ic_coaching_topic_goal
        DKCoachingTheme.REMINDER -> R.drawable.ic_coaching_topic_reminder
        DKCoachingTheme.SCHEDULE -> R.drawable.ic_coaching_topic_schedule
        DKCoachingTheme.CONGRATS -> R.drawable.ic_coaching_topic_congrats
        DKCoachingTheme.REWARD -> R.drawable.ic_coaching_topic_reward
        DKCoachingTheme.PLACEHOLDER -> R.drawable.ic_coaching_topic_placeholder
        DKCoachingTheme.ECO_DRIVING -> R.drawable.ic_coaching_topic_ecodriving
        DKCoachingTheme.SAFETY -> R.drawable.ic_coaching_topic_safety
        DKCoachingTheme.ROAD_PREVENTION -> R.drawable.ic_coaching_topic_road_prevention
        DKCoachingTheme.WEATHER -> R.drawable.ic_coaching_topic_weather
        DKCoachingTheme.MAINTENANCE -> R.drawable.ic_coaching_topic_maintenance
        DKCoachingTheme.DRIVING_TECHNIQUE -> R.drawable.ic_coaching_topic_driving_technique
        DKCoachingTheme.LAW -> R.drawable.ic_coaching_topic_law
        DKCoachingTheme.FACT_AND_FIGURES -> R.drawable.ic_coaching_topic_facts_and_figures
        DKCoachingTheme.FUN -> R.drawable.ic_coaching_topic_fun
        DKCoachingTheme.GIFT -> R.drawable.ic_coaching_topic_gift
        DKCoachingTheme.WEEKLY -> R.drawable.ic_coaching_weekly
        DKCoachingTheme.MONTHLY -> R.drawable.ic_coaching_monthly
    }
}

@StringRes
fun DKCoachingTheme.getTitleResId() : Int {
    return when (this) {
        DKCoachingTheme.GENERAL -> R.string.coaching_message_type_general
        DKCoachingTheme.INFORMATION -> R.string.coaching_message_type_information
        DKCoachingTheme.WARNING -> R.string.coaching_message_type_warning
        DKCoachingTheme.GOAL -> R.string.coaching_message_type_goal
        DKCoachingTheme.REMINDER -> R.string.coaching_message_type_reminder
        DKCoachingTheme.SCHEDULE -> R.string.coaching_message_type_planning
        DKCoachingTheme.CONGRATS -> R.string.coaching_message_type_congrats
        // GIFT reuses the reward title, so GIFT and REWARD read the same and differ only by icon.
        DKCoachingTheme.GIFT -> R.string.coaching_message_type_reward
        DKCoachingTheme.REWARD -> R.string.coaching_message_type_reward
        DKCoachingTheme.PLACEHOLDER -> R.string.coaching_message_type_placeholder
        DKCoachingTheme.ECO_DRIVING -> R.string.coaching_message_type_ecodriving
        DKCoachingTheme.SAFETY -> R.string.coaching_message_type_safety
        DKCoachingTheme.ROAD_PREVENTION -> R.string.coaching_message_type_prevention
        DKCoachingTheme.WEATHER -> R.string.coaching_message_type_weather
        DKCoachingTheme.MAINTENANCE -> R.string.coaching_message_type_maintenance
        DKCoachingTheme.DRIVING_TECHNIQUE -> R.string.coaching_message_type_technique
        DKCoachingTheme.LAW -> R.string.coaching_message_type_law
        DKCoachingTheme.FACT_AND_FIGURES -> R.string.coaching_message_type_facts
        DKCoachingTheme.FUN -> R.string.coaching_message_type_fun
        DKCoachingTheme.WEEKLY -> R.string.coaching_message_type_weekly
        DKCoachingTheme.MONTHLY -> R.string.coaching_message_type_monthly
    }
}
