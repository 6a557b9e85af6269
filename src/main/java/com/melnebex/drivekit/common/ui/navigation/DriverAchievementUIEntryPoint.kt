/*
 * Contract for creating a streak list Fragment, reached through DriveKitNavigationController.
 */
package com.melnebex.drivekit.common.ui.navigation

import androidx.fragment.app.Fragment

interface DriverAchievementUIEntryPoint {
    fun createStreakListFragment(): Fragment
}
