/*
 * Vehicle list actions, each carrying the string resource for its title in the action dialog.
 */
package com.melnebex.drivekit.vehicle.ui.vehicles.viewmodel

import androidx.annotation.StringRes
import com.melnebex.R

enum class VehicleAction(@StringRes val titleId: Int) {
    SHOW(R.string.dk_vehicle_show),
    RENAME(R.string.dk_vehicle_rename)
}
