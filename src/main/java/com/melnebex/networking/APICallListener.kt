/*
 * Callback that APICall invokes after a 401 led to a successful token refresh.
 */
package com.melnebex.networking

interface APICallListener {
    fun onAuthSucceed()
}
