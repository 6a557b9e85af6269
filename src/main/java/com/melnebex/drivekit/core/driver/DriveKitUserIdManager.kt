/*
 * Changes the SDK user id on the server and mirrors a confirmed change locally. The first access
 * to the object runs its init block, which registers UpdateUserIdRequestListener for the
 * "drivekit-update-user-id" tag and also registers a local broadcast receiver. updateUserId checks
 * the id and the configuration, then queues the PUT request, with a token refresh queued ahead of
 * it when a refresh token exists. Failures are reported through DriveKitListenerManager. The
 * server's answer comes back through the listener, which calls updateLocalUserId to store the new
 * id.
 */
package com.melnebex.drivekit.core.driver

import android.content.IntentFilter
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitCoreConstants
import com.melnebex.drivekit.core.DriveKitListenerManager
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.core.networking.Priority
import com.melnebex.drivekit.core.receiver.UpdateUserIdReceiver
import com.melnebex.drivekit.core.utils.LocalBroadcast

internal object DriveKitUserIdManager {

    private val updateUserIdRequestListener: UpdateUserIdRequestListener =
        UpdateUserIdRequestListener()

    /**
     * Kotlin runs this block once, the first time the object is touched. The tag string must match
     * the one passed to addRequest in updateUserId, or responses will not reach the listener.
     */
    init {
        NetworkingTaskManager.registerRequestListener(
            "drivekit-update-user-id",
            updateUserIdRequestListener
        )

        LocalBroadcast.registerReceiver(
            UpdateUserIdReceiver(),
            IntentFilter("com.melnebex.sdk.NEW_USER_ID_RECEIVED")
        )
    }

    /**
     * The body is empty on purpose: calling it only forces the init block above to run.
     */
    fun initialize() {}

    fun updateUserId(userId: String) {
        // Blank means empty or whitespace only, so an id such as "  " is rejected with
        // INVALID_USER_ID before the configuration is checked.
        if (userId.isBlank()) {
            DriveKitListenerManager.userIdUpdateStatus(
                UpdateUserIdStatus.INVALID_USER_ID,
                userId
            )
            DriveKitLog.e(
                "DriveKit Core",
                "Cannot update userId : it is blank"
            )
            return
        }
        if (!DriveKit.isConfigured()) {
            DriveKitListenerManager.userIdUpdateStatus(
                UpdateUserIdStatus.FAILED_TO_UPDATE,
                userId
            )
            DriveKitLog.e(
                "DriveKit Core",
                "Ensure to have DriveKit configured before updating userId"
            )
            return
        }
        // Asking for the id already held in config is reported as FAILED_TO_UPDATE, and no request
        // is sent.
        if (userId != DriveKit.config.userId) {
            // Queue a token refresh with access version 2 before the userId update
            DriveKit.refreshToken?.let { refreshToken ->
                val headers: MutableMap<String, String> = LinkedHashMap()
                headers["MelneBex-User-RefreshToken"] = refreshToken
                val params: MutableMap<String, String> =
                    LinkedHashMap()
                params["accessVersion"] = "2"

                // This is queued with Priority.HIGH, before the PUT below, with an empty body and
                // the refresh token sent as a header.
                NetworkingTaskManager.addRequest(
                    Method.POST,
                    DriveKitCoreConstants.refreshTokenUrl,
                    "drivekit-auth",
                    headers,
                    params,
                    "",
                    false,
                    Priority.HIGH
                )
            }

            NetworkingTaskManager.addRequest(
                Method.PUT,
                DriveKitCoreConstants.updateUserIdUrl,
                "drivekit-update-user-id",
                null,
                null,
                UpdateUserIdDataRequest(userId),
                true
            )
        } else {
            DriveKitListenerManager.userIdUpdateStatus(
                UpdateUserIdStatus.FAILED_TO_UPDATE,
                userId
            )
            DriveKitLog.e(
                "DriveKit Core",
                "Already logged in with the same userId"
            )
        }
    }

    fun updateLocalUserId(userId: String) {
        // Both blank and unchanged ids are skipped, so saveUserId runs only on a real change. It
        // is called from the success handler with the id returned by the server.
        if (userId.isNotBlank() && userId != DriveKit.config.userId) {
            DriveKitLog.i("DriveKit Core", "userId have been locally updated")
            DriveKit.saveUserId(userId)
        }
    }
}
