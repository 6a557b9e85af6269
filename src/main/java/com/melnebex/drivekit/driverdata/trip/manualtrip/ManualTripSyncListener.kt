/*
 * Receives the server's list of manual trip sync entries and passes it, together with this
 * listener, to syncManualTrips in the driver-data coroutine scope. On error it logs the failure
 * and reports false through the optional callback.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch

internal class ManualTripSyncListener : RequestListener<Any>(object : TypeToken<List<ManualTripSyncResponse>>() {}.type) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    // Must be set before a reply arrives if the caller wants the result. When it is null, an error
    // is only logged.
    var callback: ManualTripFlagCallback? = null

    @Suppress("UNCHECKED_CAST")
    override fun onResponse(response: Any) {
        // This cast is unchecked because generics are erased at runtime. It relies on the body
        // having been parsed with the list TypeToken passed to the superclass.
        val responses: List<ManualTripSyncResponse> = response as List<ManualTripSyncResponse>
        DriveKitDriverData.coroutineScope.launch { syncManualTrips(responses, this@ManualTripSyncListener) }
    }

    override fun onErrorResponse(status: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Data", "Failed to synchronize manual trips with status code : $status, errorType : $errorType and message : $message")
        callback?.onResult(false)
    }
}
