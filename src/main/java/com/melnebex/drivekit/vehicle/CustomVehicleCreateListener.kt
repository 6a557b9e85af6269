/*
 * Handles the reply to a request that creates a vehicle with caller-supplied characteristics. A
 * reply can still carry a failure: the body's `status` flag decides between saving the vehicle
 * locally and mapping `errorCode` to a manager status. On success, the stored vehicle is built
 * from the characteristics, name and id captured at construction, not from the response body.
 * Every failure path returns an empty Vehicle() rather than null.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.CustomVehicleCreateResponse
import com.melnebex.drivekit.vehicle.manager.VehicleCharacteristics
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus

/**
 * The constructor takes everything needed to rebuild the vehicle locally, because the response
 * only says whether creation worked.
 */
internal class CustomVehicleCreateListener(
    private val characteristics: VehicleCharacteristics,
    private val vehicleName: String,
    private val vehicleId: String,
    private val listener: IdCreateCallback
) : RequestListener<Any>(type = CustomVehicleCreateResponse::class.java) {
    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to create custom vehicle with status code : $statusCode, errorType : $errorType and message : $message"
        )
        listener.onVehicleManagerVehicle(VehicleManagerStatus.ERROR, Vehicle())
    }

    override fun onResponse(result: Any) {
        val typedResult = result as CustomVehicleCreateResponse

        // When status is false, the request itself went through but the server refused the
        // creation.
        if (typedResult.status) {
            val vehicle = Vehicle()
            // The id is the one the caller chose. That is why a duplicate id can be rejected as
            // error code 2 below.
            vehicle.vehicleId = vehicleId
            vehicle.brand = characteristics.brand
            vehicle.model = characteristics.model
            vehicle.version = characteristics.version
            vehicle.year = characteristics.year
            vehicle.typeIndex = characteristics.typeIndex
            vehicle.engineIndex = characteristics.engineIndex
            vehicle.power = characteristics.power
            vehicle.mass = characteristics.mass
            vehicle.engineDisplacement = characteristics.engineDisplacement
            vehicle.gearboxIndex = characteristics.gearboxIndex
            vehicle.consumption = characteristics.consumption
            vehicle.autoGearboxNumber = characteristics.autoGearboxNumber
            vehicle.frontTireSize = characteristics.frontTireSize
            vehicle.rearTireSize = characteristics.rearTireSize
            vehicle.length = characteristics.length
            vehicle.width = characteristics.width
            vehicle.height = characteristics.height
            vehicle.engineCylinderNb = characteristics.engineCylinderNb
            vehicle.driveWheels = characteristics.driveWheels
            vehicle.name = vehicleName
            // The vehicle is saved before the callback, so the caller can read it back from the
            // database immediately.
            DbVehicleAccess.saveVehicle(vehicle)
            listener.onVehicleManagerVehicle(VehicleManagerStatus.SUCCESS, vehicle)
        } else {
            // For example, errorCode 1 becomes INVALID_CHARACTERISTICS and 2 becomes
            // VEHICLE_ID_ALREADY_USED. Any other value, including 0, becomes ERROR.
            val status = when (typedResult.errorCode) {
                1 -> {
                    VehicleManagerStatus.INVALID_CHARACTERISTICS
                }
                2 -> {
                    VehicleManagerStatus.VEHICLE_ID_ALREADY_USED
                }
                else -> {
                    VehicleManagerStatus.ERROR
                }
            }
            listener.onVehicleManagerVehicle(status, Vehicle())
        }
    }
}
