/*
 * Decides whether the recorder may start on its own: working hours must allow recording and the
 * foreground service must be allowed to start. canStartTrip also requires the recorder to be
 * inactive.
 */
package com.melnebex.drivekit.tripanalysis.utils

import android.os.Build
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.utils.AppStateManager
import com.melnebex.drivekit.core.utils.ConnectivityType
import com.melnebex.drivekit.core.utils.DiagnosisHelper
import com.melnebex.drivekit.tripanalysis.service.recorder.State
import com.melnebex.drivekit.tripanalysis.service.recorder.TripRecorderManager
import com.melnebex.drivekit.tripanalysis.service.workinghours.WorkingHoursManager

internal object AutoStartUtils {

    /**
     * The recorder's foreground service may start: from Android 10 with background location or the
     * app in the foreground, from Android 14 with GPS on too.
     */
    fun isForegroundServiceStartAllowed(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
            ((Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE || DiagnosisHelper.isActivated(DriveKit.applicationContext, ConnectivityType.GPS))
                    && (DiagnosisHelper.hasBackgroundLocationApproved(DriveKit.applicationContext) || AppStateManager.isAppInForeground))

    /**
     * Without enabled working hours the slot status is null, which still counts as allowed, since
     * only DISABLED blocks a start.
     */
    fun isAutoStartAllowed(): Boolean = WorkingHoursManager.isInActivationHours() && isForegroundServiceStartAllowed()

    fun canStartTrip(): Boolean = TripRecorderManager.stateManager.state == State.INACTIVE && isAutoStartAllowed()
}
