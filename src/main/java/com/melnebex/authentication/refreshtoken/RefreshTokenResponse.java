/*
 * Reply with a new access token and refresh token, exposed through getters and never set here.
 */
package com.melnebex.authentication.refreshtoken;

public class RefreshTokenResponse {

    private String token;
    private String refreshToken;

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
