/*
 * Handles the server's answer to a request that pairs a Bluetooth device with a vehicle, in the
 * same way as the beacon listener. Errors are logged and mapped by HTTP status code to a Bluetooth
 * status. On success the device is stored on the vehicle and the vehicle is saved before SUCCESS
 * is reported.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Bluetooth
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleBluetoothStatus

internal class AddBluetoothRequestListener(
    private val vehicle: Vehicle,
    private val bluetooth: Bluetooth,
    private val listener: BluetoothStatusListener
) : RequestListener<Any>(Any::class.java) {

    override fun onErrorResponse(
        statusCode: Int,
        errorType: RequestError,
        message: String
    ) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to add bluetooth to vehicle with status code : $statusCode, errorType : $errorType and message : $message"
        )
        // A 404 gives UNKNOWN_VEHICLE and a 409 gives UNAVAILABLE_BLUETOOTH; any other code, such
        // as 400 or 500, gives ERROR.
        listener.onBluetoothStatus(
            when (statusCode) {
                404 -> VehicleBluetoothStatus.UNKNOWN_VEHICLE
                409 -> VehicleBluetoothStatus.UNAVAILABLE_BLUETOOTH
                else -> VehicleBluetoothStatus.ERROR
            }
        )
    }

    override fun onResponse(response: Any) {
        // Unlike the beacon listener, this assigns the passed Bluetooth object itself rather than
        // a rebuilt copy, and the response body is ignored.
        vehicle.bluetooth = bluetooth
        DbVehicleAccess.saveVehicle(vehicle)
        listener.onBluetoothStatus(VehicleBluetoothStatus.SUCCESS)
    }
}
