package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus
import com.melnebex.drivekit.vehicle.picker.VehicleVersion
import com.melnebex.drivekit.vehicle.picker.VehicleVersionsResponse
import com.google.gson.reflect.TypeToken

/**
 * Turns the server's version list for a picked model into VehicleVersion items. It pairs each
 * version name with the dq index at the same position. An empty list is reported as NO_RESULT,
 * which keeps it distinct from a failed request (FAILED_TO_RETRIEVED_DATA), though both deliver an
 * empty list.
 */
internal class VehicleVersionsRequestListener(
    private val listener: VehicleVersionsListener
) : RequestListener<Any>(
    object : TypeToken<VehicleVersionsResponse>() {}.type
) {
    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to get vehicle versions with status code : $statusCode, errorType : $errorType and message : $message"
        )
        listener.onVehicleVersions(VehiclePickerStatus.FAILED_TO_RETRIEVED_DATA, emptyList())
    }

    override fun onResponse(result: Any) {
        val response = result as VehicleVersionsResponse

        if (response.versions.isNotEmpty()) {
            listener.onVehicleVersions(VehiclePickerStatus.SUCCESS, ArrayList<VehicleVersion>().apply {
                // The two response lists are treated as parallel arrays. For example, versions
                // ["A", "B"] with dqIndexes ["x", "y"] give (A, x) and (B, y), so every version
                // needs a dq index at the same position.
                for (i in 0 until response.versions.size) {
                    this.add(
                        i,
                        VehicleVersion(response.versions[i], response.dqIndexes[i])
                    )
                }
            })
        } else {
            listener.onVehicleVersions(VehiclePickerStatus.NO_RESULT, emptyList())
        }
    }
}
