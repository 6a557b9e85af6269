/*
 * Adapts an SdkDiagnosis instance into a no-argument function calling onLogFileRequested.
 */
package com.melnebex.drivekit.core.diagnosis

internal class LogFileRequestReference(private val instance: SdkDiagnosis) :
    Function0<Unit> {
    override fun invoke() {
        instance.onLogFileRequested()
    }
}
