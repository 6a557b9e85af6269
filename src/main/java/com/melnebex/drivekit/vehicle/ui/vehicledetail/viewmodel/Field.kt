/*
 * Describes one vehicle property for display and editing: title, value, description, validity and
 * error text are all computed against the given vehicle, the keyboard type may be null, and
 * onFieldUpdated reports back through a FieldUpdatedListener that may be null.
 */
package com.melnebex.drivekit.vehicle.ui.vehicledetail.viewmodel

import android.content.Context
import com.melnebex.drivekit.databaseutils.entity.Vehicle

interface Field {
    fun alwaysDisplayable(vehicle: Vehicle): Boolean
    fun getTitle(context: Context, vehicle: Vehicle): String?
    fun getValue(context: Context, vehicle: Vehicle): String?
    fun getDescription(context: Context, vehicle: Vehicle): String?
    fun isEditable(): Boolean
    fun isValid(value: String?, vehicle: Vehicle): Boolean
    fun getErrorDescription(context: Context, value: String?, vehicle: Vehicle): String?
    fun onFieldUpdated(context: Context, value: String?, vehicle: Vehicle, listener: FieldUpdatedListener?)
    fun getKeyboardType(): Int?
}
