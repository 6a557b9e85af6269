/*
 * Three outcome codes passed to SynthesisQueryListener alongside the synthesis result.
 */
package com.melnebex.drivekit.driverdata.synthesis

enum class SynthesisStatus{
    NO_ERROR, CACHE_DATA_ONLY, FAILED_TO_SYNC_SYNTHESIS_CACHE_ONLY
}
