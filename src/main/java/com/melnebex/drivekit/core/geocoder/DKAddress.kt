package com.melnebex.drivekit.core.geocoder

import java.io.Serializable

/**
 * Address data
 *
 * @property city name of the city
 * @property address address text
 */
data class DKAddress(
    val city: String?,
    val address: String
) : Serializable {

    companion object {
        /**
         * Placeholder text for a missing value. This class never fills it in itself.
         */
        const val unknownValue = "N/A"
    }
}
