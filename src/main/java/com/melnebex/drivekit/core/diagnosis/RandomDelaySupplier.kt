/*
 * Supplies a random Int from 1,800,000 inclusive up to 21,600,000 exclusive on every call.
 */
package com.melnebex.drivekit.core.diagnosis

import kotlin.random.Random

internal object RandomDelaySupplier : () -> Int {
    override fun invoke(): Int = Random.nextInt(180 * 10000, 2160 * 10000)
}
