/*
 * Maps the server's answer to a detection-mode edit onto DetectionModeStatus. Any error becomes
 * ERROR after logging, and any response becomes SUCCESS without the body being read.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.vehicle.manager.DetectionModeStatus

internal class DetectionModeRequestListener(
    private val listener: DetectionModeStatusListener
) : RequestListener<Any>(Any::class.java) {

    override fun onErrorResponse(
        statusCode: Int,
        errorType: RequestError,
        message: String
    ) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to edit detection mode with status code : $statusCode, errorType : $errorType and message : $message"
        )
        // No status code is singled out here, unlike in the beacon and Bluetooth listeners.
        listener.onDetectionModeStatus(DetectionModeStatus.ERROR)
    }

    override fun onResponse(response: Any) {
        listener.onDetectionModeStatus(DetectionModeStatus.SUCCESS)
    }
}
