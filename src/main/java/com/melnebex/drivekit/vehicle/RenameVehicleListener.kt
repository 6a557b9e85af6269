/*
 * Completes a rename request. Only after the server accepts it is the new name written into the
 * given Vehicle, saved locally and reported as SUCCESS. A 404 reports UNKNOWN_VEHICLE and any
 * other error reports ERROR, and the old name stays in place.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus

internal class RenameVehicleListener(private val vehicle: Vehicle, private val name: String, private val listener: RenameVehicleCallback) : RequestListener<Any>(
    Any::class.java) {
    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to rename vehicle with status code : $statusCode, errorType : $errorType and message : $message")
        val status = when (statusCode) {
            404 -> VehicleManagerStatus.UNKNOWN_VEHICLE
            else -> VehicleManagerStatus.ERROR
        }
        listener.onVehicleManagerStatus(status)
    }

    override fun onResponse(response: Any) {
        // Setting the name only here keeps the local copy from showing a name the server rejected.
        vehicle.name = name
        DbVehicleAccess.saveVehicle(vehicle)
        listener.onVehicleManagerStatus(VehicleManagerStatus.SUCCESS)
    }
}
