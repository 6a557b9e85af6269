/*
 * Reply with a status flag and an error code; unset, they read false and 0.
 */
package com.melnebex.authentication;

public class LostPasswordResponse {

    private boolean status;
    private int errorCode;

    public boolean isStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
