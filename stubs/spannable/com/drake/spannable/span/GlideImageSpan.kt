/*
 * Stand-in for drake's GlideImageSpan: draws an image that Glide loads (a URL, file or resource id)
 * in place of its text, centred on the line. When the image arrives the TextView's text is set
 * again, so it is laid out and drawn with it.
 */
package com.drake.spannable.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.text.style.ReplacementSpan
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

/**
 * Unlike drake's GlideImageSpan, which plays an animated GIF, nothing here starts an Animatable
 * drawable or registers a callback that redraws it. A GIF therefore shows as its first still
 * frame.
 */
class GlideImageSpan(private val view: TextView, private val url: Any) : ReplacementSpan() {

    private var width = 0   // 0: the image's own size
    private var height = 0
    private var options: RequestOptions? = null
    private var drawable: Drawable? = null
    private var requested = false

    fun setDrawableSize(width: Int, height: Int = width) = apply { this.width = width; this.height = height }

    fun setRequestOption(options: RequestOptions) = apply { this.options = options }

    private fun load() {
        if (requested) return
        requested = true
        var request = Glide.with(view).load(url)
        options?.let { request = request.apply(it) }
        request.into(object : CustomTarget<Drawable>(
            if (width > 0) width else Target.SIZE_ORIGINAL, if (height > 0) height else Target.SIZE_ORIGINAL
        ) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                drawable = resource
                val text = view.text
                if (text is Spanned && text.getSpanStart(this@GlideImageSpan) >= 0) view.text = text
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                drawable = null
            }
        })
    }

    private fun size(): Pair<Int, Int> {
        val d = drawable
        val w = if (width > 0) width else d?.intrinsicWidth?.coerceAtLeast(0) ?: 0
        val h = if (height > 0) height else d?.intrinsicHeight?.coerceAtLeast(0) ?: 0
        d?.setBounds(0, 0, w, h)
        return w to h
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        load()
        val (w, h) = size()
        if (fm != null) {
            val pfm = paint.fontMetricsInt
            val center = (pfm.ascent + pfm.descent) / 2
            fm.ascent = minOf(pfm.ascent, center - h / 2)
            fm.descent = maxOf(pfm.descent, center + h - h / 2)
            fm.top = minOf(pfm.top, fm.ascent)
            fm.bottom = maxOf(pfm.bottom, fm.descent)
        }
        return w
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val d = drawable ?: return
        val (_, h) = size()
        val pfm = paint.fontMetricsInt
        canvas.save()
        canvas.translate(x, (y + (pfm.ascent + pfm.descent) / 2 - h / 2).toFloat())
        d.draw(canvas)
        canvas.restore()
    }
}
