/*
 * One serializable badge level, holding its text and icon keys, progress value and reaching
 * threshold.
 */
package com.melnebex.drivekit.driverachievement.badge

import java.io.Serializable

data class BadgeLevel (
        val nameKey: String,
        val iconKey: String,
        val defaultIconKey: String,
        val descriptionKey: String,
        val progressKey: String,
        val progressValue: Double,
        val congratsKey: String,
        val threshold: Int
):Serializable
