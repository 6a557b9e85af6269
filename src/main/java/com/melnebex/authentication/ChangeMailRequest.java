/*
 * Body for the e-mail change PUT, carrying only the new address.
 */
package com.melnebex.authentication;

public class ChangeMailRequest {

    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
