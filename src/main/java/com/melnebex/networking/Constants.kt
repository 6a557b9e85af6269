/*
 * Holds the string identifiers that tag network requests, builders for identifiers tied to a
 * vehicle or trip, and a file-level helper that logs a failed request with its HTTP status.
 */
package com.melnebex.networking

import com.android.volley.VolleyError
import com.melnebex.drivekit.core.DriveKitLog

class Constants {
    companion object {
        /**
         * Most identifiers read dq-<HTTP verb>-<action>, and several have a -team variant of the
         * same action.
         */
        const val loginIdentifier = "dq-post-login"
        const val signupIdentifier = "dq-post-signup"
        const val signupTeamIdentifier = "dq-post-signup-team"
        const val loginTeamIdentifier = "dq-post-login-team"
        const val lostPasswordIdentifier = "dq-post-lost-password"
        const val lostPasswordTeamIdentifier = "dq-post-lost-password-team"
        const val validateCodeIdentifier = "dq-post-code-validation"
        const val validateTeamAndCodeIdentifier = "dq-post-code-validation-team"
        const val refreshTokenIdentifier = "dq-post-refresh-token"
        const val getRefreshTokenIdentifier = "dq-get-refresh-token"
        const val getCguIdentifier = "dq-get-cgu"
        const val exportTripsIdentifier = "dq-get-export-trips"
        const val getDriverIdentityIdentifier = "dq-get-driver-identity"
        const val getGroupIdentifier = "dq-get-group"
        const val updateRankingIdentifier = "dq-get-update-ranking"
        const val changeMailIdentifier = "dq-put-update-mail"
        const val changePasswordIdentifier = "dq-post-update-password"
        const val versionsIdentifier = "dq-get-versions"
        const val connectionCheckIdentifier = "dq-get-connection"
        const val saveNotificationsIdentifier = "dq-post-save-notifications"
        const val checkCustomerIdentifier = "dq-get-check-customer"
        const val getCustomerApiKeyIdentifier = "dq-get-customer-apikey"
        const val acceptPushDataIdentifier = "dq-put-accept-push-data"


        /**
         * Suffixes the vehicle id so each vehicle's update is tagged apart, e.g. id 42 gives
         * dq-put-vehicle-update-extra-data-42.
         */
        fun getUpdateVehicleExtraDataIdentifier(vehicleId : String) = "dq-put-vehicle-update-extra-data-$vehicleId"

        /**
         * Same pattern keyed by itinId, but this prefix carries no HTTP verb.
         */
        fun getUpdateLogbookTripStatusIdentifier(itinId: String) = "dq-update-trip-logbook-status-$itinId"
    }
}


fun writeErrorLog(identifier: String, volleyError: VolleyError) {

    // A VolleyError with no networkResponse, as when no reply was received, logs status -1 instead
    // of failing on null.
    val httpStatusCode = volleyError.networkResponse?.statusCode ?: -1
    DriveKitLog.e(
        "Application",
        "Error response received for network task with identifier $identifier and http status code $httpStatusCode"
    )

}
