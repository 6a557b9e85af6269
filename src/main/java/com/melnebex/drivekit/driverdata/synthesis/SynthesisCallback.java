/*
 * Callback taking one boolean that tells whether the synthesis request succeeded.
 */
package com.melnebex.drivekit.driverdata.synthesis;

public interface SynthesisCallback {
    void onResult(boolean success);
}
