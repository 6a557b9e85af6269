/*
 * Body for the push-data consent PUT, holding only the boolean flag.
 */
package com.melnebex.authentication;

public class AcceptPushDataRequest {
    private boolean acceptPushData;

    public void setAcceptPushData(boolean acceptPushData) {
        this.acceptPushData = acceptPushData;
    }
}
