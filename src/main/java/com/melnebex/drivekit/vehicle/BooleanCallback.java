/*
 * Single-method callback that reports one boolean result to its implementer.
 */
package com.melnebex.drivekit.vehicle;

public interface BooleanCallback {
    void onResult(boolean result);
}
