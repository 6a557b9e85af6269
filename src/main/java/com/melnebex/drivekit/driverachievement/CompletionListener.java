/*
 * Callback interface reporting whether an operation completed, through a single boolean.
 */
package com.melnebex.drivekit.driverachievement;

public interface CompletionListener {
    void onComplete(boolean success);
}
