/*
 * Pollutant amounts for a trip: soot, nox, hc and co values.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class Pollutants(val soot: Double, val nox: Double, val hc: Double, val co: Double) : Serializable
