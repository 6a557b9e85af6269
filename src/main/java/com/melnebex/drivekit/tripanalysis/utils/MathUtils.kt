/*
 * Float statistics and angle helpers: population standard deviation, and radians to tenths of a
 * degree as a Short.
 */
package com.melnebex.drivekit.tripanalysis.utils

import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

object MathUtils {
// Population standard deviation; 0 for an empty list.
fun standardDeviation(values: List<Float>): Double = with(values) {
    var sd = 0.0
    if (isNotEmpty()) {
        val mean = average()
        for (num in this) {
            sd += (num - mean).pow(2.0)
        }
        sd = sqrt(sd / size)
    }
    sd
}

fun radiansToDecidegrees(value: Float): Short =
    if (value.isNaN()) {
        0
    } else {
        // Scaling before conversion yields tenths of a degree: π rad becomes 1800.
        Math.toDegrees(value.toDouble() * 10).roundToInt().toShort()
    }
}
