/*
 * Carries the token pair returned after changing the account email.
 */
package com.melnebex.authentication

data class ChangeMailResponse(val token: String, val refreshToken: String)
