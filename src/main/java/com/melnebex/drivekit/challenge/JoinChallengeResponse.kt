/*
 * Holds the message text returned by a join challenge request.
 */
package com.melnebex.drivekit.challenge

import java.io.Serializable

data class JoinChallengeResponse(val message: String): Serializable
