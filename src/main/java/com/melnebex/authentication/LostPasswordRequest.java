/*
 * Request body pairing a username with a customer id; both are set and never read here.
 */
package com.melnebex.authentication;

public class LostPasswordRequest {

    private String username;
    private String customerId;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
}
