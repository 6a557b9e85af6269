/*
 * Holds an error body that Gson decodes in NetworkingErrorManager, with a description, a key and a
 * numeric status, each exposed through a getter and setter.
 */
package com.melnebex.networking;

public class ErrorResponse {

    private String errorDescription;
    private String errorKey;
    /**
     * Stays 0, like the strings stay null, when the JSON omits the field.
     */
    private int status;

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public String getErrorKey() {
        return errorKey;
    }

    public void setErrorKey(String errorKey) {
        this.errorKey = errorKey;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
