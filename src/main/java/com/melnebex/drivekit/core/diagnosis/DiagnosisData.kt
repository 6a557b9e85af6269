/*
 * Serializable pairing of diagnosis events with smartphone data, defaulted when omitted.
 */
package com.melnebex.drivekit.core.diagnosis

import java.io.Serializable

class DiagnosisData (
    val events: List<EventData>,
    val smartphoneData: SmartphoneData = SmartphoneData()
): Serializable
