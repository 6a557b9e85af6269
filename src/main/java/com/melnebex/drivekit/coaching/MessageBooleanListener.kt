/*
 * Callback receiving a single flag that says whether the operation completed.
 */
package com.melnebex.drivekit.coaching

internal interface MessageBooleanListener {
    fun onResult(complete: Boolean)
}
