package com.melnebex.drivekit.tripanalysis.service.recorder

import java.util.Date

/**
 * A trip to post: the recorded part, the part buffered before it while a beacon was checked, and
 * the moment the trip began to stop.
 */
internal class TripEndRequest(val trip: RecorderSnapshot, val bufferedTrip: RecorderSnapshot?, val stoppingDate: Date)
