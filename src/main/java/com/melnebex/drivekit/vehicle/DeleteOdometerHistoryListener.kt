/*
 * Handles the reply to deleting one odometer history entry of a vehicle. The reply carries the
 * vehicle's full updated odometer and history list. A success replaces the locally stored odometer
 * and all stored histories of that vehicle with the returned ones before reporting SUCCESS. An
 * HTTP error is only logged and mapped to a delete status.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.VehicleOdometerResponse
import com.melnebex.drivekit.vehicle.odometer.OdometerDeleteHistoryStatus
import com.google.gson.reflect.TypeToken

internal class DeleteOdometerHistoryListener(private val vehicleId: String, private val historyId: Int, private val listener: DeleteOdometerHistoryCallback) : RequestListener<VehicleOdometerResponse>(object :
        TypeToken<VehicleOdometerResponse>() {}.type) {
    override fun onResponse(response: VehicleOdometerResponse) {
        // Deleting first and saving afterwards keeps the cache an exact copy of the reply; without
        // it, the removed history would stay stored locally.
        DbVehicleAccess.deleteVehicleOdometer(vehicleId)
        DbVehicleAccess.deleteVehicleOdometerHistories(vehicleId)
        DbVehicleAccess.saveOdometer(response.toOdometer(vehicleId))
        DbVehicleAccess.saveOdometerHistories(response.histories.toOdometerHistories(vehicleId))
        listener.onDeleteHistoryStatus(OdometerDeleteHistoryStatus.SUCCESS)
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {

        DriveKitLog.e("DriveKit Vehicle", "Failed to delete vehicle $vehicleId odometer history:$historyId with status code : $statusCode, errorType : $errorType and message : $message")
        val status = when (statusCode) {
            404 -> OdometerDeleteHistoryStatus.VEHICLE_NOT_FOUND
            403 -> OdometerDeleteHistoryStatus.LAST_ODOMETER_ERROR
            422 -> OdometerDeleteHistoryStatus.HISTORY_NOT_FOUND
            else -> OdometerDeleteHistoryStatus.FAILED
        }
        listener.onDeleteHistoryStatus(status)
    }
}
