/*
 * Category configuration choices; BOTH_CONFIG is the single value and DriveKitVehicleUI's default.
 */
package com.melnebex.drivekit.vehicle.ui.picker.viewmodel

enum class CategoryConfigType {
    BOTH_CONFIG
}
