/*
 * Turns the server's answer to a beacon battery-level update into a VehicleBeaconBatteryStatus for
 * a BeaconBatteryStatusListener, logging failures; the response body is never read.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconBatteryStatus

internal class BeaconBatteryRequestListener(
    private val listener: BeaconBatteryStatusListener
) : RequestListener<Any>(Any::class.java) {
    override fun onErrorResponse(
        statusCode: Int,
        errorType: RequestError,
        message: String
    ) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to update beacon battery level with status code : $statusCode, errorType : $errorType and message : $message"
        )

        // The status starts as ERROR and is overridden only for 403 (INVALID_BEACON) and 404
        // (UNKNOWN_BEACON), so a 500 stays ERROR.
        var status = VehicleBeaconBatteryStatus.ERROR
        when (statusCode) {
            403 -> status = VehicleBeaconBatteryStatus.INVALID_BEACON
            404 -> status = VehicleBeaconBatteryStatus.UNKNOWN_BEACON
        }
        listener.onBatteryStatus(status)
    }

    override fun onResponse(response: Any) {
        // Any successful response counts as SUCCESS, whatever it contains.
        listener.onBatteryStatus(VehicleBeaconBatteryStatus.SUCCESS)
    }
}
