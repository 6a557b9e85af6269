/*
 * Logbook status code of a trip, with an optional update date.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable
import java.util.Date

data class Logbook(val status: Int, val updateDate: Date?) : Serializable
