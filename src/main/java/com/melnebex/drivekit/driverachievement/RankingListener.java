/*
 * Callback receiving a success flag and an integer rank in one call.
 */
package com.melnebex.drivekit.driverachievement;

public interface RankingListener {
    void onRankingResult(boolean success, int rank);
}
