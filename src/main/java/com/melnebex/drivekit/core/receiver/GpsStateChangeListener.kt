/*
 * Callback told whether GPS has been turned on or off.
 */
package com.melnebex.drivekit.core.receiver

interface GpsStateChangeListener {
    fun onGpsStateChange(activated: Boolean)
}
