/*
 * Rounds half-up to the given number of decimals via the double's decimal text; for example, 2.345
 * at 2 decimals gives 2.35.
 */
package com.melnebex.drivekit.core.extension

import java.math.BigDecimal
import java.math.RoundingMode

fun Double.reduceAccuracy(decimals: Int): Double =
    BigDecimal.valueOf(this).setScale(decimals, RoundingMode.HALF_UP).toDouble()
