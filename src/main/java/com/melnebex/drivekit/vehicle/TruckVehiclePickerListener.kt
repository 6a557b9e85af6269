/*
 * Turns the server's reply to a truck characteristics request into a TruckCharacteristics value.
 * It hands that value, with a VehiclePickerStatus, to the TruckCharacteristicsListener given at
 * construction. The RequestListener base gets the generic response type through a Gson TypeToken,
 * and the networking layer calls one of the two overrides. Both overrides end in a single call to
 * the listener, so a caller waits on that callback alone.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.vehicle.picker.TruckCharacteristics
import com.melnebex.drivekit.vehicle.picker.TruckVehiclePickerResponse
import com.melnebex.drivekit.vehicle.picker.VehicleBaseCharacteristics
import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus
import com.google.gson.reflect.TypeToken

class TruckVehiclePickerListener(
    private val listener: TruckCharacteristicsListener
) :
    RequestListener<TruckVehiclePickerResponse>(
        object : TypeToken<TruckVehiclePickerResponse>() {}.type
    ) {
    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        LogUtils.appendAndLogError(
            StringBuilder()
                .append("Failed to get truck characteristics with status code : ")
                .append(statusCode).append(", errorType : ")
                .append(errorType).append(" and message : "),
            message,
            DriveKitLog, "DriveKit Vehicle"
        )
        // Failure reports through the same callback, with a non-null result built from a
        // no-argument VehicleBaseCharacteristics, so callers must check the status rather than the
        // object.
        listener.onTruckCharacteristics(
            VehiclePickerStatus.FAILED_TO_RETRIEVED_DATA, TruckCharacteristics(
                VehicleBaseCharacteristics()
            )
        )
    }

    override fun onResponse(response: TruckVehiclePickerResponse) {
            val truckResponse = response
            val status = VehiclePickerStatus.SUCCESS
            // These arguments are positional, so their order must follow the
            // VehicleBaseCharacteristics constructor. Moving one next to another of the same type
            // would still compile and silently swap the two values.
            val vehicleBaseCharacteristics = VehicleBaseCharacteristics(
                truckResponse.brand,
                truckResponse.model,
                truckResponse.version,
                truckResponse.year,
                truckResponse.typeIndex,
                truckResponse.engineIndex,
                truckResponse.power,
                truckResponse.mass,
                truckResponse.engineDisplacement,
                truckResponse.gearboxIndex,
                truckResponse.consumption,
                truckResponse.autoGearboxNumber,
                truckResponse.dqIndex,
                truckResponse.frontTireSize,
                truckResponse.rearTireSize,
                truckResponse.length,
                truckResponse.width,
                truckResponse.height,
                truckResponse.engineCylinderNb,
                truckResponse.driveWheels
            )
            listener.onTruckCharacteristics(
                status,
                TruckCharacteristics(vehicleBaseCharacteristics, truckResponse.ptac)
            )
    }
}
