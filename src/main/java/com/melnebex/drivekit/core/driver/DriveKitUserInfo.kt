/*
 * Keeps the driver's first name, last name and pseudo, both in memory in userInfo and as Gson JSON
 * in shared preferences under "drivekit-user-info". Reads go through getLocalUserInfo, which fills
 * the in-memory copy from preferences when it is null. Server reads and writes are queued through
 * NetworkingTaskManager under tags whose listeners are registered in init. Each request listener
 * holds a single pending callback, and the callback classes clear it when they finish, so a
 * non-null listener field marks a request still in flight.
 */
package com.melnebex.drivekit.core.driver

import com.melnebex.drivekit.core.DriveKitCoreConstants
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.SynchronizationType
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.google.gson.Gson

internal object DriveKitUserInfo {
    var userInfo: UserInfo? = null

    internal val requestUpdateUserInfoListener: UpdateUserInfoRequestListener =
        UpdateUserInfoRequestListener()
    internal val requestGetUserInfoListener: GetUserInfoRequestListener =
        GetUserInfoRequestListener()

    init {
        NetworkingTaskManager.registerRequestListener(
            "drivekit-update-user-info",
            requestUpdateUserInfoListener
        )
        NetworkingTaskManager.registerRequestListener(
            "drivekit-get-user-info",
            requestGetUserInfoListener
        )
    }

    fun initialize() {}

    private fun synchronizeUserInfo(listener: GetUserInfoQueryListener) {
        val synchronizeUserInfoCallback =
            SynchronizeUserInfoCallback(listener)
        // A non-null listener means a GET is already queued. The new callback replaces the old one
        // and no second request is sent, so only the latest caller is answered.
        requestGetUserInfoListener.listener?.let {
            requestGetUserInfoListener.listener = synchronizeUserInfoCallback
            return
        }
        requestGetUserInfoListener.listener = synchronizeUserInfoCallback
        NetworkingTaskManager.addRequest(
            Method.GET,
            DriveKitCoreConstants.getUserInfoUrl,
            "drivekit-get-user-info",
            null,
            null,
            null,
            true
        )
    }

    fun updateUserInfo(
        firstname: String? = null,
        lastname: String? = null,
        pseudo: String? = null,
        listener: UpdateUserInfoQueryListener
    ) {
        // With nothing to change, it reports success at once and sends no request.
        if (firstname == null && lastname == null && pseudo == null) {
            listener.onResponse(true)
            return
        }

        val updateUserInfoCallback =
            UpdateUserInfoCallback(firstname, lastname, pseudo, listener)
        // This follows the same single-flight rule as synchronizeUserInfo: a pending PUT keeps
        // running, but its result goes to the newest callback, and that callback's own values are
        // then saved locally.
        requestUpdateUserInfoListener.listener?.let {
            requestUpdateUserInfoListener.listener = updateUserInfoCallback
            return
        }
        requestUpdateUserInfoListener.listener = updateUserInfoCallback

        NetworkingTaskManager.addRequest(
            Method.PUT,
            DriveKitCoreConstants.updateUserInfoUrl,
            "drivekit-update-user-info",
            null,
            null,
            UpdateUserInfoDataRequest(firstname, lastname, pseudo),
            true
        )
    }

    internal fun saveUserInfo() {
        DriveKitSharedPreferencesUtils.setString(
            "drivekit-user-info",
            Gson().toJson(userInfo)
        )
    }

    /**
     * A null argument keeps the stored value, while any non-null one, even an empty string,
     * replaces it. For example, stored (Ann, Lee, null) updated with (null, Kim, null) gives (Ann,
     * Kim, null).
     */
    internal fun updateLocalUserInfo(firstname: String?, lastname: String?, pseudo: String?) {
        getLocalUserInfo()?.let {
            userInfo = UserInfo(
                if (firstname == null) it.firstname else firstname,
                if (lastname == null) it.lastname else lastname,
                if (pseudo == null) it.pseudo else pseudo
            )
        } ?: run {
            userInfo = UserInfo(firstname, lastname, pseudo)
        }
        saveUserInfo()
    }

    fun getLocalUserInfo(): UserInfo? {
        // Preferences are read only while the in-memory copy is null. reset clears both, so the
        // next read starts again from storage.
        if (userInfo == null) {
            userInfo = Gson().fromJson(
                DriveKitSharedPreferencesUtils.getString("drivekit-user-info"),
                UserInfo::class.java
            )
        }
        return userInfo
    }

    fun getUserInfo(
        listener: GetUserInfoQueryListener,
        synchronizationType: SynchronizationType = SynchronizationType.DEFAULT
    ) {
        // DEFAULT asks the server and answers through SynchronizeUserInfoCallback. CACHE answers
        // at once from the local copy, which may be null. Any other type does nothing.
        when (synchronizationType) {
            SynchronizationType.DEFAULT -> {
                synchronizeUserInfo(listener)
            }
            SynchronizationType.CACHE -> {
                listener.onResponse(UserInfoGetStatus.CACHE_DATA_ONLY, getLocalUserInfo())
            }
            else -> {}
        }
    }

    fun reset() {
        userInfo = null
        DriveKitSharedPreferencesUtils.remove("drivekit-user-info", true)
    }
}
