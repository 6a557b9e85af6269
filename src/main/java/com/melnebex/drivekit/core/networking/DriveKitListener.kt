/*
 * Callbacks for session events: connect, disconnect, authentication errors with their RequestError
 * type, userId update results, and account deletion status.
 */
package com.melnebex.drivekit.core.networking

import com.melnebex.drivekit.core.driver.UpdateUserIdStatus
import com.melnebex.drivekit.core.driver.deletion.DeleteAccountStatus

interface DriveKitListener {
    fun onConnected()
    fun onDisconnected()
    fun onAuthenticationError(errorType: RequestError)
    fun userIdUpdateStatus(status: UpdateUserIdStatus, userId: String?)
    fun onAccountDeleted(status: DeleteAccountStatus)
}
