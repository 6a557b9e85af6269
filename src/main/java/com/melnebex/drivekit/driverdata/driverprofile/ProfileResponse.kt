/*
 * Groups the profile's distance, activity, regularity, road context, mobility and comment values,
 * each as text.
 */
package com.melnebex.drivekit.driverdata.driverprofile

internal data class ProfileResponse(
    val distance: String,
    val activity: String,
    val regularity: String,
    val roadContext: String,
    val mobility: String,
    val comment: String
)
