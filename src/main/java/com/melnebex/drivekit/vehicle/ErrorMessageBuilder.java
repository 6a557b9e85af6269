/*
 * Joins prefix, request index, first suffix, the error's string form and second suffix, so "Req ",
 * 2, " failed: ", err, "." gives "Req 2 failed: " plus err's text and "."; a null error appends
 * "null".
 */
package com.melnebex.drivekit.vehicle;

import com.melnebex.drivekit.core.networking.RequestError;

public final class ErrorMessageBuilder {
    public static StringBuilder buildErrorMessage(String prefix, int requestIndex, String suffix1, RequestError error, String suffix2) {
        return new StringBuilder(prefix)
                .append(requestIndex)
                .append(suffix1)
                .append(error)
                .append(suffix2);
    }
}
