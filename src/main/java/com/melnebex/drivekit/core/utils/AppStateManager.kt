package com.melnebex.drivekit.core.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.melnebex.drivekit.core.diagnosis.SdkDiagnosis

/**
 * Application state manager. Notifies registered [AppStateListener]s of the application state
 * (foreground/background). Also performs an SDK diagnosis when the app comes to foreground.
 */
object AppStateManager {

    var isAppInForeground: Boolean = false
        private set

    private fun onAppMovedToBackground() {
        isAppInForeground = false
        appStateListeners.forEach { it.onAppMovedToBackground() }
    }

    private fun onAppMovedToForeground() {
        isAppInForeground = true
        appStateListeners.forEach {
            it.onAppMovedToForeground()
        }
        // Listeners are notified before the diagnosis runs.
        performDiagnosis()
    }

    private fun performDiagnosis() {
        SdkDiagnosis.recordPermissionEvents()
    }

    /**
     * A set, so a listener added twice is notified once and removed by a single call.
     */
    private val appStateListeners = mutableSetOf<AppStateListener>()

    /**
     * Add an [AppStateListener].
     * The listener is called when the app is moving to background or to foreground.
     */
    fun addAppStateListener(listener: AppStateListener) {
        appStateListeners.add(listener)
    }

    /**
     * Remove an [AppStateListener].
     */
    fun removeAppStateListener(listener: AppStateListener) {
        appStateListeners.remove(listener)
    }

    internal fun configure(application: Application) {
        // Only lifecycle events after registration are counted, so the counters start at zero from
        // this call.
        application.registerActivityLifecycleCallbacks(ActivityTracker)
    }

    private object ActivityTracker : Application.ActivityLifecycleCallbacks {
        private var activityCount = 0
        private var startedCount = 0
        private var resumedCount = 0
        // Set when all activities were paused without being stopped; the next resume runs a diagnosis.
        private var diagnosisPending = false

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activityCount++
        }

        override fun onActivityDestroyed(activity: Activity) {
            diagnosisPending = false
            activityCount--
            if (activityCount == 0) {
                // Fires when the last created activity is destroyed, independently of the
                // foreground state.
                appStateListeners.forEach { it.onNoActivity() }
            }
        }

        override fun onActivityStarted(activity: Activity) {
            // Foreground is signalled only on the 0 to 1 transition of started activities, so
            // moving between activities of the app does not fire it again.
            if (startedCount == 0) {
                onAppMovedToForeground()
            }
            startedCount++
        }

        override fun onActivityResumed(activity: Activity) {
            // The first resume after every activity was paused but none stopped runs a diagnosis,
            // because onActivityStarted and its foreground diagnosis are skipped in that case.
            if (resumedCount == 0 && diagnosisPending) {
                performDiagnosis()
            }
            resumedCount++
        }

        override fun onActivityPaused(activity: Activity) {
            resumedCount--
            if (resumedCount == 0) {
                diagnosisPending = true
            }
        }

        override fun onActivityStopped(activity: Activity) {
            // A stop cancels the pending diagnosis; if the count reaches zero, the next start runs
            // the diagnosis through onAppMovedToForeground.
            diagnosisPending = false
            startedCount--
            if (startedCount == 0) {
                onAppMovedToBackground()
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }
}
