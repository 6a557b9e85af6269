/*
 * Reports a user as logged in only when a non-empty token is stored.
 */
package com.melnebex.authentication

import android.content.Context
import com.melnebex.utils.AppPreferencesUtils

fun isUserLogged(context: Context): Boolean {
    val token = AppPreferencesUtils.getInstance(context).getToken()
    return !token.isNullOrEmpty()
}
