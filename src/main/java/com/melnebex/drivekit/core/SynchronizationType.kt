/*
 * Synchronization modes offered to callers: DEFAULT or CACHE.
 */
package com.melnebex.drivekit.core

enum class SynchronizationType {
    DEFAULT,
    CACHE
}
