/*
 * Public user profile value with a nullable first name, last name and pseudo.
 */
package com.melnebex.drivekit.core.driver

data class UserInfo(
    val firstname: String?,
    val lastname: String?,
    val pseudo: String?
)
