/*
 * Exposes a configure entry point that receives the running Application.
 */
package com.melnebex.config

import android.app.Application

object CrashFeedbackConfig {
    fun configure(application: Application) {
    }
}
