/*
 * Completes a beacon-removal request for one vehicle. On success it clears the vehicle's beacon,
 * saves the vehicle locally and reports SUCCESS. On an HTTP error it logs and reports
 * UNKNOWN_VEHICLE for 404 or ERROR otherwise, leaving the stored vehicle untouched.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconRemoveStatus

/**
 * The reply body is decoded as Any and never read; only the fact that a success arrived matters.
 */
internal class RemoveBeaconListener(private val vehicle: Vehicle, private val listener: RemoveBeaconCallback) : RequestListener<Any>(
    Any::class.java) {
    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to remove beacon with status code : $statusCode, errorType : $errorType and message : $message")
        val status = when (statusCode) {
            404 -> VehicleBeaconRemoveStatus.UNKNOWN_VEHICLE
            else -> VehicleBeaconRemoveStatus.ERROR
        }
        listener.onBeaconRemoveStatus(status)
    }

    override fun onResponse(response: Any) {
        vehicle.beacon = null
        DbVehicleAccess.saveVehicle(vehicle)
        listener.onBeaconRemoveStatus(VehicleBeaconRemoveStatus.SUCCESS)
    }
}
