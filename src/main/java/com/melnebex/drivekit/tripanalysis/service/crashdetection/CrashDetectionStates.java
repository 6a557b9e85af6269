/*
 * Holds the recorder states RUNNING and STOPPING as a shared list built with Kotlin's listOf.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection;

import com.melnebex.drivekit.tripanalysis.service.recorder.State;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CrashDetectionStates {
    public static final List<State> activeStates = CollectionsKt.listOf(new State[]{State.RUNNING, State.STOPPING});
}
