/*
 * Draws a pill-shaped track with a white handle that is dragged to the right. The offset field
 * holds how far the handle sits from its resting position. Touch events update offset and
 * invalidate, and onDraw paints the track, the fading label and the handle from it. Releasing past
 * 90% of the travel snaps the handle to the end, vibrates and calls onCompleted. Every release or
 * cancel of a drag then resets offset to zero.
 */
package com.selnoto.driver.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.selnoto.driver.R

/**
 * Slide-to-confirm: drag the handle across the track to fire [onCompleted].
 */
class SlideToStartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /** Fired once the handle has been dragged far enough and released. */
    var onCompleted: (() -> Unit)? = null

    /** What is written along the track. */
    var label: String = ""
        set(value) { field = value; invalidate() }

    private val density = resources.displayMetrics.density
    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.primary)
    }
    private val handle = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt()
    }
    private val arrow = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.primary)
        strokeWidth = 3 * density
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt()
        textSize = 17 * density
        textAlign = Paint.Align.CENTER
        isFakeBoldText = true
    }
    private var offset = 0f
    private var dragging = false
    private val rect = RectF()
    private val pad = 5 * density

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height ignores the parent's spec and is always 60dp, while width takes the spec's size
        // whatever its mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (60 * density).toInt())
    }

    /**
     * The handle is a square filling the height inside the padding on both sides.
     */
    private fun handleSize() = height - 2 * pad
    /**
     * With width 300dp and height 60dp, the handle is 50dp and travel is 240dp. The floor of 1
     * keeps the alpha division and the coerceIn range valid before the view is laid out.
     */
    private fun maxOffset() = (width - 2 * pad - handleSize()).coerceAtLeast(1f)

    override fun onDraw(canvas: Canvas) {
        // A disabled view shows a dimmed track and ignores touches.
        track.alpha = if (isEnabled) 255 else 110
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, height / 2f, height / 2f, track)

        // The label is centred right of the handle and fades as the handle moves.
        text.alpha = (255 * (1 - offset * 0.7f / maxOffset())).toInt()
        // Subtracting half of descent plus ascent puts the text's visual middle on the vertical
        // centre. At full travel the alpha above is 255 × 0.3, about 76, so the label never
        // vanishes completely.
        canvas.drawText(label, width / 2f + handleSize() / 2f, height / 2f - (text.descent() + text.ascent()) / 2f, text)

        val hs = handleSize()
        // The same rect is reused for the handle after drawing the track, so no allocation happens
        // per frame.
        rect.set(pad + offset, pad, pad + offset + hs, pad + hs)
        canvas.drawRoundRect(rect, hs / 2f, hs / 2f, handle)

        // A right-pointing chevron on the handle.
        val cx = rect.centerX()
        val cy = rect.centerY()
        val a = 8 * density
        canvas.drawLine(cx - a, cy, cx + a, cy, arrow)
        canvas.drawLine(cx + a, cy, cx + a / 2, cy - a / 2, arrow)
        canvas.drawLine(cx + a, cy, cx + a / 2, cy + a / 2, arrow)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Only a touch up to the handle's right edge (plus some slack) starts a drag.
                val hs = handleSize() + 12 * density
                // A touch left of the handle inside the padding also counts. A touch further right
                // than the slack is ignored for the whole gesture.
                dragging = event.x in pad..(pad + offset + hs)
                // This stops a scrolling parent from taking the horizontal drag away mid-gesture.
                if (dragging) parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> if (dragging) {
                // This keeps the handle centred under the finger, clamped to the track.
                offset = (event.x - pad - handleSize() / 2f).coerceIn(0f, maxOffset())
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                // A cancel never completes. With 240dp of travel the release must be at 216dp or
                // more.
                if (event.actionMasked == MotionEvent.ACTION_UP && offset >= maxOffset() * 0.9f) {
                    offset = maxOffset()
                    invalidate()
                    performHapticFeedback(HapticFeedbackConstants.CONFIRM)
                    onCompleted?.invoke()
                }
                // This reset runs right after the callback, so the handle always returns to the
                // start, whether or not the slide completed.
                offset = 0f
                invalidate()
            }
        }
        // Consuming every event while enabled keeps the following move and up events coming to
        // this view.
        return true
    }
}
