/*
 * Returns (left + right) * factor with wrapping int arithmetic, so (2 + 3) * 4 gives 20.
 */
package com.melnebex.drivekit.vehicle;

public final class IntArithmetic {
    public static int addThenMultiply(int left, int right, int factor) {
        return (left + right) * factor;
    }
}
