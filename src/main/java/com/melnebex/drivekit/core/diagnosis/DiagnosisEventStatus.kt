/*
 * Outcomes of sending diagnosis events: success, invalid data, or send failure.
 */
package com.melnebex.drivekit.core.diagnosis

enum class DiagnosisEventStatus {
    SUCCESS,
    INVALID_DATA,
    FAILED_TO_SEND_EVENTS
}
