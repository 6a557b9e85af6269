/*
 * Categories of request failure, ranging from no network to server and unknown errors.
 */
package com.melnebex.drivekit.core.networking

enum class RequestError {
    NO_NETWORK,
    UNAUTHENTICATED,
    FORBIDDEN,
    LIMIT_REACHED,
    CLIENT_ERROR,
    SERVER_ERROR,
    UNKNOWN_ERROR
}
