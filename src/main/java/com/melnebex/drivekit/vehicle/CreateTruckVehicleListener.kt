/*
 * Finishes a truck-creation request. When the reply's status flag is true, it builds a Vehicle
 * from the truck's base characteristics and adds ptac, the detection mode, the name and the
 * vehicle id from the server. It then stores that vehicle locally and reports SUCCESS with it. A
 * false flag or an HTTP error stores nothing and reports a non-success status with an empty
 * Vehicle, so callers must check the status before using the vehicle.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.VehicleCreateResponse
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus
import com.melnebex.drivekit.vehicle.picker.TruckCharacteristics

internal class CreateTruckVehicleListener(private val truckCharacteristics: TruckCharacteristics, private val name: String, private val detectionMode: DetectionMode, private val listener: TruckCreateCallback) : RequestListener<VehicleCreateResponse>(
    VehicleCreateResponse::class.java) {
    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to create truck vehicle with status code : $statusCode, errorType : $errorType and message : $message")
        val status = when (statusCode) {
            404 -> VehicleManagerStatus.UNKNOWN_VEHICLE
            403 -> VehicleManagerStatus.ONLY_ONE_GPS_VEHICLE_ALLOWED
            else -> VehicleManagerStatus.ERROR
        }
        listener.onVehicleManagerVehicle(status, Vehicle())
    }

    override fun onResponse(response: VehicleCreateResponse) {
        val vehicle = if (response.status) {
            VehicleCharacteristicsMapper.toVehicle(truckCharacteristics.base).apply {
                ptac = truckCharacteristics.ptac
                // The this@ labels are needed because inside apply the bare names detectionMode
                // and name resolve to the Vehicle's own properties, which would make these
                // assignments copy each property onto itself.
                detectionMode = this@CreateTruckVehicleListener.detectionMode
                name = this@CreateTruckVehicleListener.name
                vehicleId = response.vehicleId
            }.also {
                // Saving happens only in the success branch and before the callback, so a listener
                // that reads the database already sees the new vehicle.
                DbVehicleAccess.saveVehicle(it)
            }
        } else null

        listener.onVehicleManagerVehicle(
            if (response.status) {
                VehicleManagerStatus.SUCCESS
            } else {
                VehicleManagerStatus.ERROR
            }, vehicle ?: Vehicle()
        )
    }
}
