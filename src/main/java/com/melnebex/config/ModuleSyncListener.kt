/*
 * Callback through which SyncModuleManager reports the SyncStatus of a module sync.
 */
package com.melnebex.config

interface ModuleSyncListener {
    fun onModuleSyncResult(status: SyncStatus)
}
