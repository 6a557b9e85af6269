/*
 * Sends two different calls to the same refresh-token endpoint through Volley and stores the
 * results in app preferences. refreshToken POSTs the stored refresh token in a header and saves
 * both the new access token and the new refresh token. getRefreshToken GETs with the stored access
 * token as Authorization and saves only a refresh token. Both report through the nested Listener
 * and pass an error code from NetworkingErrorManager on failure.
 */
package com.melnebex.authentication.refreshtoken

import android.content.Context
import com.android.volley.Response
import com.melnebex.networking.GetRequest
import com.melnebex.networking.NetworkingErrorManager
import com.melnebex.networking.PostRequest
import com.melnebex.networking.VolleyManager
import com.melnebex.networking.writeErrorLog
import com.melnebex.utils.AppPreferencesUtils

class RefreshToken {

    interface Listener {
        fun success()
        fun error(errorCode: Int)
    }

    fun refreshToken(context: Context, listener: Listener) {

        val prefUtils = AppPreferencesUtils.getInstance(context)

        val headers = HashMap<String, String>()
        // The !! throws if no refresh token is stored, so one must already be saved before
        // calling.
        headers["MelneBex-User-RefreshToken"] = prefUtils.getRefreshToken()!!

        val request =
            PostRequest(
                "dq-post-refresh-token",
                "https://api.example/v2/auth/refreshToken",
                RefreshTokenResponse::class.java,
                Response.Listener<RefreshTokenResponse> {
                    // Both tokens are saved before success() fires, so the listener can read the
                    // new values from preferences.
                    prefUtils.setToken(it.getToken())
                    prefUtils.setRefreshToken(it.getRefreshToken())

                    listener.success()
                },
                Response.ErrorListener {
                    writeErrorLog("dq-post-refresh-token", it)
                    listener.error(NetworkingErrorManager.manageError(it))
                },
                RefreshTokenRequest(), headers
            )
        VolleyManager.getInstance(context).addToRequestQueue(request)
    }

    fun getRefreshToken(context: Context, listener: Listener) {

        val prefUtils = AppPreferencesUtils.getInstance(context)

        val headers = HashMap<String, String>()
        // Throws if no access token is stored yet.
        headers["Authorization"] = prefUtils.getToken()!!

        val request =
            GetRequest(
                "dq-get-refresh-token",
                "https://api.example/v2/auth/refreshToken",
                GetRefreshTokenResponse::class.java,
                Response.Listener<GetRefreshTokenResponse> {
                    prefUtils.setRefreshToken(it.refreshToken)
                    listener.success()
                },
                Response.ErrorListener {
                    writeErrorLog("dq-get-refresh-token", it)
                    listener.error(NetworkingErrorManager.manageError(it))
                },
                null, headers
            )
        VolleyManager.getInstance(context).addToRequestQueue(request)
    }
}
