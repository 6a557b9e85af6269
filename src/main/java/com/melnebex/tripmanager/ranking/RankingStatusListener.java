/*
 * Callback that receives whether a ranking status update succeeded.
 */
package com.melnebex.tripmanager.ranking;

public interface RankingStatusListener {

    void updateStatusRanking(boolean taskOK);
}
