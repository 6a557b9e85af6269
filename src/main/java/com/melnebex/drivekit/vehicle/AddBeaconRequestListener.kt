/*
 * Handles the server's answer to a request that pairs a beacon with a vehicle. On failure it logs
 * the error and turns the HTTP status code into a beacon status for the listener. On success it
 * copies the beacon onto the vehicle and saves the vehicle locally, then reports SUCCESS.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Beacon
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconStatus

/**
 * The response body is typed as Any and is never read; only whether the request succeeded matters.
 */
internal class AddBeaconRequestListener(
    private val vehicle: Vehicle,
    private val beacon: Beacon,
    private val listener: BeaconStatusListener
) : RequestListener<Any>(Any::class.java) {

    override fun onErrorResponse(
        statusCode: Int,
        errorType: RequestError,
        message: String
    ) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to add beacon to vehicle with status code : $statusCode, errorType : $errorType and message : $message"
        )

        // A 404 maps to UNKNOWN_VEHICLE and a 409 to UNAVAILABLE_BEACON; any other code, such as
        // 500, gives ERROR.
        listener.onStatus(
            when (statusCode) {
                404 -> VehicleBeaconStatus.UNKNOWN_VEHICLE
                409 -> VehicleBeaconStatus.UNAVAILABLE_BEACON
                else -> VehicleBeaconStatus.ERROR
            }
        )
    }

    override fun onResponse(response: Any) {

        DriveKitLog.i(
            "DriveKit Vehicle",
            "A beacon (major: ${beacon.major}, " +
                    "minor: ${beacon.minor} was successfully paired with vehicle id: ${vehicle.vehicleId}"
        )
        // A new Beacon is built from the four fields and assigned, rather than the passed object
        // itself.
        vehicle.beacon = Beacon(
            beacon.proximityUuid,
            beacon.major,
            beacon.minor,
            beacon.code
        )
        // The save is issued before SUCCESS is reported to the listener.
        DbVehicleAccess.saveVehicle(vehicle)
        listener.onStatus(VehicleBeaconStatus.SUCCESS)
    }
}
