/*
 * Forwards every DriveKitListener callback to each registered listener and then to the optional
 * defaultListener. Registered listeners always receive an event before the default one. reset
 * clears only the registered list, so defaultListener keeps receiving events until it is
 * reassigned.
 */
package com.melnebex.drivekit.core

import com.melnebex.drivekit.core.driver.UpdateUserIdStatus
import com.melnebex.drivekit.core.driver.deletion.DeleteAccountStatus
import com.melnebex.drivekit.core.networking.DriveKitListener
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.utils.DKListenerList

object DriveKitListenerManager: DriveKitListener {

    private val listeners: DKListenerList<DriveKitListener> = DKListenerList()
    /**
     * Kept outside the list, so removeListener and reset never affect it; null means events go
     * only to registered listeners.
     */
    internal var defaultListener: DriveKitListener? = null

    fun addListener(listener: DriveKitListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: DriveKitListener) {
        listeners.remove(listener)
    }

    internal fun reset() {
        listeners.clear()
    }

    override fun userIdUpdateStatus(status: UpdateUserIdStatus, userId: String?) {
        // Registered listeners are notified first, and the default listener gets the same
        // arguments afterwards.
        listeners.forEach { it.userIdUpdateStatus(status, userId) }
        defaultListener?.userIdUpdateStatus(status, userId)
    }

    override fun onAccountDeleted(status: DeleteAccountStatus) {
        listeners.forEach { it.onAccountDeleted(status) }
        defaultListener?.onAccountDeleted(status)
    }

    override fun onAuthenticationError(errorType: RequestError) {
        listeners.forEach { it.onAuthenticationError(errorType) }
        defaultListener?.onAuthenticationError(errorType)
    }

    override fun onConnected() {
        listeners.forEach { it.onConnected() }
        defaultListener?.onConnected()
    }

    override fun onDisconnected() {
        listeners.forEach { it.onDisconnected() }
        defaultListener?.onDisconnected()
    }
}
