/*
 * Callback contract with one method that receives a paused flag.
 */
package com.melnebex.utils

interface AutoStartPausedListener {
    fun isPaused(paused: Boolean)
}
