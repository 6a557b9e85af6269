/*
 * Handles the server's reply to a challenge-list request by replacing the stored challenge list
 * with the received one and reporting true or false through the optional callback. Archived
 * challenges are left out of the saved list, and any stored detail for them is deleted.
 */
package com.melnebex.drivekit.challenge

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Challenge
import com.melnebex.drivekit.databaseutils.entity.ChallengeGroup
import com.melnebex.drivekit.databaseutils.entity.ChallengeStatus
import com.melnebex.drivekit.dbchallengeaccess.DbChallengeAccess
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal class ChallengeListRequestListener : RequestListener<Any?>(object : TypeToken<List<ChallengeResponse>>() {}.type) {

    // Must be set before the request completes; while it is null the outcome is logged or stored
    // but no one is notified.
    var callback: ChallengeBooleanListener? = null

    override fun onResponse(response: Any?) {
        val challengeResponse = response as List<ChallengeResponse>

        // The old list is cleared before saving, so challenges the server no longer returns
        // disappear from storage.
        DbChallengeAccess.deleteChallengesList()

        DbChallengeAccess.saveChallenges(challengeResponse.mapNotNull { challengeClass ->
            val status = ChallengeStatus.valueOf(challengeClass.status)
            if(status == ChallengeStatus.ARCHIVED){
                DbChallengeAccess.findChallengeDetailById(challengeClass.id)?.let { DbChallengeAccess.delete(it)}
                return@mapNotNull null
            }
            Challenge(
                challengeClass.id, challengeClass.title, challengeClass.description, challengeClass.conditionsDescription,
                challengeClass.startDate, challengeClass.endDate,
                challengeClass.conditions.map { Pair(it.key, Gson().toJson(it.value)) }.toMap(),
                challengeClass.rankKey, challengeClass.themeCode, challengeClass.iconCode, challengeClass.type,
                challengeClass.registered, challengeClass.conditionsFilled,
                challengeClass.driverConditions.map { Pair(it.key, Gson().toJson(it.value)) }.toMap(),
                challengeClass.groups.map { ChallengeGroup(it.id, it.label) }, challengeClass.rules,
                challengeClass.optinText, status
            )
        })
        callback?.onResult(true)
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Challenge", "Failed to synchronize Challenges with status code : $statusCode, errorType : $errorType and message : $message")
        callback?.onResult(false)
    }

}
