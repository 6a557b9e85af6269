/*
 * Reports the result of the account deletion request. A success is logged and reported to
 * listeners as SUCCESS, then the listener manager and the SDK are both reset. An error is logged
 * and reported with no reset.
 */
package com.melnebex.drivekit.core.driver.deletion

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitListenerManager
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.google.gson.reflect.TypeToken

internal class DeleteAccountRequestListener :
    RequestListener<DeleteAccountResponse>(object : TypeToken<DeleteAccountResponse>() {}.type) {
    override fun onResponse(response: DeleteAccountResponse) {
        DriveKitLog.i("DriveKit Core", "Deleted account: ${response.message}")
        DriveKitListenerManager.onAccountDeleted(DeleteAccountStatus.SUCCESS)
        // Listeners receive the success status before these resets run.
        DriveKitListenerManager.reset()
        DriveKit.reset()
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Core",
            "Delete account request failed with status code $statusCode and message : $message"
        )
        DriveKitListenerManager.onAccountDeleted(
            if (statusCode == 403) DeleteAccountStatus.FORBIDDEN else DeleteAccountStatus.FAILED_TO_DELETE
        )
    }
}
