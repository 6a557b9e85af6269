package com.melnebex.config

/**
 * To manage register plate format based on region
 */
enum class LicensePlateRegion {
    FRANCE, TUNISIA
}
