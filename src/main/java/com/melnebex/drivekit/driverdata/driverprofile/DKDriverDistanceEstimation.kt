package com.melnebex.drivekit.driverdata.driverprofile

/**
 * Object describing the driver distance estimation.
 *
 * @property weekDistance Int estimation based on a week of driving
 * @property  monthDistance Int estimation based on a month of driving
 * @property yearDistance Int estimation based on a year of driving
 * @property confidence [DKDriverDistanceEstimationConfidence] the value of DKDriverDistanceEstimationConfidence of the estimation
 */
data class DKDriverDistanceEstimation(val weekDistance: Int,
                                      val monthDistance: Int,
                                      val yearDistance: Int,
                                      val confidence: DKDriverDistanceEstimationConfidence)
