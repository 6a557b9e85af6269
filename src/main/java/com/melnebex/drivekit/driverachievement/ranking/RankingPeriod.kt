package com.melnebex.drivekit.driverachievement.ranking

/**
 * Represents the period of a ranking.
 */
enum class RankingPeriod {
    LEGACY,
    /** Weekly ranking.  */
    WEEKLY,
    /** Monthly ranking.  */
    MONTHLY,

    ALL_TIME;

    /** Returns the string value of this period. */
    val value: String
        // WEEKLY and MONTHLY map to strings unlike their names, so name cannot replace value.
        get() = when (this) {
            LEGACY -> "LEGACY"
            WEEKLY -> "WEEK"
            MONTHLY -> "MONTH"
            ALL_TIME -> "ALL_TIME"
        }
}
