/*
 * Callback interface reporting a single boolean success result to its implementer.
 */
package com.melnebex.drivekit.driverachievement;

public interface SuccessListener {
    void onResult(boolean success);
}
