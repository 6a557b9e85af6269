/*
 * Callback reporting whether a reverse geocoding check finished successfully.
 */
package com.melnebex.drivekit.core.geocoder

interface CheckReverseGeocodeListener {
    fun onFinished(success: Boolean)
}
