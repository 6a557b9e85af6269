/*
 * Runs when the device reboots. If DriveKit is configured, it resends a trip saved under the
 * temporary-trip key and re-creates the geofence from saved coordinates; otherwise it only logs.
 * The class is also the Volley success and error callback for that resend: success is ignored and
 * errors are only logged.
 */
package com.melnebex.drivekit.tripanalysis.listener

import com.android.volley.Response
import com.android.volley.VolleyError
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.receiver.BootListener
import com.melnebex.drivekit.tripanalysis.entity.PostGeneric
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse
import com.melnebex.drivekit.tripanalysis.networking.TripPostManager
import com.melnebex.drivekit.tripanalysis.service.autostart.GeofenceManager
import com.melnebex.drivekit.tripanalysis.service.recorder.State
import com.melnebex.drivekit.tripanalysis.service.recorder.TripRecorderManager

internal class TripRebootListener : BootListener, Response.Listener<PostGenericResponse>, Response.ErrorListener {
    override fun onBoot() {
        if (DriveKit.isConfigured()) {
            // do the post if necessary
            if (DriveKitSharedPreferencesUtils.contains("drivekit-temporary-trip") &&
                    TripRecorderManager.stateManager.state == State.INACTIVE) {
                // The saved trip is handled only when the recorder is INACTIVE. Otherwise both the
                // post and the key removal are skipped, and the trip stays stored.
                val post = DriveKitSharedPreferencesUtils.getSerializable(
                        "drivekit-temporary-trip",
                        PostGeneric::class.java)
                post?.let {
                    TripPostManager.postTrip(it, this, this, false)
                }
                // Removed right after postTrip is called, whatever the post's outcome and even
                // when deserialization returned null, so this key is not handled again on a later
                // boot.
                DriveKitSharedPreferencesUtils.remove("drivekit-temporary-trip")
            }
            // re-add geofence if necessary
            if (DriveKitSharedPreferencesUtils.contains("drivekit-geozone-latitude") &&
                    DriveKitSharedPreferencesUtils.contains("drivekit-geozone-longitude")) {
                val longitude = DriveKitSharedPreferencesUtils.getString("drivekit-geozone-longitude")!!.toDouble()
                val latitude = DriveKitSharedPreferencesUtils.getString("drivekit-geozone-latitude")!!.toDouble()
                GeofenceManager.addGeofence(longitude, latitude)
            }
        } else {
            DriveKitLog.i("DriveKit Trip Analysis", ("Reboot (BroadcastReceiver): DriveKit is not initialized"))
        }
    }

    override fun onResponse(response: PostGenericResponse) {
    }

    override fun onErrorResponse(error: VolleyError) {
        // Errors with no localized message are dropped without a log.
        error.localizedMessage?.let {
            DriveKitLog.e("DriveKit Trip Analysis",("An error occurred when phone reboots, during trip post: $it"))
        }
    }
}
