/*
 * Wraps a status lambda so that each delivered status first unregisters the "drivekit-diagnosis"
 * request listener, then forwards the status.
 */
package com.melnebex.drivekit.core.diagnosis

import com.melnebex.drivekit.core.networking.NetworkingTaskManager

internal class DiagnosisStatusCallback(
    private val statusCallback: (DiagnosisEventStatus) -> Unit
) : (DiagnosisEventStatus) -> Unit {
    override fun invoke(diagnosisStatus: DiagnosisEventStatus) {
        NetworkingTaskManager.unregisterRequestListener("drivekit-diagnosis")
        statusCallback(diagnosisStatus)
    }
}
