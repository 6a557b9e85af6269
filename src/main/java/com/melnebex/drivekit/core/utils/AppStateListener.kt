/*
 * Callbacks for the app moving to the foreground, moving to the background, or having no activity.
 */
package com.melnebex.drivekit.core.utils

interface AppStateListener {
    fun onAppMovedToForeground()
    fun onAppMovedToBackground()
    fun onNoActivity()
}
