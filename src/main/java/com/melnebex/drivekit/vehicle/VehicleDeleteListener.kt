/*
 * Removes a vehicle from the local database only once the server has confirmed the delete, then
 * reports SUCCESS. On any error the local record is left untouched and ERROR is reported, whatever
 * the status code.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus

internal class VehicleDeleteListener(
    private val vehicle: Vehicle,
    private val listener: DeleteVehicleCallback
) :
    RequestListener<Any>(type = Any::class.java) {
    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to delete vehicle with status code : $statusCode, errorType : $errorType and message : $message"
        )
        listener.onVehicleManagerStatus(VehicleManagerStatus.ERROR)
    }

    override fun onResponse(response: Any) {
        // The vehicle object captured at construction is the one deleted, so it must still
        // identify the stored row.
        DbVehicleAccess.deleteVehicle(vehicle)
        listener.onVehicleManagerStatus(VehicleManagerStatus.SUCCESS)
    }
}
