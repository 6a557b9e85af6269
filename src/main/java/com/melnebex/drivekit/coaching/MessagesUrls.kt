/*
 * Builds the messages URL on every read from the current base URL.
 */
package com.melnebex.drivekit.coaching

import com.melnebex.drivekit.core.DriveKit

internal object MessagesUrls {
    val messagesSyncUrl get() = DriveKit.config.baseUrl + "/v2/drivekit/driver/messages"
}
