/*
 * Request priority levels: LOW or HIGH.
 */
package com.melnebex.drivekit.core.networking

enum class Priority {
    LOW,
    HIGH
}
