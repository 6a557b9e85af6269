/*
 * Pairs a group id with its label as one Serializable value.
 */
package com.melnebex.drivekit.challenge

import java.io.Serializable

data class ChallengeGroupResponse(val id: String, val label: String) : Serializable
