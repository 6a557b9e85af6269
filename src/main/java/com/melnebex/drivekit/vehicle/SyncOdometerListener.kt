/*
 * Finishes an odometer sync for one vehicle. The server's odometer and history list replace
 * whatever was cached for that vehicle, and then SUCCESS is reported. On an HTTP error the cache
 * is left as it was.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.VehicleOdometerResponse
import com.melnebex.drivekit.vehicle.odometer.OdometerSyncStatus
import com.google.gson.reflect.TypeToken

internal class SyncOdometerListener(private val vehicleId: String, private val listener: SyncOdometerCallback) : RequestListener<VehicleOdometerResponse>(object :
        TypeToken<VehicleOdometerResponse>() {}.type) {
    override fun onResponse(response: VehicleOdometerResponse) {
        // Both stores are cleared before saving, so histories missing from the reply do not
        // linger.
        DbVehicleAccess.deleteVehicleOdometer(vehicleId)
        DbVehicleAccess.deleteVehicleOdometerHistories(vehicleId)
        DbVehicleAccess.saveOdometer(response.toOdometer(vehicleId))
        DbVehicleAccess.saveOdometerHistories(response.histories.toOdometerHistories(vehicleId))
        listener.onSyncStatus(OdometerSyncStatus.SUCCESS)
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to synchronize vehicle $vehicleId odometer data with status code : $statusCode, errorType : $errorType and message : $message")
        val status = when (statusCode) {
            404 -> {
                OdometerSyncStatus.VEHICLE_NOT_FOUND
            }
            else -> OdometerSyncStatus.FAILED_TO_SYNC_CACHE_DATA_ONLY
        }
        listener.onSyncStatus(status)
    }
}
