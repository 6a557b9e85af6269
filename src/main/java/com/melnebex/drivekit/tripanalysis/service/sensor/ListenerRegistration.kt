/*
 * Pairs a sensor data processor with the timer that addListener schedules for it and
 * removeListener cancels.
 */
package com.melnebex.drivekit.tripanalysis.service.sensor

import java.util.Timer

internal class ListenerRegistration(@JvmField val listener: SensorDataProcessor) {

    var timer: Timer? = null
}
