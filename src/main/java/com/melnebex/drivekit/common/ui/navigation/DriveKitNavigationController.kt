/*
 * Global slots for UI entry points. Each stays null until assigned, so callers must check for
 * null.
 */
package com.melnebex.drivekit.common.ui.navigation

object DriveKitNavigationController {
    var driverAchievementUIEntryPoint: DriverAchievementUIEntryPoint? = null
    var vehicleUIEntryPoint: VehicleUIEntryPoint? = null
    var permissionsUtilsUIEntryPoint: PermissionsUtilsUIEntryPoint? = null
}
