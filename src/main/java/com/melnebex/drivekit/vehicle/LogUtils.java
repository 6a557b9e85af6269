/*
 * Appends name to the caller's builder, which changes it, then logs the builder's full text
 * through driveKitLog.e with instance as the first argument.
 */
package com.melnebex.drivekit.vehicle;

import com.melnebex.drivekit.core.DriveKitLog;

public final class LogUtils {
    public static void appendAndLogError(StringBuilder stringBuilder, String name, DriveKitLog driveKitLog, String instance) {
        stringBuilder.append(name);
        driveKitLog.e(instance, stringBuilder.toString());
    }
}
