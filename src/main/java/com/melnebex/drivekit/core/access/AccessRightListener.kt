/*
 * Callback with no arguments, signalling that access rights were updated.
 */
package com.melnebex.drivekit.core.access

interface AccessRightListener {
    fun onAccessRightsUpdated()
}
