/*
 * Stand-in for drake's CenterImageSpan: draws a drawable resource in place of its text, centred on
 * the line. A size of -1 fits the drawable to the text (plus padding); with setTextVisibility the
 * text is drawn on top of the drawable, as a badge.
 */
package com.drake.spannable.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

class CenterImageSpan(private val context: Context, @DrawableRes private val drawableRes: Int) : ReplacementSpan() {

    private val drawable: Drawable? by lazy { ContextCompat.getDrawable(context, drawableRes)?.mutate() }
    private var drawableWidth = 0   // 0: the drawable's own size; -1: fit the text
    private var drawableHeight = 0
    private val margin = IntArray(4)   // left, top, right, bottom
    private val padding = IntArray(4)
    private var textSize = 0
    private var textVisible = false

    fun setDrawableSize(width: Int, height: Int = width) = apply { drawableWidth = width; drawableHeight = height }

    fun setMarginHorizontal(left: Int, right: Int = left) = apply { margin[0] = left; margin[2] = right }

    fun setMarginVertical(top: Int, bottom: Int = top) = apply { margin[1] = top; margin[3] = bottom }

    fun setPaddingHorizontal(left: Int, right: Int = left) = apply { padding[0] = left; padding[2] = right }

    fun setPaddingVertical(top: Int, bottom: Int = top) = apply { padding[1] = top; padding[3] = bottom }

    /** Size in pixels of the text drawn on the drawable. */
    fun setTextSize(size: Int) = apply { textSize = size }

    fun setTextVisibility(visible: Boolean = true) = apply { textVisible = visible }

    private fun textPaint(paint: Paint) = Paint(paint).also { if (textSize > 0) it.textSize = textSize.toFloat() }

    private fun boxSize(paint: Paint, text: CharSequence, start: Int, end: Int): Pair<Int, Int> {
        val tp = textPaint(paint)
        val textWidth = if (textVisible) tp.measureText(text, start, end).toInt() else 0
        val textHeight = tp.fontMetricsInt.let { it.descent - it.ascent }
        val d = drawable
        val w = when (drawableWidth) {
            -1 -> textWidth + padding[0] + padding[2]
            0 -> d?.intrinsicWidth?.coerceAtLeast(0) ?: 0
            else -> drawableWidth
        }
        val h = when (drawableHeight) {
            -1 -> textHeight + padding[1] + padding[3]
            0 -> d?.intrinsicHeight?.coerceAtLeast(0) ?: 0
            else -> drawableHeight
        }
        d?.setBounds(0, 0, w, h)
        return w to h
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val (w, h) = boxSize(paint, text, start, end)
        if (fm != null) {
            val pfm = paint.fontMetricsInt
            val total = h + margin[1] + margin[3]
            val center = (pfm.ascent + pfm.descent) / 2
            fm.ascent = minOf(pfm.ascent, center - total / 2)
            fm.descent = maxOf(pfm.descent, center + total - total / 2)
            fm.top = minOf(pfm.top, fm.ascent)
            fm.bottom = maxOf(pfm.bottom, fm.descent)
        }
        return margin[0] + w + margin[2]
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val (w, h) = boxSize(paint, text, start, end)
        val pfm = paint.fontMetricsInt
        val boxTop = y + (pfm.ascent + pfm.descent) / 2 - h / 2 + (margin[1] - margin[3]) / 2
        canvas.save()
        canvas.translate(x + margin[0], boxTop.toFloat())
        drawable?.draw(canvas)
        if (textVisible) {
            val tp = textPaint(paint)
            val tfm = tp.fontMetricsInt
            val textX = (w - tp.measureText(text, start, end)) / 2
            val baseline = (h - tfm.descent - tfm.ascent) / 2f
            canvas.drawText(text, start, end, textX, baseline, tp)
        }
        canvas.restore()
    }
}
