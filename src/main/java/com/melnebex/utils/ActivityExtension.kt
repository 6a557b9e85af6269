/*
 * Reports whether this activity's resources can load the edit icon drawable.
 */
package com.melnebex.utils

import android.app.Activity
import androidx.core.content.res.ResourcesCompat
import com.melnebex.R

fun Activity.isValidInstallation(): Boolean {
    return try {
        ResourcesCompat.getDrawable(resources, R.drawable.ic_action_edit, null) != null
    } catch (e:Exception) {
        // Any exception while loading counts as false instead of propagating.
        false
    }
}
