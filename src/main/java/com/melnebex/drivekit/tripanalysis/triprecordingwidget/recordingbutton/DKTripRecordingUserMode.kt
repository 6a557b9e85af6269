package com.melnebex.drivekit.tripanalysis.triprecordingwidget.recordingbutton

/**
 * What the user may do with a trip: start it and end it, and with START_STOP also cancel it.
 */
enum class DKTripRecordingUserMode {
    START_STOP,
    START_ONLY
}
