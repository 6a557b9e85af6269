/*
 * One info row of a synthesis card: an optional icon, plus text made of FormatType pieces.
 */
package com.melnebex.drivekit.ui.synthesiscards

import android.content.Context
import android.graphics.drawable.Drawable
import com.melnebex.drivekit.common.ui.utils.FormatType

interface DKSynthesisCardInfo {
    fun getIcon(context: Context): Drawable?
    fun getText(context: Context): List<FormatType>
}
