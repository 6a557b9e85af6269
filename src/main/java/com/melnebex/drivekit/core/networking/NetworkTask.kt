/*
 * Describes one queued HTTP call, kept Serializable so it can be persisted.
 */
package com.melnebex.drivekit.core.networking

import java.io.Serializable

class NetworkTask(
    val method: Method,
    val url: String,
    val identifier: String,
    val headers: MutableMap<String, String>,
    val body: String?,
    val needAuth: Boolean,
    val timeoutMs: Int = 15000
) : Serializable {
    /**
     * Only identifier decides equality, so the queue treats same-identifier tasks as duplicates.
     */
    override fun equals(other: Any?): Boolean = if (other is NetworkTask) {
        identifier == other.identifier
    } else {
        false
    }
}
