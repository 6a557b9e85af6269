/*
 * Frame layout with a white rounded background that also clips its children to the same outline.
 * Until roundCorners is called, all radii are zero and the corners stay square.
 */
package com.melnebex.drivekit.common.ui.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout

class DKRoundedCornerFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var radii = FloatArray(8)
    private val clipPath = Path()

    fun roundCorners(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
        // Eight values give an x and a y radius for each corner, clockwise from top-left.
        radii = floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
        background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadii = radii
        }
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        clipPath.reset()
        // The path is rebuilt on every draw so the clip follows size changes. Save and restore
        // confine the clip to drawing the children.
        clipPath.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radii, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restore()
    }
}
