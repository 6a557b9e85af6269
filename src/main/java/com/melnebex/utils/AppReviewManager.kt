/*
 * Decides when to prompt for an in-app store review and runs the Play Core review flow. A caller
 * first asks shouldAskForReview, which reads trip counters and dates from AppPreferencesUtils and
 * applies stricter thresholds once a first review flow has completed; requestReview then fetches
 * ReviewInfo and launches the flow. When the flow completes, the counters are reset and the review
 * date is stored, so the next prompt counts trips, distance and days from that point.
 */
package com.melnebex.utils

import android.app.Activity
import android.content.Context
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import java.util.Date
import java.util.concurrent.TimeUnit

object AppReviewManager {

    private const val THRESHOLD_FIRST_ATTEMPT_TOTAL_TRIPS = 10
    private const val THRESHOLD_FIRST_ATTEMPT_TOTAL_DISTANCE = 100
    private const val DAYS_LIMIT_SINCE_FIRST_REVIEW_ATTEMPT = 30

    private const val THRESHOLD_NEXT_ATTEMPT_TOTAL_TRIPS = 30
    private const val THRESHOLD_NEXT_ATTEMPT_TOTAL_DISTANCE = 300
    private const val DAYS_LIMIT_SINCE_LAST_REVIEW_ATTEMPT = 90

    /**
     * Asks Play for ReviewInfo asynchronously; a failed request is dropped silently and nothing is
     * stored, so the prompt can come back on the next check.
     */
    fun requestReview(activity: Activity) {
        val manager = ReviewManagerFactory.create(activity)
        manager.requestReviewFlow().addOnCompleteListener { request ->
            if (request.isSuccessful) {
                launchReviewFlow(manager, request.result, activity)
            }
        }
    }

    private fun launchReviewFlow(manager: ReviewManager, reviewInfo: ReviewInfo?, activity: Activity) {
        reviewInfo?.let {
            val flow = manager.launchReviewFlow(activity, reviewInfo)
            // Runs whenever the flow finishes, whether or not a review was actually left, since
            // the API does not report that.
            flow.addOnCompleteListener {
                AppPreferencesUtils.getInstance(activity).apply {
                    isFirstReviewDone = true
                    tripsTotalCounter = 0
                    tripsTotalDistance = 0f
                    setDateSinceLastStoreReview()
                }
            }
        }
    }

    fun shouldAskForReview(context: Context): Boolean {
        return if (!AppPreferencesUtils.getInstance(context).isFirstReviewDone) {
            checkFirstAttemptConditions(context)
        } else {
            checkNextAttemptConditions(context)
        }
    }

    private fun checkFirstAttemptConditions(context: Context): Boolean {
        val prefs = AppPreferencesUtils.getInstance(context)
        val tripsTotalCounter = prefs.tripsTotalCounter
        val tripsTotalDistance = prefs.tripsTotalDistance
        val firstConnectionDate = prefs.firstConnectionDate

        val diffDays = getDaysDiff(firstConnectionDate)

        return tripsTotalCounter >= THRESHOLD_FIRST_ATTEMPT_TOTAL_TRIPS &&
                tripsTotalDistance >= THRESHOLD_FIRST_ATTEMPT_TOTAL_DISTANCE &&
                diffDays >= DAYS_LIMIT_SINCE_FIRST_REVIEW_ATTEMPT
    }

    private fun checkNextAttemptConditions(context: Context): Boolean {
        val prefs = AppPreferencesUtils.getInstance(context)
        val tripsTotalCounter = prefs.tripsTotalCounter
        val tripsTotalDistance = prefs.tripsTotalDistance
        val lastStoreReviewDate = prefs.dateSinceLastStoreReview

        val diffDays = getDaysDiff(lastStoreReviewDate)

        return tripsTotalCounter >= THRESHOLD_NEXT_ATTEMPT_TOTAL_TRIPS &&
                tripsTotalDistance >= THRESHOLD_NEXT_ATTEMPT_TOTAL_DISTANCE &&
                diffDays >= DAYS_LIMIT_SINCE_LAST_REVIEW_ATTEMPT
    }

    /**
     * Whole days between the stored epoch-millisecond time and now, truncated toward zero: 47
     * hours gives 1, and a future timestamp gives a negative count that fails every threshold.
     */
    private fun getDaysDiff(date: Long): Int {
        val diff = Date().time - date
        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS).toInt()
    }

}
