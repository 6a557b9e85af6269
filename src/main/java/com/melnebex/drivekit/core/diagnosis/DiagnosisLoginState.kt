/*
 * Login state recorded for diagnosis: logged in or logged out.
 */
package com.melnebex.drivekit.core.diagnosis

enum class DiagnosisLoginState {
    LOGGED_IN,
    LOGGED_OUT
}
