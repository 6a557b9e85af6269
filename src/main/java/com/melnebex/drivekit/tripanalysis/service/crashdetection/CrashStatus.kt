/*
 * Whether a detected crash was confirmed or left unconfirmed.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection

enum class CrashStatus {
    CONFIRMED, UNCONFIRMED
}
