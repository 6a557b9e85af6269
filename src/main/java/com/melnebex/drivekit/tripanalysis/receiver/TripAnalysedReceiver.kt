/*
 * Base class for app receivers that get trip result broadcasts. The final onReceive checks the
 * "tripStatusExtra" CancelTrip value and passes a finished trip to onTripReceived or a
 * cancellation to onTripCancelled, so subclasses only implement those two hooks.
 */
package com.melnebex.drivekit.tripanalysis.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.extension.getSerializableExtraCompat
import com.melnebex.drivekit.tripanalysis.entity.PostGeneric
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse
import com.melnebex.drivekit.tripanalysis.service.recorder.CancelTrip

/**
 * Use instead the methods tripFinished() and tripCancelled() in TripListener
 */
@Deprecated("TripAnalysedReceiver will be removed in future versions. Please use instead the methods tripFinished() and tripCancelled() in TripListener")
abstract class TripAnalysedReceiver : BroadcastReceiver() {

    final override fun onReceive(context: Context, intent: Intent) {
        // The presence of a cancel status alone decides between the finished and cancelled
        // branches.
        val cancelTrip = intent.getSerializableExtraCompat("tripStatusExtra", CancelTrip::class.java)
        if (cancelTrip == null) {
            // For a finished trip, the broadcast must carry both the response and the posted data
            // extras, or these casts fail.
            val postRequestResponse = intent.getSerializableExtraCompat("postRequestResponseExtra",PostGenericResponse::class.java) as PostGenericResponse
            val postRequestData = intent.getSerializableExtraCompat("postRequestDataExtra",PostGeneric::class.java) as PostGeneric
            DriveKitLog.i("DriveKit Trip Analysis","Trip broadcast received")
            onTripReceived(context,postRequestData, postRequestResponse)
        }else {
            // cancel broadcast
            DriveKitLog.i("DriveKit Trip Analysis","Cancel trip broadcast received with status : ${cancelTrip.name}")
            onTripCancelled(context,cancelTrip)
        }
    }

    /**
     * Receives the data that was posted for the trip together with the backend's response.
     */
    abstract fun onTripReceived(context: Context, post: PostGeneric, response: PostGenericResponse)

    /**
     * Receives the CancelTrip status that explains why the trip was cancelled.
     */
    abstract fun onTripCancelled(context: Context, status: CancelTrip)
}
