/*
 * Sends the account deletion request and routes its reply to a DeleteAccountRequestListener. The
 * init block registers that listener with NetworkingTaskManager under drivekit-delete-user, and
 * deleteAccount tags its request with the same identifier, so the two strings must stay equal.
 */
package com.melnebex.drivekit.core.driver.deletion

import com.melnebex.drivekit.core.DriveKitCoreConstants
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.core.networking.RequestListener

internal object DriveKitAccountManager {

    private val deleteAccountRequestListener = DeleteAccountRequestListener()

    init {
        @Suppress("UNCHECKED_CAST")
        NetworkingTaskManager.registerRequestListener(
            "drivekit-delete-user",
            deleteAccountRequestListener as RequestListener<Any>
        )
    }

    /**
     * Empty; calling it forces the object to initialize, which runs the listener registration in
     * init.
     */
    fun initialize() {}

    fun deleteAccount(instantDeletion: Boolean) {
        val params = mutableMapOf<String, String>()
        params["instantDeletion"] = instantDeletion.toString()

        NetworkingTaskManager.addRequest(
            method = Method.DELETE,
            url = DriveKitCoreConstants.deleteAccountUrl,
            identifier = "drivekit-delete-user",
            headers = null,
            parameters = params,
            data = null,
            needAuth = true,
        )
    }
}
