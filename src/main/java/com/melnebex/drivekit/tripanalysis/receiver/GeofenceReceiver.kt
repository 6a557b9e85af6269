/*
 * Starts trips in GEOZONE mode when Play Services reports that the device has left a geofence. It
 * uses the same configuration gate as the Bluetooth path, minus the Bluetooth permission check.
 * Errors are logged with their readable status string, and any transition other than an exit is
 * logged as invalid. An exit always signals a potential trip start, but it starts a trip only when
 * auto start is enabled. Unlike the Bluetooth path, there is no AutoStartUtils check.
 */
package com.melnebex.drivekit.tripanalysis.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode
import com.melnebex.drivekit.tripanalysis.service.recorder.TripRecorderManager
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingEvent

class GeofenceReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (DriveKit.isConfigured() && DriveKitTripAnalysis.isConfigured &&
            (TripAnalysisConfig.autoStartActivate || TripAnalysisConfig.monitorPotentialTripStart)
        ) {
            intent?.let {
                // An intent that holds no geofencing data gives no event, and the following let
                // then skips it silently.
                val geofencingEvent = GeofencingEvent.fromIntent(intent)
                geofencingEvent?.let {
                    if (geofencingEvent.hasError()) {
                        // getStatusCodeString maps the numeric error code to a readable name for
                        // the log.
                        val errorMessage = GeofenceStatusCodes.getStatusCodeString(geofencingEvent.errorCode)
                        DriveKitLog.e("DriveKit Trip Analysis","Geofencing event has error : $errorMessage")

                    } else {
                        val geofenceTransition = geofencingEvent.geofenceTransition

                        // Test that the reported transition was an exit from the geofence
                        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                            DriveKitLog.i("DriveKit Trip Analysis","Geofence transition exit received")
                            // Signalled on every exit, even when only potential-start monitoring
                            // is enabled.
                            TripRecorderManager.triggerPotentialTripStart(StartMode.GEOZONE, true)
                            if (TripAnalysisConfig.autoStartActivate) {
                                TripRecorderManager.stateManager.startTrip(StartMode.GEOZONE)
                            }
                        } else {
                            DriveKitLog.e("DriveKit Trip Analysis", "Invalid transition type")
                        }
                    }
                }
            }
        }

    }
}
