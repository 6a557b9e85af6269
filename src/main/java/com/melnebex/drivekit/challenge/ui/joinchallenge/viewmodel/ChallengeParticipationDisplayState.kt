/*
 * Defines three module-internal states, JOIN, COUNT_DOWN and PROGRESS, for displaying challenge
 * participation.
 */
package com.melnebex.drivekit.challenge.ui.joinchallenge.viewmodel

internal enum class ChallengeParticipationDisplayState {
    JOIN, COUNT_DOWN, PROGRESS
}
