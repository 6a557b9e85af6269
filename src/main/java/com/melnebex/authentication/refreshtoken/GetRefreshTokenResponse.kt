/*
 * Parsed body of the GET refresh-token call, holding only a refresh token.
 */
package com.melnebex.authentication.refreshtoken

data class GetRefreshTokenResponse (val refreshToken: String)
