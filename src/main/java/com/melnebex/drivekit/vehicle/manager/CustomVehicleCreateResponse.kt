/*
 * Both fields have defaults: status is false and errorCode is null.
 */
package com.melnebex.drivekit.vehicle.manager

data class CustomVehicleCreateResponse(val status: Boolean = false, val errorCode: Int? = null)
