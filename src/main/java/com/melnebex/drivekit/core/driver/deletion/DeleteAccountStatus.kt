/*
 * Outcomes of an account deletion request: success, failure, or forbidden.
 */
package com.melnebex.drivekit.core.driver.deletion

enum class DeleteAccountStatus {
    SUCCESS,
    FAILED_TO_DELETE,
    FORBIDDEN
}
