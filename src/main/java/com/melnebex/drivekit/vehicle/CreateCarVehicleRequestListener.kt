/*
 * Handles the server's answer to creating a car vehicle. On an error it logs, then reports a
 * status mapped from the HTTP code together with an empty Vehicle. On a response, the body's
 * status flag decides the outcome. When the flag is true, a vehicle is built from the car
 * characteristics, given the requested name, detection mode, lite setting and the server's id,
 * saved locally and returned with SUCCESS. When the flag is false, ERROR is returned with an empty
 * Vehicle.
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
import com.melnebex.drivekit.vehicle.picker.CarCharacteristics

internal class CreateCarVehicleRequestListener(
    private val characteristics: CarCharacteristics,
    private val name: String,
    private val detectionMode: DetectionMode,
    private val liteConfig: Boolean,
    private val listener: VehicleManagerVehicleListener
) : RequestListener<VehicleCreateResponse>(VehicleCreateResponse::class.java) {
    override fun onErrorResponse(
        statusCode: Int,
        errorType: RequestError,
        message: String
    ) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to create car vehicle with status code : $statusCode, errorType : $errorType and message : $message"
        )
        // A 403 maps to ONLY_ONE_GPS_VEHICLE_ALLOWED, a 404 to UNKNOWN_VEHICLE and anything else
        // to ERROR. The listener always receives a vehicle object, here a blank one.
        listener.onVehicleManagerVehicle(
            when (statusCode) {
                403 -> VehicleManagerStatus.ONLY_ONE_GPS_VEHICLE_ALLOWED
                404 -> VehicleManagerStatus.UNKNOWN_VEHICLE
                else -> VehicleManagerStatus.ERROR
            },
            Vehicle()
        )
    }

    override fun onResponse(response: VehicleCreateResponse) {
        // A successful HTTP answer is not enough: a false status flag in the body is still
        // reported as ERROR, and nothing is saved.
        if (response.status) {
            val vehicle = VehicleCharacteristicsMapper.toVehicle(characteristics.base)
            vehicle.detectionMode = detectionMode
            vehicle.name = name
            vehicle.liteConfig = liteConfig
            // The id comes from the server response, so the locally saved vehicle carries the
            // server's identifier.
            vehicle.vehicleId = response.vehicleId
            DbVehicleAccess.saveVehicle(vehicle)
            listener.onVehicleManagerVehicle(VehicleManagerStatus.SUCCESS, vehicle)
        } else {
            listener.onVehicleManagerVehicle(
                VehicleManagerStatus.ERROR,
                Vehicle()
            )
        }
    }
}
