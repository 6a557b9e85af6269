/*
 * Registers and removes a single geofence with the Play services geofencing client and sends its
 * transitions to GeofenceReceiver. initialize must run first, because every other method uses the
 * lateinit client and PendingIntent; without it they throw UninitializedPropertyAccessException.
 * resetGeofence removes every geofence tied to that PendingIntent and adds a new one at the given
 * coordinates only after the removal succeeds. removeAllGeofences also deletes the stored geozone
 * coordinates. Outcomes are only logged and never returned.
 */
package com.melnebex.drivekit.tripanalysis.service.autostart

import android.Manifest
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.tripanalysis.receiver.GeofenceReceiver
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices

@SuppressLint("MissingPermission", "UnspecifiedImmutableFlag")
internal object GeofenceManager {
    private lateinit var geofencingClient: GeofencingClient
    private lateinit var pendingIntent: PendingIntent

    /**
     * Builds the same broadcast intent with request code 0 on every call.
     * removeGeofences(pendingIntent) therefore matches the geofences registered through
     * addGeofence. From API 31 an explicit mutability flag is needed, and FLAG_MUTABLE lets the
     * system fill in the transition extras when it broadcasts.
     */
    fun initialize() {
        geofencingClient = LocationServices.getGeofencingClient(DriveKit.applicationContext)
        val intent = Intent(DriveKit.applicationContext, GeofenceReceiver::class.java)
        pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(DriveKit.applicationContext, 0, intent, PendingIntent.FLAG_MUTABLE)
        } else {
            PendingIntent.getBroadcast(DriveKit.applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }

    /**
     * Uses a fixed request id, so adding again replaces the earlier geofence instead of adding a
     * second one. The region has a 120 m radius, fires only on exit and never expires.
     */
    fun addGeofence(latitude: Double, longitude: Double) {
        val geofence = Geofence.Builder()
            .setRequestId("drivekit-geofence")
            .setCircularRegion(latitude, longitude, 120f)
            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
            .setExpirationDuration(Geofence.NEVER_EXPIRE)
            .build()

        val geofenceList = listOf(geofence)
        val geofenceRequest = GeofencingRequest.Builder()
            .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
            .addGeofences(geofenceList)
            .build()

        // Without fine location permission no request is sent and the call only logs an error, so
        // no geofence exists afterwards.
        if (ActivityCompat.checkSelfPermission(
                DriveKit.applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED) {
            // Registration is asynchronous. The method returns before either listener runs.
            geofencingClient.addGeofences(geofenceRequest, pendingIntent)
                .addOnSuccessListener { onAddGeofenceSuccess(latitude, longitude) }
                .addOnFailureListener { exception ->
                    onAddGeofenceFailure(
                        latitude,
                        longitude,
                        exception
                    )
                }
        } else {
            DriveKitLog.e(
                "DriveKit Trip Analysis",
                "Could not add new geofence : ACCESS_FINE_LOCATION permission is not authorized"
            )
        }
    }

    private fun onAddGeofenceSuccess(latitude: Double, longitude: Double) {
        DriveKitLog.i("DriveKit Trip Analysis", "Geofence registered with coordinates: $latitude, $longitude")
    }

    private fun onAddGeofenceFailure(latitude: Double, longitude: Double, exception: Exception) {
        // The log line carries only the coordinates, so the exception detail shows only in the
        // printed stack trace.
        exception.printStackTrace()
        DriveKitLog.e(
            "DriveKit Trip Analysis",
            "Geofence failed to register with coordinates: $latitude, $longitude"
        )
    }

    fun removeAllGeofences() {
        // The stored coordinates are cleared before the removal result is known. They stay cleared
        // even if the removal fails.
        DriveKitSharedPreferencesUtils.remove(listOf("drivekit-geozone-latitude", "drivekit-geozone-longitude"))

        // Removes every geofence registered with this PendingIntent, not only the one with the
        // fixed request id.
        geofencingClient.removeGeofences(pendingIntent)
            .addOnSuccessListener(ResetSuccessCallback::invoke)
            .addOnFailureListener { onRemoveGeofenceFailure(it) }
    }

    /**
     * If the removal fails, no new geofence is added and the earlier one may still be active.
     */
    fun resetGeofence(latitude: Double, longitude: Double) {
        geofencingClient.removeGeofences(pendingIntent)
            .addOnSuccessListener { onResetSuccess(latitude, longitude) }
            .addOnFailureListener { onResetGeofenceFailure(it) }
    }

    private fun onResetSuccess(latitude: Double, longitude: Double) {
        DriveKitLog.i("DriveKit Trip Analysis", "Geofence removed")
        // Re-adding goes through the same permission check, so a reset can leave no geofence when
        // permission was revoked.
        addGeofence(latitude, longitude)
    }

    private fun onResetGeofenceFailure(exception: Exception) {
        DriveKitLog.e("DriveKit Trip Analysis", "Geofence failed to removed : ${exception.localizedMessage}")
    }

    private fun onRemoveGeofenceFailure(exception: Exception) {
        DriveKitLog.e("DriveKit Trip Analysis", "Geofence failed to reset : ${exception.localizedMessage}")
    }
}
