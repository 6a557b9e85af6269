package com.melnebex.drivekit.driverdata.timeline

/**
 * Indicate if score has evoluted regarding the previous one.
 * @param UP indicate an improvement (the score has increased).
 * @param DOWN indicate a decrease (the score has decreased).
 * @param STABLE indicate an equality with the previous score (diff of 0.1 points or less).
 */
enum class DKScoreEvolutionTrend {
    /**
     * UP and DOWN need a change of more than 0.1 points.
     */
    UP, DOWN, STABLE
}
