/*
 * Sync outcome, where SKIPPED means the module is not enabled for the current variant.
 */
package com.melnebex.config

enum class SyncStatus {
    SUCCESS, FAILED, SKIPPED
}
