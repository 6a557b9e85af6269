/*
 * Two ways a trip can end: normally, or with a detected crash.
 */
package com.melnebex.drivekit.tripanalysis.networking;

public enum TripEndType {
    NORMAL,
    CRASH_DETECTED
}
