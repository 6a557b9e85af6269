/*
 * Contract for launching an app diagnosis activity from a given Context.
 */
package com.melnebex.drivekit.common.ui.navigation

import android.content.Context

interface PermissionsUtilsUIEntryPoint {
    fun startAppDiagnosisActivity(context: Context)
}
