/*
 * Callback invoked once the repost check has finished.
 */
package com.melnebex.drivekit.tripanalysis.listener

interface CheckRepostListener {
    fun onCheckRepostFinished()
}
