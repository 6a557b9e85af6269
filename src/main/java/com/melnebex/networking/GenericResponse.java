/*
 * Read-only pair of a status flag and an integer error code.
 */
package com.melnebex.networking;

public class GenericResponse {

    private boolean status;
    private int errorCode;

    public boolean isStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
