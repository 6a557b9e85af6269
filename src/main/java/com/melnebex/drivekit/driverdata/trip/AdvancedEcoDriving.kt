/*
 * Serializable wrapper around a list of EcoDrivingContext entries.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class AdvancedEcoDriving(
    val ecoDrivingContext: List<EcoDrivingContext>
) : Serializable
