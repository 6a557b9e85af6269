/*
 * Serializable pairing of a badge theme key with its ordered levels.
 */
package com.melnebex.drivekit.driverachievement.badge

import java.io.Serializable

data class BadgeResponse
/**
 * Badge Configuration
 */(
        val themeKey: String,
        val levels: List<BadgeLevel>
):Serializable
