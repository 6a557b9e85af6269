/*
 * Callback that receives reverse geocoded addresses, any of which may be null.
 */
package com.melnebex.drivekit.core.geocoder

interface DKReverseGeocoderListener {
    fun onResponse(addresses: List<DKAddress?>)
}
