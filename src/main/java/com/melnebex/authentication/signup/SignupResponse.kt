/*
 * Carries the result of a signup call: a status flag, an error code and an optional message.
 */
package com.melnebex.authentication.signup

data class SignupResponse (
        val status: Boolean,
        val errorCode: Int,
        val message: String?
)
