/*
 * Handles login: LoginRequester queues a POST to the login URL through NetworkingTaskManager under
 * the identifier "drivekit-auth". This listener, when registered for that identifier, gets the
 * LoginResponse or the error. On success it stores the token pair and the logged-in flag, passes
 * on device ids and non-empty access rights, then signals the connection. On a 401 it clears both
 * tokens and the flag before reporting.
 */
package com.melnebex.drivekit.core.networking

import android.util.Base64
import com.melnebex.drivekit.core.DKDeviceIdManager
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitCoreConstants
import com.melnebex.drivekit.core.DriveKitListenerManager
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.access.DriveKitAccess
import com.melnebex.drivekit.core.diagnosis.SmartphoneData
import kotlin.text.Charsets

internal class LoginRequestListener : RequestListener<Any>(LoginResponse::class.java) {

    override fun onResponse(data: Any) {
        val loginResponse = data as LoginResponse
        DriveKitLog.i("DriveKit Core", "User registration success")
        DriveKit.token = loginResponse.token
        DriveKit.refreshToken = loginResponse.refreshToken
        // Store on sharedPrefs that we were logged in
        DriveKitSharedPreferencesUtils.setBoolean(
            "drivekit-has-logged-in", true
        )
        loginResponse.deviceIds?.let {
            DKDeviceIdManager().checkBrokenDeviceIds(it)
        }
        loginResponse.authorizedAccess?.also {
            if (it.isNotEmpty()) {
                DriveKitAccess.updateAccessRights(it)
            }
        }
        DriveKitListenerManager.onConnected()
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {

        DriveKitLog.e(
            "DriveKit Core",
            "User registration request failed with status code $statusCode and message : $message"
        )

        if (statusCode == 401) {
            // Both checks run before the tokens are removed, since afterwards neither token would
            // be found.
            val hasToken = DriveKit.hasToken()
            val hasRefreshToken = DriveKit.hasRefreshToken()

            DriveKit.removeToken()
            DriveKit.removeRefreshToken()

            // Store on sharedPrefs that we were logged out
            DriveKitSharedPreferencesUtils.setBoolean(
                "drivekit-has-logged-in", false
            )

            // Authentication failure => the user has been disconnected
            // Notify listener if a token and a refresh token were detected
            if (hasToken && hasRefreshToken) {
                DriveKitListenerManager.onDisconnected()
                return
            }
        }

        // Every failure reaches this line except a 401 while both tokens were present, which
        // returns above after onDisconnected; a 401 without both tokens still clears them and ends
        // here.
        DriveKitListenerManager.onAuthenticationError(errorType)
    }

    object LoginRequester {

        fun sendLoginRequest() {
            // Nothing is queued unless DriveKit is configured, as apiKey and userId come from its
            // config.
            if (DriveKit.isConfigured()) {
                val concat = "${DriveKit.config.apiKey}:${DriveKit.config.userId}"
                // The header is the Base64 of "apiKey:userId" in UTF-8 with no line breaks; apiKey
                // "k" and userId "u" give the encoding of "k:u".
                val base64 = Base64.encodeToString(concat.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
                val extraParams = mutableMapOf("accessVersion" to "2")
                val headers = mutableMapOf("Authorization" to base64)

                val body = hashMapOf<String, SmartphoneData>()
                body["smartphoneData"] = SmartphoneData()

                // needAuth is false, so no token is demanded, and HIGH puts the task at the head
                // of the queue. If a task with the same identifier is already queued, such as a
                // refresh, this call adds nothing.
                NetworkingTaskManager.addRequest(
                    method = Method.POST,
                    url = DriveKitCoreConstants.loginUrl,
                    identifier = "drivekit-auth",
                    headers = headers,
                    parameters = extraParams,
                    data = body,
                    needAuth = false,
                    priority = Priority.HIGH
                )
            }
        }
    }
}
