/*
 * Fetches the last known position from Google Play services' fused location client and passes it
 * to a listener through LastKnownLocationCallback.
 */
package com.melnebex.drivekit.tripanalysis.service.fusedlocation

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.app.ActivityCompat
import com.melnebex.drivekit.core.DriveKit
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices

internal class FusedLocationProvider {
    private val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(DriveKit.applicationContext)

    fun requestLastLocation(listener: LastKnownLocationListener) {
        // Both fine and coarse location permissions must be granted; otherwise no request is made
        // and the listener is never called.
        if (ActivityCompat.checkSelfPermission(DriveKit.applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(DriveKit.applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The callback fires only on success, and the location it passes on may be null when
            // none is cached.
            fusedLocationClient.lastLocation.addOnSuccessListener(LastKnownLocationCallback(listener)::invoke)
        }
    }

    interface LastKnownLocationListener {
        fun onLastKnownLocationRetrieved(location: Location?)
    }
}
