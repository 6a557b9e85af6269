/*
 * The four recorder states; the recording button shows a label for each.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder

enum class State {
    INACTIVE, STARTING, RUNNING, STOPPING
}
