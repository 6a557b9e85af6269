/*
 * Handles the server's answer to a request that replaces one vehicle by a truck, updating the
 * local vehicle table and reporting through a callback. The old vehicle id, the truck
 * characteristics and the display name are captured at construction and used only when the server
 * confirms the replacement. The callback receives a Vehicle on success and null in every other
 * case.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Beacon
import com.melnebex.drivekit.databaseutils.entity.Bluetooth
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.VehicleReplaceResponse
import com.melnebex.drivekit.vehicle.manager.VehicleReplaceStatus
import com.melnebex.drivekit.vehicle.picker.TruckCharacteristics

class TruckVehicleReplaceListener(
    val oldVehicleId: String,
    val truckCharacteristics: TruckCharacteristics,
    val name: String,
    val callback: ((vehicleStatus: VehicleReplaceStatus, vehicle: Vehicle?) -> Unit)

) : RequestListener<VehicleReplaceResponse>(
    VehicleReplaceResponse::class.java
) {
    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        val errorMessage = StringBuilder().apply {
            append("Failed to replace truck vehicle with status code : ")
            append(statusCode)
            append(", errorType : ")
            append(errorType)
            append(" and message : ")
        }
        LogUtils.appendAndLogError(errorMessage, message, DriveKitLog, "DriveKit Vehicle")
        // A 404 is read as the vehicle being unknown to the server. Any other failure, such as a
        // 500, maps to ERROR.
        val status =
            if (statusCode == 404) VehicleReplaceStatus.INVALID_VEHICLE else VehicleReplaceStatus.ERROR
        callback.invoke(status, null)
    }

    override fun onResponse(response: VehicleReplaceResponse) {
        val replaceResponse = response
        if (replaceResponse.status) {
            // The old row is removed only if it exists locally, and it is removed before the new
            // vehicle is saved, so the table does not end up holding both.
            DbVehicleAccess.findVehicle(oldVehicleId).executeOne()?.let {
                DbVehicleAccess.deleteVehicle(it)
            }
            val vehicle = VehicleCharacteristicsMapper.toVehicle(truckCharacteristics.base)
            vehicle.ptac = truckCharacteristics.ptac
            vehicle.vehicleId = replaceResponse.vehicleId
            // valueOf needs the server string to match an enum constant name exactly and throws
            // IllegalArgumentException otherwise.
            vehicle.detectionMode = DetectionMode.valueOf(replaceResponse.detectionMode)
            vehicle.name = name

            // Beacon and Bluetooth are set only when the server sent them. Otherwise the vehicle
            // keeps whatever toVehicle left in those fields.
            replaceResponse.beaconIdentifier?.let {
                vehicle.beacon = Beacon(
                    proximityUuid = it.proximityUuid,
                    major = it.major,
                    minor = it.minor,
                    code = it.uniqueId
                )
            }
            replaceResponse.bluetoothDeviceIdentifier?.let {
                vehicle.bluetooth =
                    Bluetooth(macAddress = it.macAddress, name = it.name)
            }

            DbVehicleAccess.saveVehicle(vehicle)
            callback.invoke(VehicleReplaceStatus.SUCCESS, vehicle)
        } else {
            // A response whose status flag is false leaves the local table untouched.
            callback.invoke(VehicleReplaceStatus.ERROR, null)
        }
    }


}
