/*
 * Turns a list of coordinates into addresses with the platform Geocoder and reports one nullable
 * result per input position through a callback. getAddresses launches getAddressesKtx in
 * DriveKit's coroutine scope. getAddressesKtx queries each location in order through getAddress
 * and getFromLocation, which use the listener API on Android 13 and newer and the blocking API on
 * the IO dispatcher below that. All requests share one start time, so the whole batch stays within
 * a five-second budget, and on timeout the callback gets the results filled so far. computeAddress
 * maps a platform Address to a city and multi-line text, and hasReverseGeocodeNeeded flags trips
 * whose place fields are blank or "N/A".
 */
package com.melnebex.drivekit.core.geocoder

import android.annotation.SuppressLint
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Build
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.databaseutils.entity.Trip
import java.io.IOException
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

object ReverseGeocoder {

    /******************************************
     * Private properties
     */

    private const val MAX_RESULTS = 1
    /**
     * In milliseconds; it bounds the whole batch through the shared start time rather than each
     * request.
     */
    private const val REVERSE_GEOCODER_TIMEOUT: Long = 5000

    /******************************************
     * Private methods
     */

    private fun buildFullAddress(address: Address): String {
        val addressFragments = StringBuilder()
        var index = 0
        val maxIndex = address.maxAddressLineIndex
        if (maxIndex >= 0) {
            while (true) {
                addressFragments.append(address.getAddressLine(index))
                addressFragments.append("\n")
                if (index == maxIndex) {
                    break
                }
                index++
            }
        }
        return addressFragments.toString()
    }

    @SuppressLint("NewApi")
    private suspend fun getFromLocation(geocoder: Geocoder, latitude: Double, longitude: Double, startTime: Long, callback: (addresses: List<Address>) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Remaining share of the batch budget: a batch that started 3200 ms ago leaves 1800 ms
            // for this request.
            val timeoutLeft = REVERSE_GEOCODER_TIMEOUT - (System.currentTimeMillis() - startTime)
            if (timeoutLeft <= 0) {
                callback.invoke(emptyList())
            } else {
                suspendCoroutine<Unit> { continuation ->
                    val lock = Object()
                    // The timeout job and the geocoder listener race under the shared lock, so
                    // only one of them invokes the callback and resumes the continuation, since
                    // resuming a continuation twice throws.
                    val timeoutJob = DriveKit.coroutineScope.launch {
                        delay(timeoutLeft)
                        synchronized(lock) {
                            // isActive is false here once the listener has cancelled the job,
                            // which keeps a late timeout from reporting an empty list.
                            if (isActive) {
                                callback.invoke(emptyList())
                                continuation.resume(Unit)
                            }
                        }
                    }
                    geocoder.getFromLocation(latitude, longitude, MAX_RESULTS) { addresses ->
                        synchronized(lock) {
                            // A completed job means the timeout already reported an empty list, so
                            // a late geocoder answer is dropped.
                            if (!timeoutJob.isCompleted) {
                                timeoutJob.cancel()
                                callback.invoke(addresses)
                                continuation.resume(Unit)
                            }
                        }
                    }
                }
            }
        } else {
            // The pre-Android-13 call blocks, so it runs on IO, and a null result is reported as
            // an empty list.
            withContext(Dispatchers.IO) {
                @Suppress("DEPRECATION")
                val addresses = geocoder.getFromLocation(latitude, longitude, MAX_RESULTS)
                if (addresses != null) {
                    callback.invoke(addresses)
                } else {
                    callback.invoke(emptyList())
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    internal suspend fun getAddress(geocoder: Geocoder, latitude: Double, longitude: Double, startTime: Long, callback: (address: DKAddress?) -> Unit) {
        try {
            getFromLocation(geocoder, latitude, longitude, startTime) { addresses ->
                val address = if (addresses.isNotEmpty()) computeAddress(addresses.first()) else null
                callback.invoke(address)
            }
        } catch (e: IOException) {
            DriveKitLog.i(
                "DriveKit Core",
                "Could not get address from location, please ensure you have network before calling checkReverseGeocode() : $e"
            )
            callback.invoke(null)
        }
    }

    /******************************************
     * Internal methods
     */

    internal fun computeAddress(address: Address): DKAddress {
        // City falls back from locality to subLocality, subAdminArea and adminArea, and stays null
        // if all four are absent.
        return DKAddress(
            address.locality ?: address.subLocality ?: address.subAdminArea ?: address.adminArea,
            buildFullAddress(address)
        )
    }

    /******************************************
     * Public methods
     */

    fun getAddresses(context: Context, locations: List<DKLocation>, listener: DKReverseGeocoderListener): Job {
        // The returned Job lets the caller cancel the lookup.
        return DriveKit.coroutineScope.launch {
            getAddressesKtx(context, locations) { addresses ->
                listener.onResponse(addresses)
            }
        }
    }

    suspend fun getAddressesKtx(context: Context, locations: List<DKLocation>, callback: (addresses: List<DKAddress?>) -> Unit) {
        // Index-aligned with locations, so entries that get no answer stay null.
        val results = arrayOfNulls<DKAddress?>(locations.size).toMutableList()

        // With no locations, or without a geocoder backend, every location gets null at once.
        if (locations.isEmpty() || !Geocoder.isPresent()) {
            callback.invoke(results)
            return
        }

        try {
            withTimeout(REVERSE_GEOCODER_TIMEOUT) {
                val geocoder = Geocoder(context, Locale.getDefault())
                var requestCount = 0
                val startTime = System.currentTimeMillis()
                // Each getAddress call suspends until its callback has run, so requests are made
                // one after another and requestCount equals locations.size only after the last
                // one, which makes the callback fire once with the full list.
                locations.forEachIndexed { index, location ->
                    ReverseGeocoder.getAddress(geocoder, location.latitude, location.longitude, startTime) { address ->
                        requestCount++
                        results[index] = address
                        if (locations.size == requestCount) {
                            callback.invoke(results)
                        }
                    }
                }
            }
        } catch (e: TimeoutCancellationException) {
            DriveKitLog.i(
                "DriveKit Core",
                "Timeout reached for Reverse Geocoder"
            )
            // Reports the partial list, with null for every location not reached before the
            // timeout.
            callback.invoke(results)
        }
    }

    fun hasReverseGeocodeNeeded(trip: Trip): Boolean {
        return hasReverseGeocodeNeeded(
            departureCity = trip.departureCity,
            departureAddress = trip.departureAddress,
            arrivalCity = trip.arrivalCity,
            arrivalAddress = trip.arrivalAddress
        )
    }

    /**
     * Null fields do not trigger a lookup, so all four null gives false, while a single empty or
     * "N/A" field gives true.
     */
    fun hasReverseGeocodeNeeded(departureCity: String?, departureAddress: String?, arrivalCity: String?, arrivalAddress: String?): Boolean {
        return departureCity?.isBlank() == true
                || departureCity == "N/A"
                || departureAddress?.isBlank() == true
                || departureAddress == "N/A"
                || arrivalCity?.isBlank() == true
                || arrivalCity == "N/A"
                || arrivalAddress?.isBlank() == true
                || arrivalAddress == "N/A"
    }
}
