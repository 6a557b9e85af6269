/*
 * Handles the reply to editing one odometer history entry. Success replaces the vehicle's cached
 * odometer and histories with the server's updated set and reports SUCCESS. Errors are logged and
 * mapped to an update status. A 422 reply is split further by parsing its message as a JSON
 * ErrorResponse.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.networking.utils.ErrorResponse
import com.melnebex.drivekit.vehicle.manager.VehicleOdometerResponse
import com.melnebex.drivekit.vehicle.odometer.OdometerUpdateHistoryStatus
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal class UpdateOdometerHistoryListener(private val vehicleId: String, private val historyId: Int, private val listener: OdometerHistoryCallback) :
    RequestListener<VehicleOdometerResponse>(object :
        TypeToken<VehicleOdometerResponse>() {}.type) {
    override fun onResponse(response: VehicleOdometerResponse) {
        // Deleting before saving keeps the cache identical to the server's list.
        DbVehicleAccess.deleteVehicleOdometer(vehicleId)
        DbVehicleAccess.deleteVehicleOdometerHistories(vehicleId)
        DbVehicleAccess.saveOdometer(response.toOdometer(vehicleId))
        DbVehicleAccess.saveOdometerHistories(response.histories.toOdometerHistories(vehicleId))
        listener.onUpdateHistoryStatus(OdometerUpdateHistoryStatus.SUCCESS)
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to update vehicle:$vehicleId ,odometer history:$historyId with status code : $statusCode, errorType : $errorType and message : $message")
        val status = when (statusCode) {
            404 -> OdometerUpdateHistoryStatus.VEHICLE_NOT_FOUND
            422 -> {
                // For 422 the message is treated as the JSON error body, and its errorKey picks
                // the case: odometer_history_not_found gives HISTORY_NOT_FOUND, and any other key,
                // including null, gives BAD_DISTANCE.
                val errorResponse: ErrorResponse = Gson().fromJson(message, ErrorResponse::class.java)
                when (errorResponse.errorKey) {
                    "odometer_history_not_found" -> OdometerUpdateHistoryStatus.HISTORY_NOT_FOUND
                    else -> OdometerUpdateHistoryStatus.BAD_DISTANCE
                }
            }
            else -> OdometerUpdateHistoryStatus.FAILED
        }
        listener.onUpdateHistoryStatus(status)
    }
}
