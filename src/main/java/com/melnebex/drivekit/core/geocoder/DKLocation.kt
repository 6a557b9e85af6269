/*
 * A latitude and longitude pair, both held as doubles.
 */
package com.melnebex.drivekit.core.geocoder

data class DKLocation(
    val latitude: Double,
    val longitude: Double
)
