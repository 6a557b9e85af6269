/*
 * Holds one non-null message string; data-class equality and copying cover only it.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class TripAdviceFeedbackResponse (val message: String): Serializable
