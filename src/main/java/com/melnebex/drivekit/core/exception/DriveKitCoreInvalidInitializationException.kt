/*
 * Unchecked exception carrying a message about invalid core initialization.
 */
package com.melnebex.drivekit.core.exception

class DriveKitCoreInvalidInitializationException(message: String) : RuntimeException(message)
