/*
 * Callback that receives a synthesis query's status and the synthesis, which may be null.
 */
package com.melnebex.drivekit.driverdata.synthesis

import com.melnebex.drivekit.databaseutils.entity.Synthesis

interface SynthesisQueryListener {
    fun onResponse(synthesisStatus: SynthesisStatus, synthesis: Synthesis?)
}
