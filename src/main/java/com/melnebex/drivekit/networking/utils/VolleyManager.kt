/*
 * Holds one process-wide Volley RequestQueue behind a double-checked singleton. getInstance
 * creates the manager only once, and the queue itself is built lazily when the first request is
 * enqueued.
 */
package com.melnebex.drivekit.networking.utils

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/**
 * Singleton class. It encapsulates the volley RequestQueue.
 */
internal class VolleyManager constructor(context: Context) {

    companion object {
        @Volatile
        private var instance: VolleyManager? = null

        /**
         * Get the singleton instance.
         * @return the VolleyManager.
         */
        fun getInstance(context: Context) =
                instance ?: synchronized(this) {
                    // Checking again under the lock stops two threads from each creating a
                    // manager, which means only the first caller's context is ever used.
                    instance
                            ?: VolleyManager(context).also { instance = it }
                }
    }

    private val requestQueue: RequestQueue by lazy {
        Volley.newRequestQueue(context.applicationContext)
    }

    fun <T> addToRequestQueue(req: Request<T>) {
        requestQueue.add(req)
    }
}
