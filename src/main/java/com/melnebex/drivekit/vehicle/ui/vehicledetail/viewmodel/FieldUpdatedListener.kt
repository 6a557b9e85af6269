/*
 * Callback with a success flag and a non-null message after a field update.
 */
package com.melnebex.drivekit.vehicle.ui.vehicledetail.viewmodel

interface FieldUpdatedListener {
    fun onFieldUpdated(success: Boolean, message: String)
}
