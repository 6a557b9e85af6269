/*
 * Handles the reply to replacing an existing vehicle with a newly picked car. When the body's
 * `status` is true, the old vehicle is removed locally and a new one is built from the picked
 * characteristics plus the id, detection mode and optional beacon or Bluetooth device returned by
 * the server. The new vehicle is then saved and passed to the callback. Failures pass a null
 * vehicle, and only a 404 is told apart as INVALID_VEHICLE.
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
import com.melnebex.drivekit.vehicle.picker.CarCharacteristics

internal class VehicleReplaceListener(
    private val oldVehicleId: String,
    private val carCharacteristics: CarCharacteristics,
    private val vehicleName: String,
    private val liteConfig: Boolean,
    private val callback: (status: VehicleReplaceStatus, vehicle: Vehicle?) -> Unit
) : RequestListener<Any>(type = VehicleReplaceResponse::class.java) {
    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to replace car vehicle with status code : $statusCode, errorType : $errorType and message : $message"
        )
        val status = if (statusCode == 404) VehicleReplaceStatus.INVALID_VEHICLE else VehicleReplaceStatus.ERROR
        callback.invoke(status, null)
    }

    override fun onResponse(result: Any) {
        val vehicleReplaceResponse = result as VehicleReplaceResponse
        if (vehicleReplaceResponse.status) {
            // If no stored vehicle has the old id, nothing is deleted and the replacement is still
            // saved.
            val oldVehicle = DbVehicleAccess.findVehicle(oldVehicleId).executeOne()
            oldVehicle?.let {
                DbVehicleAccess.deleteVehicle(it)
            }
            val vehicle = VehicleCharacteristicsMapper.toVehicle(carCharacteristics.base)
            // The new vehicle takes the server-issued id, not the old one, so both ids can differ.
            vehicle.vehicleId = vehicleReplaceResponse.vehicleId
            vehicle.detectionMode =
                DetectionMode.valueOf(vehicleReplaceResponse.detectionMode)
            vehicle.name = vehicleName
            vehicle.liteConfig = liteConfig

            // A beacon or Bluetooth device is attached only if the response includes one.
            // Otherwise that field keeps whatever value toVehicle produced.
            vehicleReplaceResponse.beaconIdentifier?.let {
                vehicle.beacon = Beacon(it.proximityUuid, it.major, it.minor, it.uniqueId)
            }
            vehicleReplaceResponse.bluetoothDeviceIdentifier?.let {
                vehicle.bluetooth =
                    Bluetooth(it.macAddress, it.name)
            }
            DbVehicleAccess.saveVehicle(vehicle)
            callback.invoke(VehicleReplaceStatus.SUCCESS, vehicle)
        } else {
            callback.invoke(VehicleReplaceStatus.ERROR, null)
        }
    }
}
