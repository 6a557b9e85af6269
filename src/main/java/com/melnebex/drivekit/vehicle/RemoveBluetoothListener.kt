/*
 * Completes a Bluetooth-removal request for one vehicle. Success clears the vehicle's bluetooth
 * field, persists the vehicle and reports SUCCESS. An HTTP error is logged and reported as
 * UNKNOWN_VEHICLE for 404 or ERROR otherwise, and nothing is saved.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleRemoveBluetoothStatus

internal class RemoveBluetoothListener(private val vehicle: Vehicle, private val listener: RemoveBluetoothCallback) : RequestListener<Any>(
    Any::class.java) {
    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to remove bluetooth to vehicle with status code : $statusCode, errorType : $errorType and message : $message")
        val status = when (statusCode) {
            404 -> VehicleRemoveBluetoothStatus.UNKNOWN_VEHICLE
            else -> VehicleRemoveBluetoothStatus.ERROR
        }
        listener.onRemoveBluetoothStatus(status)
    }

    override fun onResponse(response: Any) {
        // The Vehicle object passed in is itself changed before saving, so after a success the
        // caller's instance also has no bluetooth.
        vehicle.bluetooth = null
        DbVehicleAccess.saveVehicle(vehicle)
        listener.onRemoveBluetoothStatus(VehicleRemoveBluetoothStatus.SUCCESS)
    }
}
