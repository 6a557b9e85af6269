/*
 * Parsed login reply with the access and refresh tokens and the driver's profile. Every field has
 * a getter and none has a setter, so nothing in this class writes them. Strings and the map read
 * as null when unset, and notRanked reads as false.
 */
package com.melnebex.authentication;

import java.util.HashMap;

public class JwtAuthenticationResponse {

    private String token;
    private String refreshToken;
    private String acceptPushData;
    private String firstname;
    private String lastname;
    private String pseudo;
    private boolean notRanked;
    private HashMap<String, String> clientData;

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getAcceptPushData() {
        return acceptPushData;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getPseudo() {
        return pseudo;
    }

    public boolean isNotRanked() {
        return notRanked;
    }

    public HashMap<String, String> getClientData() {
        return clientData;
    }
}
