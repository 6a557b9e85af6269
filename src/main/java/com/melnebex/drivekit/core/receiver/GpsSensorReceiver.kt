/*
 * Turns location-provider change broadcasts into GPS on/off calls for the listeners in the
 * companion list, sent only while a DriveKit user is connected. The new state is read from
 * LocationManager when the broadcast arrives, not taken from the intent.
 */
package com.melnebex.drivekit.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.utils.DKWeakList

internal class GpsSensorReceiver : BroadcastReceiver() {

    companion object {
        val listeners = DKWeakList<GpsStateChangeListener>()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null && intent != null &&
            LocationManager.PROVIDERS_CHANGED_ACTION == intent.action
        ) {
            // From Android Q the broadcast names the changed provider; a missing name is treated
            // as possibly GPS, so the event still goes through.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Ignore changes reported for a provider other than GPS
                val providerName = intent.getStringExtra(LocationManager.EXTRA_PROVIDER_NAME)
                if (providerName != null && providerName != LocationManager.GPS_PROVIDER) {
                    return
                }
            }
            if (DriveKit.isUserConnected()) {
                val locationManager =
                    context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                val gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                listeners.forEach { gpsListener ->
                    gpsListener.onGpsStateChange(gpsEnable)
                }
            }
        }
    }
}
