/*
 * Draws one rounded bar per value, scaled against the largest value, with an optional label
 * centred under each bar. setData replaces both lists, rebuilds the accessibility description from
 * the label/value pairs and invalidates, so onDraw repaints from the stored lists.
 */
package com.selnoto.driver.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.selnoto.driver.R

/**
 * Simple bar chart — no charting library, just rounded bars on a canvas.
 */
class BarChartView @JvmOverloads constructor(
    ctx: Context, attrs: AttributeSet? = null
) : View(ctx, attrs) {

    private val density = resources.displayMetrics.density
    private var values: List<Float> = emptyList()
    private var labels: List<String> = emptyList()

    private val bar = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(ctx, R.color.primary)
    }
    private val empty = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(ctx, R.color.divider)
    }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(ctx, R.color.text_secondary)
        textSize = 11 * density
        textAlign = Paint.Align.CENTER
    }

    fun setData(values: List<Float>, labels: List<String>) {
        this.values = values
        this.labels = labels
        // zip stops at the shorter list, so unpaired values or labels are left out of the
        // description, and each value is truncated by toInt, so 12.9 is read as "12".
        contentDescription = labels.zip(values).joinToString { "${it.first}: ${it.second.toInt()}" }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (values.isEmpty()) return
        val labelH = 18 * density
        // The bar area is the view height minus an 18dp label strip at the bottom and an 8dp top
        // margin.
        val chartH = height - labelH - 8 * density
        // Each value gets an equal slot with a bar half as wide, centred in it; with width 700 and
        // 7 values, slot is 100 and the first bar spans 25 to 75.
        val slot = width.toFloat() / values.size
        val barW = slot * 0.5f
        // The floor of 1 avoids dividing by zero or a negative maximum, and makes small data stay
        // small: values all at 0.5 give half-height bars rather than full ones.
        val max = values.max().coerceAtLeast(1f)
        values.forEachIndexed { i, value ->
            val cx = slot * i + slot / 2
            // Zero or negative values still get a 3dp stub, painted in the divider colour by the
            // choice below.
            val h = if (value <= 0f) 3 * density else (value / max) * chartH
            canvas.drawRoundRect(
                RectF(cx - barW / 2, 8 * density + chartH - h, cx + barW / 2, 8 * density + chartH),
                4 * density, 4 * density,
                if (value <= 0f) empty else bar,
            )
            labels.getOrNull(i)?.let { canvas.drawText(it, cx, height - 4 * density, text) }
        }
    }
}
