/*
 * Handles the server's reply to a join-challenge request: it logs the outcome and maps it to a
 * JoinChallengeSyncStatus for the listener, and it stores nothing.
 */
package com.melnebex.drivekit.challenge

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.google.gson.reflect.TypeToken

internal class JoinChallengeRequestListener(
    val listener: JoinChallengeSyncListener,
    private val challengeId: String
) : RequestListener<Any?>(type = object : TypeToken<JoinChallengeResponse>() {}.type) {

    override fun onResponse(response: Any?) {
        val joinChallengeResponse = response as JoinChallengeResponse
        // The response body is used only for its message, logged together with the challenge id.
        DriveKitLog.i("DriveKit Challenge", joinChallengeResponse.message +" : "+ challengeId)
        listener.onJoinChallengeSyncStatus(JoinChallengeSyncStatus.JOIN_SUCCESS)
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Challenge", "Failed to join Challenge :$challengeId with status code : $statusCode, errorType : $errorType and message : $message")
        // 404 and 409 get their own statuses; every other failure code falls into FAILED_TO_JOIN.
        when (statusCode) {
            404 -> listener.onJoinChallengeSyncStatus(JoinChallengeSyncStatus.CHALLENGE_NOT_FOUND)
            409 -> listener.onJoinChallengeSyncStatus(JoinChallengeSyncStatus.ALREADY_JOINED)
            else -> {
                listener.onJoinChallengeSyncStatus(JoinChallengeSyncStatus.FAILED_TO_JOIN)
            }
        }
    }
}
