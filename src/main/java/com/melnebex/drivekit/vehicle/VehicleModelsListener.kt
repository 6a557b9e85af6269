/*
 * Passes the server's list of vehicle model names to the picker callback, with a status that
 * separates three cases: data present, an empty list, and a failed request.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus
import com.google.gson.reflect.TypeToken

internal class VehicleModelsListener(private val listener: PickerStringListCallback) : RequestListener<List<String>>(object: TypeToken<List<String>>() {}.type) {
    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to get vehicle models with status code : $statusCode, errorType : $errorType and message : $message")

        listener.onStringList(VehiclePickerStatus.FAILED_TO_RETRIEVED_DATA, listOf())
    }

    override fun onResponse(response: List<String>) {
        // An empty reply is reported as NO_RESULT rather than SUCCESS, so callers can tell an
        // empty answer from a failed request; both non-success paths hand over an empty list,
        // never null.
        if (response.isNotEmpty()) {
            listener.onStringList(VehiclePickerStatus.SUCCESS, response)
        } else listener.onStringList(VehiclePickerStatus.NO_RESULT, listOf())
    }
}
