/*
 * Builds the challenges URL on every read, so a changed base URL applies at once.
 */
package com.melnebex.drivekit.challenge

import com.melnebex.drivekit.core.DriveKit

internal object ChallengeEndpoints {
    val challengesUrl get() = DriveKit.config.baseUrl + "/v2/drivekit/driver/challenges"
}
