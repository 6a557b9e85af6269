/*
 * Two-state result of a permission or setting check.
 */
package com.melnebex.drivekit.core.utils

enum class PermissionStatus {
    VALID,
    NOT_VALID
}
