/*
 * Callback that receives a single success flag.
 */
package com.melnebex.drivekit.challenge

internal interface ChallengeBooleanListener {
    fun onResult(success: Boolean)
}
