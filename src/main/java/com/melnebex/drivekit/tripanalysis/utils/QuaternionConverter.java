/*
 * Converts a quaternion (w, x, y, z) into Euler angles in radians, returned as a Triple of pitch,
 * roll and yaw; the formulas assume a unit quaternion.
 */
package com.melnebex.drivekit.tripanalysis.utils;

import kotlin.Triple;

public final class QuaternionConverter {
    public static Triple<Float, Float, Float> quaternionToEuler(float qw, float qx, float qy, float qz) {
        Triple<Float, Float, Float> angles;

        // Half the sine of the pitch angle
        float halfSinPitch = qz * qx - qw * qy;

        // Near ±90 degrees of pitch, roll and yaw cannot be told apart, so pitch is pinned to
        // ±pi/2, roll is set to 0 and all rotation goes into yaw.
        if (halfSinPitch < -0.499 || halfSinPitch > 0.499) { // Near the poles, use alternative formulas
            float yaw = Math.copySign(1.0f, halfSinPitch) * -2 * (float) Math.atan2(qw, qz);
            angles = new Triple<>(Math.copySign((float) Math.PI / 2, halfSinPitch), 0f, yaw);
        } else {
            // Doubling undoes the half, so 0.25 gives asin(0.5), a pitch of pi/6.
            float pitch = (float) Math.asin(halfSinPitch * 2);
            float roll = (float) Math.atan2((qx * qy + qz * qw) * 2, 1 - ((float) Math.pow(qw, 2) + (float) Math.pow(qx, 2)) * 2);
            float yaw = (float) Math.atan2((qw * qx + qz * qy) * 2, 1 - ((float) Math.pow(qx, 2) + (float) Math.pow(qy, 2)) * 2);
            angles = new Triple<>(pitch, roll, yaw);
        }

        return angles;
    }
}
