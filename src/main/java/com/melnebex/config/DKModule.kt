/*
 * Lists the modules SyncModuleManager can sync; TechnicalName decides which are enabled.
 */
package com.melnebex.config

enum class DKModule {
    CHALLENGE,
    BADGE,
    COACHING,
    WORKING_HOURS,
}
