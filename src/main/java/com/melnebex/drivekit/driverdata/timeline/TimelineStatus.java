package com.melnebex.drivekit.driverdata.timeline;

/**
 * Result of a timeline request.
 */
public enum TimelineStatus {
    // Successful timeline request.
    SUCCEED,
    // Fail timeline request.
    FAILED,
    /**
     * An outcome separate from FAILED; handlers must cover all three values.
     */
    NO_TIMELINE,
}
