/*
 * One period's timeline reply: the all-context part plus a list of per-road-context parts.
 */
package com.melnebex.drivekit.driverdata.timeline

internal data class TimelinePeriodResponse(val allContext: AllContextResponse, val roadContexts: List<RoadContextResponse>)
