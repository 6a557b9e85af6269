/*
 * Keeps the set of access types the current user may use, mirrored in the plain preferences under
 * one key. Startup loads the saved list; on a first run it grants every type and asks the server
 * for the real list. Replacing the list saves it and notifies registered listeners.
 */
package com.melnebex.drivekit.core.access

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitCoreConstants
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.core.utils.DKListenerList
import com.google.gson.reflect.TypeToken

object DriveKitAccess {

    /**
     * Sent as the version query parameter of the access request.
     */
    internal const val version = 2

    /**
     * A linked set keeps insertion order and drops duplicates from a server list.
     */
    private var authorizedAccess: MutableSet<AccessType> = linkedSetOf()
    private val accessRightsListeners = DKListenerList<AccessRightListener>()

    fun hasAccess(accessType: AccessType): Boolean {
        return accessType in authorizedAccess.toList()
    }

    internal fun initialize() {
        // Clearing first makes a repeated call reload the rights instead of merging them with old
        // ones.
        authorizedAccess.clear()
        if (DriveKitSharedPreferencesUtils.contains("drivekit-access-rights")) {
            val type = object : TypeToken<List<AccessType>>() {}.type
            authorizedAccess.addAll(
                DriveKitSharedPreferencesUtils.getSerializableList<AccessType>(
                    "drivekit-access-rights",
                    type
                ).toMutableList()
            )
        } else {
            // Every type stays allowed until a list is received, and the request is only sent if a
            // user is connected.
            authorizedAccess.addAll(AccessType.values())
            updateAccessRights()
        }
    }

    internal fun reset() {
        // Removed synchronously, so the next initialize treats the device as a first run.
        DriveKitSharedPreferencesUtils.remove("drivekit-access-rights", true)
        authorizedAccess.clear()
        authorizedAccess.addAll(AccessType.values())
        // Listeners are dropped too, so callers must register again after a reset.
        accessRightsListeners.clear()
    }

    fun addAccessRightListener(listener: AccessRightListener) {
        accessRightsListeners.add(listener)
    }

    fun removeAccessRightListener(listener: AccessRightListener) {
        accessRightsListeners.remove(listener)
    }

    internal fun updateAccessRights(accessRights: List<AccessType>) {
        authorizedAccess.clear()
        authorizedAccess.addAll(accessRights)
        DriveKitSharedPreferencesUtils.setSerializableList(
            "drivekit-access-rights",
            accessRights
        )
        // Listeners run after the new rights are saved, so hasAccess already reflects them.
        accessRightsListeners.iterator().forEach { it.onAccessRightsUpdated() }
    }

    fun updateAccessRights() {
        if (DriveKit.isUserConnected()) {
            NetworkingTaskManager.addRequest(
                Method.GET,
                DriveKitCoreConstants.accessUrl,
                "drivekit-access",
                null,
                mutableMapOf("version" to version.toString()),
                "",
                true
            )
        }
    }
}
