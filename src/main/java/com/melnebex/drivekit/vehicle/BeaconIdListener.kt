/*
 * Turns the reply to a beacon lookup by unique id into one call on the GetBeaconCallback. A
 * decoded VehicleGetBeaconIdResponse becomes SUCCESS with a Beacon built from its proximity UUID,
 * major, minor and unique id. A failed request is logged and reported with a placeholder Beacon.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Beacon
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconInfoStatus
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleGetBeaconIdResponse

internal class BeaconIdListener(private val listener: GetBeaconCallback) : RequestListener<VehicleGetBeaconIdResponse>(
    VehicleGetBeaconIdResponse::class.java) {
    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to get beacon from unique Id with status code : $statusCode, errorType : $errorType and message : $message")
        val status: VehicleBeaconInfoStatus = when (statusCode) {
            // Only a 404 counts as a beacon the server does not know; every other code, e.g. 500,
            // falls through to ERROR.
            404 -> VehicleBeaconInfoStatus.UNKNOWN_BEACON
            else -> VehicleBeaconInfoStatus.ERROR
        }
        listener.onBeaconInfo(status, Beacon(""))
    }

    override fun onResponse(response: VehicleGetBeaconIdResponse) {
        listener.onBeaconInfo(
            VehicleBeaconInfoStatus.SUCCESS,
            Beacon(response.proximityUuid, response.major, response.minor, response.uniqueId))
    }
}
