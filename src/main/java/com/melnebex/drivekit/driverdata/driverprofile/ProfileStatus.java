package com.melnebex.drivekit.driverdata.driverprofile;

/**
 * Status of a profile retrieval operation.
 */
public enum ProfileStatus {

    /** Profile retrieved successfully. */
    SUCCESS,

    /** An error occurred during retrieval. */
    ERROR,

    /** The profile has not been created yet. */
    NO_PROFILE_YET,

    /** Access to the profile is forbidden. */
    FORBIDDEN_ACCESS
}
