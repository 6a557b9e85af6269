/*
 * Base for request classes that handle Volley failures. A 401 triggers one token refresh, and on
 * success the listener's onAuthSucceed is called. A second 401 on the same instance, or a failed
 * refresh, logs the user out. Any other status goes to the subclass's manageError.
 */
package com.melnebex.networking

import android.content.Context
import com.android.volley.VolleyError
import com.melnebex.MelneBexApplication
import com.melnebex.authentication.refreshtoken.RefreshToken
import com.melnebex.drivekit.core.DriveKitLog
import java.net.HttpURLConnection

abstract class APICall {

    private var firstCall = true

    protected fun checkAuthentication(
        context: Context,
        requestIdentifier: String,
        volleyError: VolleyError,
        listener: APICallListener
    ) {

        when (NetworkingErrorManager.manageError(volleyError)) {

            HttpURLConnection.HTTP_UNAUTHORIZED -> {

                DriveKitLog.i("Application", "checkAuthentication() : 401 error - $requestIdentifier - $firstCall")
                if (firstCall) {

                    // Cleared before the refresh is requested and never reset, so any later 401 on
                    // this instance logs out instead of refreshing again.
                    firstCall = false

                    RefreshToken().refreshToken(
                        context,

                        object : RefreshToken.Listener {
                            override fun success() {
                                DriveKitLog.i("Application", "checkAuthentication() : Tokens refreshed")
                                listener.onAuthSucceed()
                            }

                            // errorCode is ignored: any refresh failure ends in logout.
                            override fun error(errorCode: Int) {
                                logout(context)
                            }

                        })

                }
                else {
                    logout(context)
                }

            }

            else -> {
                manageError(volleyError)
            }

        }


    }


    abstract fun manageError(volleyError: VolleyError)

    internal fun logout(context: Context) {
        (context.applicationContext as MelneBexApplication).logout(false)
    }

}
