/*
 * Receives the response for one vehicle-picker lookup of full car characteristics and hands it to
 * the caller as a CarCharacteristics. The TypeToken given to the base listener tells the request
 * layer to build a CarVehiclePickerResponse, which onResponse then casts. Each field is copied
 * into a VehicleBaseCharacteristics, and several are renamed on the way, for example carTypeIndex
 * to typeIndex and carPower to power.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.vehicle.picker.CarCharacteristics
import com.melnebex.drivekit.vehicle.picker.CarVehiclePickerResponse
import com.melnebex.drivekit.vehicle.picker.VehicleBaseCharacteristics
import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus
import com.google.gson.reflect.TypeToken

internal class CarCharacteristicsRequestListener(
    private val listener: CarCharacteristicsHandler
) : RequestListener<Any>(
    object : TypeToken<CarVehiclePickerResponse>() {}.type
) {
    // Even on failure the caller receives a non-null CarCharacteristics. It wraps a default
    // VehicleBaseCharacteristics, so the caller must check the status rather than test for null.
    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to get car characteristics with status code : $statusCode, errorType : $errorType and message : $message"
        )
        listener.onCarCharacteristics(status = VehiclePickerStatus.FAILED_TO_RETRIEVED_DATA,
        carCharacteristics = CarCharacteristics(VehicleBaseCharacteristics()))
    }

    override fun onResponse(response: Any) {
        // The cast holds because the deserialisation type passed to the superclass is the same
        // class. Changing one without the other would make this throw ClassCastException.
        val carVehiclePickerResponse = response as CarVehiclePickerResponse
        // The values are copied one by one, not mapped automatically. Adding a field to the
        // response therefore means adding it here as well, or it is silently dropped.
        listener.onCarCharacteristics(
            VehiclePickerStatus.SUCCESS,
            CarCharacteristics(
                VehicleBaseCharacteristics(
                    brand = carVehiclePickerResponse.brand,
                    model = carVehiclePickerResponse.model,
                    version = carVehiclePickerResponse.version,
                    year = carVehiclePickerResponse.year,
                    typeIndex = carVehiclePickerResponse.carTypeIndex,
                    engineIndex = carVehiclePickerResponse.carEngineIndex,
                    power = carVehiclePickerResponse.carPower,
                    mass = carVehiclePickerResponse.carMass,
                    engineDisplacement = carVehiclePickerResponse.engineDisplacement,
                    gearboxIndex = carVehiclePickerResponse.carGearboxIndex,
                    consumption = carVehiclePickerResponse.carConsumption,
                    autoGearboxNumber = carVehiclePickerResponse.carAutoGearboxNumber,
                    dqIndex = carVehiclePickerResponse.dqIndex,
                    frontTireSize = carVehiclePickerResponse.frontTireSize,
                    rearTireSize = carVehiclePickerResponse.rearTireSize,
                    length = carVehiclePickerResponse.length,
                    width = carVehiclePickerResponse.width,
                    height = carVehiclePickerResponse.height,
                    engineCylinderNb = carVehiclePickerResponse.engineCylinderNb,
                    driveWheels = carVehiclePickerResponse.driveWheels
                )
            )
        )
    }
}
