/*
 * Looks up a string resource by name. getIdentifier gives 0 for an unknown name, and getString
 * then throws Resources.NotFoundException.
 */
package com.melnebex.drivekit.common.ui.utils

import android.content.Context

object DKResource {
    fun convertToString(context: Context, identifier: String): String =
        context.getString(context.resources.getIdentifier(identifier, "string", context.packageName))
}
