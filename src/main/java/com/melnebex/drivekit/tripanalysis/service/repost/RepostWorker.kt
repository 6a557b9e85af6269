/*
 * Reposts a trip that was saved to a file. It reads the pending trip from the filename in its
 * input data, fills in missing departure and arrival addresses by reverse geocoding, and then
 * posts the trip through TripPostManager. The worker is also the response and error listener for
 * that post, so a failed post enqueues the same filename again. doWork returns success on every
 * path, so WorkManager itself never retries the work.
 */
package com.melnebex.drivekit.tripanalysis.service.repost

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.android.volley.Response
import com.android.volley.VolleyError
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.geocoder.DKLocation
import com.melnebex.drivekit.core.geocoder.ReverseGeocoder
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse
import com.melnebex.drivekit.tripanalysis.networking.PendingTripReader
import com.melnebex.drivekit.tripanalysis.networking.TripPostManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RepostWorker(private val appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams),
    Response.Listener<PostGenericResponse>, Response.ErrorListener {

    /**
     * Kept as a field so that onErrorResponse, which the network layer calls later, can enqueue
     * the same file again.
     */
    private var repostFilename: String? = null

    override suspend fun doWork(): Result {
        // With no filename in the input there is nothing to repost, and the work ends as
        // successful.
        repostFilename = inputData.getString("repostFilenemaExtra") ?: return Result.success()

        // The file is read on the IO dispatcher, and a null result skips posting altogether.
        val jsonTrip = withContext(Dispatchers.IO) {
            PendingTripReader(repostFilename!!).readPendingTrip()
        }
        jsonTrip?.let { trip ->
            if (ReverseGeocoder.hasReverseGeocodeNeeded(
                    trip.itineraryData.departureCity,
                    trip.itineraryData.departureAddress,
                    trip.itineraryData.arrivalCity,
                    trip.itineraryData.arrivalAddress
                )
            ) {
                val initialLocation = trip.route

                // Only the first and last route points are geocoded, giving departure and arrival
                // in that order, and the callback reads them back at indexes 0 and 1.
                val locations = listOf(
                    DKLocation(
                        initialLocation.latitude.first(),
                        initialLocation.longitude.first()
                    ),
                    DKLocation(
                        initialLocation.latitude.last(),
                        initialLocation.longitude.last()
                    )
                )

                ReverseGeocoder.getAddressesKtx(appContext, locations) {
                    val startAddress = it[0]
                    val endAddress = it[1]
                    // A null geocoding result sets the matching city and address to null instead
                    // of keeping their previous values.
                    trip.itineraryData.also { it ->
                        it.departureCity = startAddress?.city
                        it.departureAddress = startAddress?.address
                        it.arrivalCity = endAddress?.city
                        it.arrivalAddress = endAddress?.address
                    }
                    TripPostManager.postTrip(
                        trip,
                        this@RepostWorker,
                        this@RepostWorker,
                        true
                    )
                }
            } else {
                TripPostManager.postTrip(trip, this, this, true)
            }
        }

        return Result.success()
    }

    override fun onResponse(response: PostGenericResponse) {
        // nothing to do
    }

    override fun onErrorResponse(error: VolleyError) {
        error.localizedMessage?.let {
            DriveKitLog.e(
                "DriveKit Trip Analysis",
                "An error occurred during trip repost: $it"
            )
        }

        repostFilename?.let {
            TripPostManager.enqueueRepost(it)
        }
    }
}
