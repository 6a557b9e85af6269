/*
 * Queues network calls in a list persisted to shared preferences and sends them one at a time
 * through DriveKitRequest, with itself as the response listener. addRequest builds a task, stores
 * it and calls sendNetworkTask, which starts the head task unless one is already in flight, adding
 * the token first for tasks that need auth. onResponse and onErrorResponse clear the in-flight
 * flag, update the list and forward results to the listener registered under the task identifier.
 * Where the task is finished, they send the next one. The mutex guards the flag, the current
 * request and changes to the list.
 */
package com.melnebex.drivekit.core.networking

import android.net.Uri
import com.android.volley.AuthFailureError
import com.android.volley.ClientError
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitCoreConstants
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.networking.DriveKitRequest
import com.melnebex.drivekit.networking.DriveKitRequestListener
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import kotlin.text.Charsets

/**
 * Persistent FIFO of network tasks sent one at a time from the head. The answered task is removed
 * after a response or a non-network error, but kept on a non-auth 401 or a no-network error.
 */
internal object NetworkingTaskManager : DriveKitRequestListener {

    /**
     * Held so that reset can cancel the request in flight.
     */
    private var currentRequest: DriveKitRequest? = null
    /**
     * True while a request is in flight; sendTask starts no other until a response or an error
     * clears it.
     */
    private var networkTaskRunning = false
    /**
     * Keyed by task identifier, with one listener per identifier; a later registration replaces
     * the earlier one.
     */
    private val requestListeners = mutableMapOf<String, RequestListener<Any>>()
    private val mutex = Object()
    /**
     * Loaded from shared preferences when the object is first used, so tasks saved before the
     * process ended are sent again by init.
     */
    private val networkTasks: MutableList<NetworkTask>
        = DriveKitSharedPreferencesUtils.getSerializableList<NetworkTask>(
            "drivekit-network-tasks",
            object : TypeToken<List<NetworkTask>>() {}.type
    ).toMutableList()

    init {
        if (networkTasks.isNotEmpty()) {
            sendNetworkTask()
        }
    }

    private fun addRefreshTokenRequest() {
        val token = DriveKit.token
        // A refresh cannot be sent without a token, so a full login is queued instead; with a
        // token but no refresh token, nothing is queued.
        if (token.isNullOrEmpty()) {
            addLoginRequest()
        } else {
            DriveKit.refreshToken?.let { refreshToken ->
                val headers = mutableMapOf<String, String>()
                headers["MelneBex-User-RefreshToken"] = refreshToken
                val parameters = mutableMapOf("accessVersion" to "2")
                // It uses the same identifier as the login request, so only one of the two can be
                // queued at a time.
                addRequest(
                    method = Method.POST,
                    url = DriveKitCoreConstants.refreshTokenUrl,
                    identifier = "drivekit-auth",
                    headers = headers,
                    parameters = parameters,
                    data = "",
                    needAuth = false,
                    priority = Priority.HIGH
                )
            }
        }
    }

    private fun addLoginRequest() {
        LoginRequestListener.LoginRequester.sendLoginRequest()
    }

    /**
     * Only a null token counts as missing. In that case a login is queued, and false makes the
     * caller hold the task. The login goes to the head and is sent first.
     */
    private fun addToken(headers: MutableMap<String, String>): Boolean {
        val token = DriveKit.token
        return if (token == null) {
            addLoginRequest()
            false
        } else {
            headers["Authorization"] = token
            true
        }
    }

    /**
     * Appends the parameters as a query string with URI-encoded values; {accessVersion=2} turns
     * "u" into "u?accessVersion=2" once the trailing & is cut off. Keys are not encoded.
     */
    private fun buildUrl(url: String, parameters: Map<String, String>?): String {
        var buildUrl = url
        parameters?.let {
            if (it.isNotEmpty()) {
                val keys = it.keys
                buildUrl = "$buildUrl?"
                for (key in keys) {
                    val value = parameters[key]
                    buildUrl += "$key="
                    val encodedValue = value?.let { Uri.encode(value) }
                    buildUrl += "$encodedValue&"
                }
                buildUrl = buildUrl.substring(0, buildUrl.length - 1)
            }
        }
        return buildUrl
    }

    /**
     * Content-Type is set first, so a caller header of the same name overrides it.
     */
    private fun createHeaders(headers: Map<String, String>?): MutableMap<String, String> {
        val mutableHeaders = mutableMapOf<String, String>()
        mutableHeaders["Content-Type"] = "application/json"
        headers?.let {
            if (it.isNotEmpty()) {
                mutableHeaders.putAll(it)
            }
        }
        return mutableHeaders
    }

    /**
     * Dates are written with the given pattern; null data gives a null body.
     */
    private fun getJsonBody(data: Serializable?): String? = data?.let {
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create()
        gson.toJson(data)
    }

    private fun saveNetworkTasks() {
        DriveKitSharedPreferencesUtils.setSerializableList("drivekit-network-tasks", networkTasks)
        DriveKitLog.i("DriveKit Core", "Network tasks save locally")
    }

    /**
     * Only the head is ever sent. A task needing auth is held while addToken queues a login in
     * front of it. An empty list just clears the running flag.
     */
    private fun sendNetworkTask() {
        if (networkTasks.isNotEmpty()) {
            val task = networkTasks[0]
            if (!task.needAuth || addToken(task.headers)) {
                sendTask(task)
            }
        } else {
            synchronized(mutex) {
                networkTaskRunning = false
            }
        }
    }

    /**
     * While a request is in flight, this call does nothing; the task stays queued and is sent
     * after the current answer arrives.
     */
    private fun sendTask(task: NetworkTask) {
        synchronized(mutex) {
            if (!networkTaskRunning) {
                currentRequest = DriveKitRequest(
                    task.method.volleyValue(),
                    task.url,
                    task.identifier,
                    task.body,
                    this,
                    task.headers,
                    DriveKit.applicationContext,
                    task.timeoutMs
                )
                DriveKitLog.i(
                    "DriveKit Core",
                    "Network task with identifier ${task.identifier} sent"
                )
                networkTaskRunning = true
            }
        }
    }

    /**
     * A task equal by identifier to one already queued is dropped, even if its content differs.
     * HIGH goes to the head, and anything else, null included, goes to the tail. The list is saved
     * either way, and sending is attempted.
     */
    fun addRequest(
        method: Method,
        url: String,
        identifier: String,
        headers: Map<String, String>?,
        parameters: Map<String, String>?,
        data: Serializable?,
        needAuth: Boolean,
        priority: Priority? = Priority.LOW,
        timeout: Int = 15000
    ) {
        val mutableHeaders = createHeaders(headers)
        val task = NetworkTask(
            method,
            buildUrl(url, parameters),
            identifier,
            mutableHeaders,
            getJsonBody(data),
            needAuth,
            timeout
        )
        synchronized(mutex) {
            if (!networkTasks.contains(task)) {
                if (priority == Priority.HIGH) {
                    networkTasks.add(0, task)
                } else {
                    networkTasks.add(task)
                }
            }
            saveNetworkTasks()
        }
        sendNetworkTask()
    }

    fun isRequestListenerRegistered(identifier: String) = requestListeners.keys.contains(identifier)

    override fun onErrorResponse(identifier: String, error: VolleyError) {

        // Clearing the flag first lets the handling below start the next task.
        synchronized(mutex) {
            networkTaskRunning = false
            currentRequest = null
        }

        val statusCode: Int
        val message: String
        // Without a network response, statusCode is -1 and a generic message is used, and both
        // still reach the listener.
        if (error.networkResponse != null) {
            statusCode = error.networkResponse.statusCode
            message = String(error.networkResponse.data, Charsets.UTF_8)
        } else {
            statusCode = -1
            message = "Request error"
        }
        // Transport failures map to NO_NETWORK whatever the status. ClientError is tested before
        // ServerError because in Volley it is a subclass of it. A 429 is LIMIT_REACHED only for
        // "drivekit-auth", and otherwise CLIENT_ERROR.
        val errorType = when (error) {
            is TimeoutError, is NoConnectionError, is NetworkError -> {
                RequestError.NO_NETWORK
            }
            is AuthFailureError, is ClientError -> {
                when {
                    statusCode == 401 -> RequestError.UNAUTHENTICATED
                    statusCode == 403 -> RequestError.FORBIDDEN
                    statusCode == 429 && identifier == "drivekit-auth" -> RequestError.LIMIT_REACHED
                    else -> RequestError.CLIENT_ERROR
                }
            }
            is ServerError -> {
                RequestError.SERVER_ERROR
            }
            else -> {
                RequestError.UNKNOWN_ERROR
            }
        }

        // The failed task's own listener is told before the queue is changed.
        requestListeners[identifier]?.onErrorResponse(statusCode, errorType, message)

        DriveKitLog.e(
            "DriveKit Core",
            "Error response received for network task with identifier" +
                    " \"$identifier\". HTTP status code = $statusCode. Error type = $errorType." +
                    " Error message = \"$message\" and localizedMessage = \"${error.localizedMessage}\""
        )

        when (errorType) {
            RequestError.UNAUTHENTICATED -> {
                // A 401 on an ordinary task keeps that task queued and puts a refresh at the head.
                // Once the refresh answers, the task is sent again and addToken writes the current
                // token into its header.
                if (identifier != "drivekit-auth") {
                    addRefreshTokenRequest()
                } else {
                    // A 401 on the auth request removes the head and passes the same error to the
                    // listener of every task still queued. Those tasks stay queued, and nothing is
                    // sent next.
                    if (networkTasks.isNotEmpty()) {
                        synchronized(mutex) {
                            networkTasks.removeFirstOrNull()
                            saveNetworkTasks()
                            for (i in networkTasks.indices) {
                                requestListeners[networkTasks[i].identifier]?.onErrorResponse(
                                    statusCode,
                                    errorType,
                                    message
                                )
                            }
                        }
                    }
                }
            }
            RequestError.NO_NETWORK -> {
                // No network keeps every task and reports the error to the listeners of the tasks
                // behind the head; index 0 is skipped because the head's listener is taken as
                // already told above.
                if (networkTasks.size > 1) {
                    for (i in 1 until networkTasks.size) {
                        requestListeners[networkTasks[i].identifier]?.onErrorResponse(
                            statusCode,
                            errorType,
                            message
                        )
                    }
                }
            }
            else -> {
                // Any other error drops the failed task and moves on to the head.
                if (networkTasks.isNotEmpty()) {
                    synchronized(mutex) {
                        // Removal is by identifier rather than position, since a HIGH task may
                        // have been put in front in the meantime.
                        networkTasks.removeAll { it.identifier == identifier }
                        saveNetworkTasks()
                    }
                    sendNetworkTask()
                }
            }
        }
    }

    override fun onResponse(identifier: String, response: String) {

        synchronized(mutex) {
            networkTaskRunning = false
            currentRequest = null
        }

        DriveKitLog.i(
            "DriveKit Core",
            "Response received for network task with identifier $identifier"
        )

        // Removes the task that just answered, which may no longer be the head.
        synchronized(mutex) {
            val index = networkTasks.indexOfFirst { it.identifier == identifier }
            if (index >= 0) {
                networkTasks.removeAt(index)
                saveNetworkTasks()
            }
        }

        // The listener runs after the task is removed and saved, so a request it queues with the
        // same identifier is not rejected as a duplicate.
        requestListeners[identifier]?.convertToType(response)
        sendNetworkTask()
    }

    fun registerRequestListener(identifier: String, requestListener: RequestListener<Any>) {
        requestListeners[identifier] = requestListener
    }

    /**
     * Only queued tasks are removed; a request already in flight still answers, and onResponse
     * then finds no entry to remove.
     */
    fun removeNetworkTask(identifier: String) {
        synchronized(mutex) {
            networkTasks.removeAll { it.identifier == identifier }
            saveNetworkTasks()
        }
    }

    /**
     * Cancels the request in flight and empties the queue; registered listeners are kept.
     */
    internal fun reset() {
        synchronized(mutex) {
            currentRequest?.cancel()
            networkTaskRunning = false
            networkTasks.clear()
        }
    }

    /**
     * After this call, answers for that identifier are no longer forwarded.
     */
    fun unregisterRequestListener(identifier: String) {
        requestListeners.remove(identifier)
    }
}
