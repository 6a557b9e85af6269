/*
 * Handles the server's reply to a request that moves a beacon onto a vehicle and mirrors the
 * outcome in the local vehicle database. On an error it turns the HTTP status into a beacon status
 * for the caller. On success it first strips the same beacon from every stored vehicle, then
 * attaches it to the target vehicle and saves it. Only after that does it report SUCCESS, so the
 * caller sees a database that already reflects the change.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Beacon
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconStatus

internal class BeaconChangeListener (
    private val vehicle: Vehicle,
    private val beacon: Beacon,
    private val listener: ChangeBeaconCallback
) : RequestListener<Any>(type = Any::class.java)
{
    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to change beacon with status code : $statusCode, errorType : $errorType and message : $message"
        )
        // A 409 becomes UNAVAILABLE_BEACON and a 404 becomes UNKNOWN_VEHICLE. Any other code, such
        // as 500, collapses to ERROR.
        val status = when (statusCode) {
            409 -> VehicleBeaconStatus.UNAVAILABLE_BEACON
            404 -> VehicleBeaconStatus.UNKNOWN_VEHICLE
            else -> VehicleBeaconStatus.ERROR
        }
        listener.onStatus(status)
    }

    override fun onResponse(response: Any) {
        DriveKitLog.i("DriveKit Vehicle", "A beacon (major: ${beacon.major}, minor: ${beacon.minor}) was successfully changed to ${vehicle.vehicleId}.")

        val dbManager = DbVehicleAccess
        val vehicles = dbManager.findVehicles().execute()
        // The beacon can only belong to one vehicle: detach it from any other vehicle first
        for (vehicle in vehicles) {
            (vehicle.beacon)?.let {
                // A beacon is matched on all three of UUID, major and minor. The unique id is not
                // compared.
                if (it.proximityUuid == beacon.proximityUuid && it.major == beacon.major && it.minor == beacon.minor) {
                    vehicle.beacon = null
                    dbManager.saveVehicle(vehicle)
                }
            }
        }
        // This must run after the loop, or the loop could clear the beacon just assigned to the
        // target.
        vehicle.beacon = beacon
        dbManager.saveVehicle(vehicle)

        listener.onStatus(VehicleBeaconStatus.SUCCESS)
    }
}
