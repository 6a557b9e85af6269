package com.melnebex.drivekit.driverdata.timeline

import java.util.Date

/**
 * Common shape for items that expose a single Date.
 */
interface DatedItem {
    /**
     * Date of the element.
     */
    val date: Date
}
