/*
 * Timeline reply split into a week period and a month period.
 */
package com.melnebex.drivekit.driverdata.timeline

internal data class TimelineResponse(val week: TimelinePeriodResponse, val month: TimelinePeriodResponse)
