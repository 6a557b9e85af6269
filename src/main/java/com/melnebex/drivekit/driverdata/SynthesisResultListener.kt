/*
 * Turns the boolean outcome of a synthesis sync into a SynthesisStatus and answers the caller with
 * the synthesis read from preferences, after clearing the callback stored on
 * DriveKitDriverData.requestSyncSynthesisListener.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.driverdata.synthesis.SynthesisCallback
import com.melnebex.drivekit.driverdata.synthesis.SynthesisQueryListener
import com.melnebex.drivekit.driverdata.synthesis.SynthesisStatus

internal class SynthesisResultListener(private val listener: SynthesisQueryListener) : SynthesisCallback {

    override fun onResult(success: Boolean) {
        val synthesisListener = DriveKitDriverData.requestSyncSynthesisListener.callback
        DriveKitDriverData.requestSyncSynthesisListener.callback = null
        // A failure still returns the stored synthesis, hence the CACHE_ONLY status.
        listener.onResponse(
            if(success) SynthesisStatus.NO_ERROR else SynthesisStatus.FAILED_TO_SYNC_SYNTHESIS_CACHE_ONLY,
            DriveKitDriverData.getSynthesisPref()
        )
    }
}
