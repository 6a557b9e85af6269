/*
 * Handles the result of sending a driver's feedback on one trip advice. It unregisters the request
 * listener and, if the send succeeded, writes the evaluation, feedback and comment into the stored
 * advice before reporting the boolean result.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.trip.TripAdviceFeedbackQueryListener
import com.melnebex.drivekit.driverdata.trip.TripStateCallback

internal class TripAdviceFeedbackSyncListener(
        private val itinId: String,
        private val adviceId: String,
        private val listener: TripAdviceFeedbackQueryListener,
        private val evaluation: Int,
        private val feedback: Int,
        private val comment: String?) : TripStateCallback {

    override fun onResult(status: Boolean) {
        NetworkingTaskManager.unregisterRequestListener(
            "drivekit-set-trip-feedback-$itinId-$adviceId"
        )
        if(status){
            //update trip advice in db
            DbTripAccess.findTrip(itinId).executeOneTrip()?.let { tripWithRelations ->
                tripWithRelations.tripAdvices.forEachIndexed { index, tripAdvice ->
                    if(tripAdvice.id == adviceId){
                        tripWithRelations.tripAdvices[index].apply {
                            this.evaluation = this@TripAdviceFeedbackSyncListener.evaluation
                            this.feedback = this@TripAdviceFeedbackSyncListener.feedback
                            this.comment = this@TripAdviceFeedbackSyncListener.comment
                        }
                        DbTripAccess.saveTripAdvice(tripWithRelations.tripAdvices[index])
                    }
                }
            }
        }
        // This runs on both outcomes, after any database write.
        listener.onResponse(status)
    }
}
