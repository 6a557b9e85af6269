/*
 * Picker outcome codes: success, no result, or failure to retrieve data.
 */
package com.melnebex.drivekit.vehicle.picker

enum class VehiclePickerStatus {
    SUCCESS,
    NO_RESULT,
    FAILED_TO_RETRIEVED_DATA
}
