/*
 * Kinds of permission that the module tells apart.
 */
package com.melnebex.drivekit.core.utils

enum class PermissionType {
    ACTIVITY,
    NOTIFICATION,
    LOCATION,
    AUTO_RESET,
    NEARBY
}
