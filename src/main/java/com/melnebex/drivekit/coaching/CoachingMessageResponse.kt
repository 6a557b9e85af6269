/*
 * Carries one coaching message as an immutable data class; title, start and end dates and report
 * type may be null, while type and theme are plain integers.
 */
package com.melnebex.drivekit.coaching

import java.util.Date

internal data class CoachingMessageResponse(
    val id: String,
    val title: String?,
    val message: String,
    val emissionDate: Date,
    val startDate: Date?,
    val endDate: Date?,
    val read: Boolean,
    val senderFirstname: String,
    val senderLastname: String,
    val type: Int,
    val theme: Int,
    val reportType: String?
)
