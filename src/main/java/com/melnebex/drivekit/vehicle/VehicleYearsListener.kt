package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus
import com.google.gson.reflect.TypeToken

/**
 * Delivers the list of years offered by the vehicle picker. A non-empty list is passed through
 * unchanged as SUCCESS, an empty one is reported as NO_RESULT, and a failed request gives
 * FAILED_TO_RETRIEVED_DATA with an empty list.
 */
internal class VehicleYearsListener(
    private val listener: PickerStringListListener
) : RequestListener<Any>(object : TypeToken<List<String>>() {}.type) {
    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to get vehicle years with status code : $statusCode, errorType : $errorType and message : $message"
        )
        listener.onStringList(VehiclePickerStatus.FAILED_TO_RETRIEVED_DATA, emptyList())
    }

    override fun onResponse(result: Any) {
        // The element type is erased at runtime, so this cast cannot be checked. It relies on the
        // TypeToken given to the superclass having produced a List<String>.
        @Suppress("UNCHECKED_CAST")
        val typedResult = result as List<String>
        if (typedResult.isNotEmpty()) {
            listener.onStringList(VehiclePickerStatus.SUCCESS, typedResult)
        } else {
            listener.onStringList(VehiclePickerStatus.NO_RESULT, emptyList())
        }
    }
}
