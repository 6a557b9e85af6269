/*
 * Compares versions stored in AppPreferencesUtils with this build and starts a Play Core in-app
 * update. checkAppVersions picks immediate or flexible priority. checkForUpdate then fetches
 * AppUpdateInfo and starts the flow only when an update is available and that type is allowed. For
 * flexible updates this object registers itself as the install listener and installs once the
 * download finishes, and callers remove it with unregisterListener.
 */
package com.melnebex.utils

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
import com.google.android.play.core.install.model.UpdateAvailability.UPDATE_AVAILABLE

class UpdateAppManager(private val context: Context) : InstallStateUpdatedListener {

    private var appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(context)

    private fun checkForUpdate(updatePriority: UpdatePriority, activity: Activity) {
        if (updatePriority == UpdatePriority.FLEXIBLE) {
            registerListener()
        }

        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { info ->
            if (info.updateAvailability() == UPDATE_AVAILABLE && info.isUpdateTypeAllowed(updatePriority.updatePriority)) {
                requestUpdate(info, updatePriority, activity)
            }
        }
    }

    /**
     * A minimal version above this build forces an immediate update; otherwise a newer store
     * version prompts a flexible one, but only while displayUpdateVersion is true. With build 671,
     * minimal 680 gives immediate, while minimal 600, store 675 and the flag set give flexible and
     * clear the flag.
     */
    fun checkAppVersions(activity: Activity) {
        // version code of this build
        val currentAppVersion = 671
        val currentStoreAppLastCheckVersion = AppPreferencesUtils.getInstance(context).currentStoreAppLastCheckVersion
        val minimalAppLastCheckVersion = AppPreferencesUtils.getInstance(context).minimalAppLastCheckVersion
        val displayUpdateVersion = AppPreferencesUtils.getInstance(context).displayUpdateVersion
        if (currentAppVersion < minimalAppLastCheckVersion) {
            checkForUpdate(UpdatePriority.IMMEDIATE, activity)
        } else {
            if (currentAppVersion < currentStoreAppLastCheckVersion && displayUpdateVersion) {
                checkForUpdate(UpdatePriority.FLEXIBLE, activity)
                // Cleared as soon as the check starts, before the asynchronous result arrives, so
                // later calls do not offer the flexible prompt again until the flag is set true
                // again.
                AppPreferencesUtils.getInstance(context).displayUpdateVersion = false
            }
        }
    }

    /**
     * The flow's result reaches the activity's onActivityResult under UPDATE_APP_REQUEST_CODE.
     */
    internal fun requestUpdate(appUpdateInfo: AppUpdateInfo, updatePriority: UpdatePriority, activity: Activity) {
        try {
            appUpdateManager?.startUpdateFlowForResult(
                appUpdateInfo,
                updatePriority.updatePriority,
                activity,
                UPDATE_APP_REQUEST_CODE
            )
        } catch (exception: IntentSender.SendIntentException) {

        }
    }

    /**
     * Resumes pending work: installs an update whose download has finished and reopens an
     * immediate update flow already in progress.
     */
    fun continueUpdateIfNeeded(activity: Activity) {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { info ->
            if (info.installStatus() == InstallStatus.DOWNLOADED) {
                appUpdateManager?.completeUpdate()
            }

            if (info.updateAvailability() == DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                requestUpdate(info, UpdatePriority.IMMEDIATE, activity)
            }
        }
    }

    private fun registerListener() {
        appUpdateManager.registerListener(this)
    }

    fun unregisterListener() {
        appUpdateManager.unregisterListener(this)
    }

    override fun onStateUpdate(installStatus: InstallState) {
        if (installStatus.installStatus() == InstallStatus.DOWNLOADED) {
            appUpdateManager?.completeUpdate()
        }
    }

    companion object {
        const val UPDATE_APP_REQUEST_CODE = 112
    }
}
