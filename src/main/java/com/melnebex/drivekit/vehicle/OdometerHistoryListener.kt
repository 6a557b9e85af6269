/*
 * Handles the reply to adding an odometer history entry for one vehicle. On success it stores the
 * returned odometer and its full history list, both tagged with the vehicle id held by the
 * listener, and then reports SUCCESS. On failure it maps the HTTP status to an add-history status.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.VehicleOdometerResponse
import com.melnebex.drivekit.vehicle.odometer.OdometerAddHistoryStatus
import com.google.gson.reflect.TypeToken

internal class OdometerHistoryListener(
    private val vehicleId: String,
    private val listener: AddOdometerHistoryCallback
) : RequestListener<Any>(
    object :
        TypeToken<VehicleOdometerResponse>() {}.type
) {
    override fun onResponse(result: Any) {
        val response = result as VehicleOdometerResponse

        // The odometer and its histories are saved before the callback fires, so a caller that
        // reloads sees the new values.
        DbVehicleAccess.saveOdometer(response.toOdometer(vehicleId))
        DbVehicleAccess.saveOdometerHistories(response.histories.toOdometerHistories(vehicleId))

        listener.onAddHistoryStatus(OdometerAddHistoryStatus.SUCCESS)
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to add odometer history to vehicle $vehicleId with status code : $statusCode, errorType : $errorType and message : $message"
        )
        // A 404 means the vehicle is unknown, which gives VEHICLE_NOT_FOUND. A 422 gives
        // BAD_DISTANCE. Every other code becomes FAILED.
        val status = when (statusCode) {
            404 -> OdometerAddHistoryStatus.VEHICLE_NOT_FOUND
            422 -> OdometerAddHistoryStatus.BAD_DISTANCE
            else -> OdometerAddHistoryStatus.FAILED
        }
        listener.onAddHistoryStatus(status)
    }
}
