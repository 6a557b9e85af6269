/*
 * Cancels the current trip as a user cancellation on any broadcast it receives; the context and
 * intent are never read, so both may be null.
 */
package com.melnebex.drivekit.tripanalysis.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.melnebex.drivekit.tripanalysis.service.recorder.CancelTrip
import com.melnebex.drivekit.tripanalysis.service.recorder.TripRecorderManager

class CancelReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        TripRecorderManager.stateManager.cancelTrip(CancelTrip.USER)
    }
}
