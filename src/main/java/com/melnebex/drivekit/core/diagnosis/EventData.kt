/*
 * Serializable diagnosis record holding a date, a name and a value, all strings.
 */
package com.melnebex.drivekit.core.diagnosis

import java.io.Serializable

data class EventData(
    val date: String,
    val name: String,
    val value: String
) : Serializable
