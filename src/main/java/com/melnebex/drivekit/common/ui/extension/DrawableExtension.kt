/*
 * Tints after mutate, so other drawables sharing this one's state stay untinted.
 */
package com.melnebex.drivekit.common.ui.extension

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

fun Drawable.tintDrawable(@ColorInt color: Int) = mutate().setTint(color)
