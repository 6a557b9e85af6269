/*
 * Sends a finished trip's analysis request to the trip URL through Volley, tracks which local trip
 * ids are in flight, and keeps a JSON copy on disk with a delayed WorkManager job so the trip can
 * be resent later. postTrip is the entry point. Under sendingLock it skips ids that are already
 * sending, writes the repost file and schedules RepostWorker on a first post, then queues the
 * request. On success, onPostResponse cancels that job, deletes the file and records validity.
 * When the response is valid it also stores the trip and its child rows locally and notifies
 * listeners and a local broadcast. On error only the in-flight id is cleared, so the file and the
 * job stay for the repost.
 */
package com.melnebex.drivekit.tripanalysis.networking

import android.content.Context
import android.content.Intent
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyError
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.utils.LocalBroadcast
import com.melnebex.drivekit.databaseutils.entity.AdvancedEnergyEstimation
import com.melnebex.drivekit.databaseutils.entity.AudioSystem
import com.melnebex.drivekit.databaseutils.entity.Call
import com.melnebex.drivekit.databaseutils.entity.CallType
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext
import com.melnebex.drivekit.databaseutils.entity.FuelEstimationDrivingContext
import com.melnebex.drivekit.databaseutils.entity.SafetyContext
import com.melnebex.drivekit.databaseutils.entity.SafetyEvent
import com.melnebex.drivekit.databaseutils.entity.SpeedLimitContext
import com.melnebex.drivekit.databaseutils.entity.TransportationMode
import com.melnebex.drivekit.databaseutils.entity.TripAdvice
import com.melnebex.drivekit.databaseutils.entity.TripStatistics
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.networking.PostRequest
import com.melnebex.drivekit.networking.utils.VolleyManager
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.TripAnalysisUrls
import com.melnebex.drivekit.tripanalysis.entity.PostGeneric
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse
import com.melnebex.drivekit.tripanalysis.service.repost.RepostWorker
import com.melnebex.drivekit.tripanalysis.utils.hasValidScores
import com.google.gson.GsonBuilder
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Singleton, so the in-flight set and its lock below are shared by every caller in the process,
 * including reposts started by the worker.
 */
object TripPostManager {
/**
 * Local trip ids whose POST has been queued but has not yet answered. postTrip adds an id, and
 * onPostResponse or onPostError removes it. Every read and write in this object happens inside
 * synchronized(sendingLock), because HashSet is not thread-safe.
 */
val sendingTripIds = mutableSetOf<String>()
val sendingLock = Any()

/**
 * Posts a trip at most once at a time per localTripId. A second call for the same id, while the
 * first has not answered, returns without sending or calling either listener. isRepost is true
 * when the request is being resent from an already saved file, so no new file or job is created.
 */
fun postTrip(postGenericRequest: PostGeneric,
               onResponse: Response.Listener<PostGenericResponse>, onError: Response.ErrorListener, isRepost: Boolean)
{
    // The check, the optional save and the add happen under one lock. Two concurrent calls for the
    // same trip therefore cannot both pass the contains test and send twice.
    synchronized(sendingLock) {
        if (sendingTripIds.contains(postGenericRequest.smartphoneData.localTripId)) {
            DriveKitLog.i("DriveKit Trip Analysis","Trip trip_${postGenericRequest.smartphoneData.localTripId} is already sending, skip trip posting")
            return
        }
        // A first post saves the request and schedules the delayed repost before sending. If the
        // app dies or the request fails, the worker still has the data. A successful response
        // later cancels the job and deletes the file.
        if (!isRepost) {
            saveTripForRepost(postGenericRequest)
        }
        sendingTripIds.add(postGenericRequest.smartphoneData.localTripId)
        // Only enqueues on the Volley queue and returns. The response callbacks run later and take
        // sendingLock again on their own to remove the id.
        sendPostRequest(postGenericRequest, onResponse, onError)
    }
}

/**
 * Builds and queues the HTTP request without touching sendingTripIds. Its callbacks still remove
 * the id, so a direct call bypasses only the duplicate check, not the cleanup.
 */
fun sendPostRequest(postGenericRequest: PostGeneric,
                         onResponse: Response.Listener<PostGenericResponse>, onError: Response.ErrorListener)
{
    val headerMap = HashMap<String, String>()
    // The Authorization header is added only when a token exists. With a null token the request
    // goes out without it.
    DriveKit.token?.let { headerMap["Authorization"] = it }
    // The caller's listeners are wrapped, so the bookkeeping in onPostResponse and onPostError
    // always runs before the caller hears about the result.
    val adapterRequest = PostRequest(TripAnalysisUrls.tripUrl, PostGenericResponse::class.java,
        { postGenericResponse: PostGenericResponse ->
            onPostResponse(postGenericRequest, onResponse, postGenericResponse)
        },
        { error ->
            onPostError(postGenericRequest, onError, error)
        },
        postGenericRequest,
        headerMap
    )
    // 60000 ms timeout and one retry. Volley adds timeout × multiplier on each retry, so the
    // second attempt waits 120000 ms, about three minutes in all before onPostError.
    adapterRequest.retryPolicy = DefaultRetryPolicy(60 * 1000, 1, 1f)
    // Tagging by the trip end date lets queued requests for that trip be cancelled through
    // Volley's cancelAll(tag).
    adapterRequest.tag = postGenericRequest.itineraryData.endDate
    VolleyManager.getInstance(DriveKit.applicationContext).addToRequestQueue(adapterRequest)
}

/**
 * Handles a successful HTTP answer. First it undoes the repost safeguards, then it decides
 * validity, then it persists and notifies only when valid. The caller's onResponse is invoked in
 * every case.
 */
private fun onPostResponse(postGenericRequest: PostGeneric,
                             onResponse: Response.Listener<PostGenericResponse>,
                             postGenericResponse: PostGenericResponse)
{
    // The tag matches the per-trip tag and unique work name set in enqueueRepost, because
    // saveTripForRepost passes the same "trip_<id>" string.
    val repostTag = "trip_${postGenericRequest.smartphoneData.localTripId}"
    WorkManager.getInstance(DriveKit.applicationContext).cancelAllWorkByTag(repostTag)
    synchronized(sendingLock) {
        sendingTripIds.remove(postGenericRequest.smartphoneData.localTripId)
    }
    // Same name that openFileOutput used in saveTripForRepost, and openFileOutput writes into
    // filesDir. Deleting it removes the repost copy once the server has answered.
    val file = File(DriveKit.applicationContext.filesDir, "trip_${postGenericRequest.smartphoneData.localTripId}")
    if (file.exists())
        file.delete()

    //Save and return response
    var isValid = postGenericRequest.account.apiKey == DriveKit.config.apiKey
    // Validity starts from whether the request was made with the currently configured API key. Any
    // response comment with errorCode 21 forces it to false. The return@forEach only ends that one
    // iteration, but isValid cannot turn true again afterwards.
    postGenericResponse.comments.forEach {
        if ((it.errorCode == 21)) {
            isValid = false
            return@forEach
        }
    }
    // Stored on every response, true or false, so the flag always reflects the last answered post.
    DriveKitSharedPreferencesUtils.setBoolean("drivekit-is-valid", isValid)
    // When invalid, nothing is saved, no listener or broadcast fires, and only onResponse below is
    // reached.
    if (isValid) {
        // Broadcast userId if updated
        postGenericResponse.userId?.let { userId ->
            if (DriveKit.config.userId != userId) {
                // Sent only when the server returns a userId different from the configured one. A
                // broadcast failure is logged and does not stop the trip from being saved.
                val intent = Intent("com.melnebex.sdk.NEW_USER_ID_RECEIVED")
                intent.putExtra("userId-key-extra", userId)
                try {
                    LocalBroadcast.sendBroadcast(intent)
                } catch (e: Exception) {
                    DriveKitLog.e("DriveKit Trip Analysis", "Could not send new userId to DriveKit Core : $e")
                }
            }
        }
        // A trip is saved only when statistics are present, distance is above 0, and some comment
        // has errorCode 0. For example, distance 12.5 with codes [0] saves, while distance 0, or
        // codes [13] alone, does not.
        val isSaved = postGenericResponse.itineraryStatistics?.let { itineraryStatistics ->
            if (itineraryStatistics.distance > 0) {
                postGenericResponse.comments.firstOrNull { it.errorCode == 0 } != null
            } else {
                false
            }
        } ?: false
        if (isSaved) {
            DbTripAccess.saveTrip(
                trip = DBTrip(postGenericResponse.itinId).apply {
                    postGenericResponse.itineraryData?.let {data ->
                        arrivalAddress = data.arrivalAddress ?: ""
                        departureAddress = data.departureAddress ?: ""
                        arrivalCity = data.arrivalCity ?: ""
                        departureCity = data.departureCity ?: ""
                        endDate = data.endDate
                        startDate = data.startDate
                    }
                    postGenericResponse.itineraryStatistics?.let {data ->
                        tripStatistics = TripStatistics(
                            data.tripDuration,
                            data.drivingDuration,
                            data.idlingDuration,
                            data.drivingPercentage,
                            data.idlingPercentage,
                            data.distance,
                            data.speedMean,
                            data.subdispNb,
                            data.day,
                            data.meteo,
                            data.weekDay
                        )
                        // Stores the enum's value rather than the raw response field, so whatever
                        // getEnum maps an unknown input to is what gets persisted.
                        transportationMode = TransportationMode.getEnum(data.transportationMode).value
                    }
                    postGenericResponse.safety?.let { data ->
                        safety = com.melnebex.drivekit.databaseutils.entity.Safety(
                            data.safetyScore,
                            data.nbAdh,
                            data.nbAccel,
                            data.nbDecel,
                            data.nbAdhCrit,
                            data.nbAccelCrit,
                            data.nbDecelCrit
                        )
                    }
                    postGenericResponse.ecoDriving?.let { data ->
                        ecoDriving = com.melnebex.drivekit.databaseutils.entity.EcoDriving(
                            data.score,
                            data.scoreAccel,
                            data.scoreMain,
                            data.scoreDecel,
                            data.stdDevAccel,
                            data.stdDevMain,
                            data.stdDevDecel,
                            data.energyClass)
                    }
                    postGenericResponse.fuelEstimation?.let {data ->
                        fuelEstimation = com.melnebex.drivekit.databaseutils.entity.FuelEstimation(
                            data.co2Mass,
                            data.co2Emission,
                            data.fuelVolume,
                            data.fuelConsumption,
                            data.idleFuelVolume,
                            data.idleFuelPercentage,
                            data.idleFuelConsumption,
                            data.idleCo2Emission,
                            data.idleCo2Mass,
                            data.engineTempStatus,
                            data.coldFuelVolume)
                    }
                    postGenericResponse.driverDistraction?.let {data ->
                        driverDistraction = com.melnebex.drivekit.databaseutils.entity.DriverDistraction(
                            data.nbUnlock,
                            data.durationUnlock,
                            data.durationUnlockPercent,
                            data.distanceUnlock,
                            data.distancePercentUnlock,
                            data.score,
                            data.scoreUnlock,
                            data.scoreCall
                        )
                    }
                    postGenericResponse.tireWear?.let {data ->
                        tireWear = com.melnebex.drivekit.databaseutils.entity.TireWear(
                            data.frontTireWear,
                            data.rearTireWear,
                            data.frontTireDistance,
                            data.rearTireDistance,
                            data.frontTireAutonomy,
                            data.rearTireAutonomy,
                            data.frontTireTotalWear,
                            data.rearTireTotalWear,
                            data.frontTireWearRate,
                            data.rearTireWearRate
                        )
                    }
                    postGenericResponse.brakeWear?.let {data ->
                        brakeWear = com.melnebex.drivekit.databaseutils.entity.BrakeWear(
                            data.frontBrakePadWear,
                            data.rearBrakePadWear,
                            data.frontBrakeDistance,
                            data.rearBrakeDistance,
                            data.frontBrakeAutonomy,
                            data.rearBrakeAutonomy,
                            data.frontBrakeTotalWear,
                            data.rearBrakeTotalWear,
                            data.frontBrakeWearRate,
                            data.rearBrakeWearRate
                        )
                    }
                    postGenericResponse.pollutants?.let {data ->
                        pollutants = com.melnebex.drivekit.databaseutils.entity.Pollutants(
                            data.soot,
                            data.nox,
                            data.hc,
                            data.co
                        )
                    }
                    postGenericResponse.logbook?.let {data ->
                        logbook = com.melnebex.drivekit.databaseutils.entity.Logbook(
                            data.status,
                            data.updateDate
                        )
                    }
                    postGenericResponse.speedingStatistics?.let {data ->
                        speedingStatistics = com.melnebex.drivekit.databaseutils.entity.SpeedingStatistics(
                            data.distance,
                            data.duration,
                            data.speedingDistance,
                            data.speedingDuration,
                            data.score
                        )
                    }
                    postGenericResponse.energyEstimation?.let {data ->
                        energyEstimation = com.melnebex.drivekit.databaseutils.entity.EnergyEstimation(
                            data.energy,
                            data.energyOpti,
                            data.energyConsumption,
                            data.energyOptiConsumption
                        )
                    }

                    // Marks the trip unscored whenever the response fails hasValidScores, even
                    // though it is still saved.
                    unscored = !postGenericResponse.hasValidScores()
                },
                tripAdvices = ArrayList<TripAdvice>().apply {
                    postGenericResponse.tripAdvicesData?.forEach { data ->
                        data.id?.let {
                            add(TripAdvice (
                                it,
                                postGenericResponse.itinId,
                                data.title,
                                data.message,
                                data.messageId,
                                data.theme
                            ))
                        }
                    }
                },
               fuelEstimationDrivingContexts = ArrayList<FuelEstimationDrivingContext>().apply {
                    // Each nested context list becomes its own set of rows. When the parent
                    // section or list is null, an empty list is passed to saveTrip.
                    postGenericResponse.advancedFuelEstimation?.fuelEstimationContext?.forEach { data ->
                        add(
                            FuelEstimationDrivingContext(
                                postGenericResponse.itinId,
                                data.contextId,
                                data.distance,
                                data.duration,
                                data.co2Mass,
                                data.co2Emission,
                                data.fuelVolume,
                                data.fuelConsumption
                            )
                        )
                    }
                },
                safetyContexts = ArrayList<SafetyContext>().apply {
                   postGenericResponse.advancedSafety?.safetyContext?.forEach { data ->
                       add(
                           SafetyContext(
                               postGenericResponse.itinId,
                               data.contextId,
                               data.distance,
                               data.duration,
                               data.nbAdh,
                               data.nbAccel,
                               data.nbDecel,
                               data.nbAdhCrit,
                               data.nbAccelCrit,
                               data.nbDecelCrit,
                               data.safetyScore
                           )
                       )
                   }
                },
                ecoDrivingContexts = ArrayList<EcoDrivingContext>().apply {
                   postGenericResponse.advancedEcoDriving?.ecoDrivingContext?.forEach { data ->
                       add(
                           EcoDrivingContext(
                               postGenericResponse.itinId,
                               data.contextId,
                               data.distance,
                               data.duration,
                               data.efficiencyScore,
                               data.scoreAccel,
                               data.scoreMain,
                               data.scoreDecel
                           )
                       )
                   }
                },
                safetyEvents = ArrayList<SafetyEvent>().apply {
                    postGenericResponse.safetyEvents?.forEach { data ->
                        add(
                            SafetyEvent(
                                postGenericResponse.itinId,
                                data.velocity,
                                data.value,
                                data.type,
                                data.time,
                                data.longitude,
                                data.level,
                                data.latitude,
                                data.heading,
                                data.elevation,
                                data.distance
                            )
                        )
                    }
                },
                calls = ArrayList<Call>().apply {
                    // Calls whose status or audio system name matches no enum constant are skipped.
                    postGenericResponse.driverDistraction?.calls?.forEach {data ->
                        val callType = CallType.values().firstOrNull { it.name == data.status } ?: return@forEach
                        val audioSystem = AudioSystem.values().firstOrNull { it.name == data.audioSystem } ?: return@forEach
                        add(Call(
                            postGenericResponse.itinId,
                            data.start,
                            data.end,
                            data.durationS,
                            data.duration,
                            data.distanceM,
                            data.distance,
                            callType,
                            audioSystem,
                            data.audioInput,
                            data.audioOutput,
                            data.audioName,
                            data.bluetoothClass,
                            data.forbidden
                        ))
                    }
                },
                speedLimitContexts = ArrayList<SpeedLimitContext>().apply {
                    postGenericResponse.speedingStatistics?.speedLimitContexts?.forEach { data ->
                        add(
                            SpeedLimitContext(
                                postGenericResponse.itinId,
                                data.speedLimit,
                                data.distance,
                                data.duration,
                                data.speedingDistance,
                                data.speedingDuration,
                                data.score
                            )
                        )
                    }
                },
                advancedEnergyEstimations = ArrayList<AdvancedEnergyEstimation>().apply {
                    postGenericResponse.advancedEnergyEstimation?.forEach { data ->
                        add(
                            AdvancedEnergyEstimation(
                                postGenericResponse.itinId,
                                data.contextId,
                                data.distance,
                                data.duration,
                                data.energy,
                                data.energyOpti,
                                data.energyConsumption,
                                data.energyOptiConsumption
                            )
                        )
                    }
                }
            )
            DriveKitLog.i("DriveKit Trip Analysis", "New trip saved in local database : ${postGenericResponse.itinId}")
        } else {
            DriveKitLog.i("DriveKit Trip Analysis", "Trip not saved because not valid, errorCodes=${postGenericResponse.comments.map {it.errorCode}}")
        }
        // Listeners and the TRIP_ANALYSED broadcast fire for every valid response, including trips
        // that were not saved because of zero distance or missing code 0.
        DriveKitTripAnalysis.getConfig().tripListeners.tripFinished(postGenericRequest, postGenericResponse)
        val intent = Intent("com.melnebex.sdk.TRIP_ANALYSED")
        // Both the response and the original request travel as extras, so the receiver gets
        // everything the listener saw.
        intent.putExtra("postRequestResponseExtra", postGenericResponse)
        intent.putExtra("postRequestDataExtra", postGenericRequest)
        try {
            LocalBroadcast.sendBroadcast(intent)
        } catch (e: Exception) {
           // A broadcast failure is only logged, so onResponse below is still called.
           DriveKitLog.e("DriveKit Trip Analysis", "Failed to send trip broadcast")
        }
    }
    // Reached on both valid and invalid responses. Callers must check the response themselves
    // rather than assume the trip was stored.
    onResponse.onResponse(postGenericResponse)
}

/**
 * Frees the trip id so a later postTrip or repost for it is not skipped. The repost file and the
 * scheduled job are left in place, so the worker retries later.
 */
private fun onPostError(postGenericRequest: PostGeneric, onError: Response.ErrorListener, volleyError: VolleyError) {
    synchronized(sendingLock) {
        sendingTripIds.remove(postGenericRequest.smartphoneData.localTripId)
    }
    onError.onErrorResponse(volleyError)
}

/**
 * Writes the request as JSON to a private file named "trip_<localTripId>" and schedules its
 * repost. Dates use the pattern given to Gson, which a reader must parse with the same format.
 */
fun saveTripForRepost(postGenericRequest: PostGeneric) {
    val localfilename = "trip_${postGenericRequest.smartphoneData.localTripId}"
    val postDataJson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create().toJson(postGenericRequest)
    try {
        // runBlocking makes the caller wait until the file is written and the work enqueued. From
        // postTrip this happens while sendingLock is held.
        runBlocking(Dispatchers.IO) {
            val outputStream = DriveKit.applicationContext.openFileOutput(localfilename, Context.MODE_PRIVATE)
            outputStream.write(postDataJson.toByteArray())
            outputStream.close()
            // Scheduling happens only after a successful write. If the write throws, the catch
            // below logs and no job is enqueued, yet postTrip still sends the request.
            enqueueRepost(localfilename)
        }
    } catch (e: Exception) {
        DriveKitLog.e("DriveKit Trip Analysis", "Failed to save trip for repost")
    }
}

/**
 * Schedules RepostWorker to run no earlier than 15 minutes from now, and only with a connected
 * network. The worker receives the filename as input data and reads the request back from that
 * file.
 */
fun enqueueRepost(filename: String) {
    val constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()

    // The worker must read this exact key to find the file.
    val data = workDataOf("repostFilenemaExtra" to filename)
    val myWorkRequest = OneTimeWorkRequest.Builder(RepostWorker::class.java)
        .setConstraints(constraints)
        .setInputData(data)
        .setInitialDelay(15, TimeUnit.MINUTES)
        .addTag("drivekit-repost-trip-worker-tag")
        .addTag(filename)
        .build()

    // Unique work is keyed by filename with KEEP. Enqueuing again for a trip that already has
    // pending work keeps the existing job and its original delay instead of adding a second one.
    WorkManager
        .getInstance(DriveKit.applicationContext)
        .enqueueUniqueWork(
            filename, ExistingWorkPolicy.KEEP, myWorkRequest
        )
}
}
