/*
 * Stand-in for RichText's DefaultImageGetter: loads an HTML image through Glide into the drawable
 * that the text shows, sized as the RichTextConfig says, and lays the text out again once it arrives.
 */
package com.zzhoujay.richtext.ig

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zzhoujay.richtext.CacheType
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.RichTextConfig

class DefaultImageGetter {

    internal fun getDrawable(url: String, config: RichTextConfig, textView: TextView): Drawable {
        val holder = ImageDrawable(config.showBorder)
        // Images load through Glide here, while RichText's own DefaultImageGetter downloads them
        // with OkHttp.
        val manager = Glide.with(textView)
        var request = manager.load(url)
        if (config.cacheType == CacheType.all) request = request.diskCacheStrategy(DiskCacheStrategy.ALL)
        val fixed = config.width in 1 until Int.MAX_VALUE && config.height > 0
        if (fixed) {
            request = request.override(config.width, config.height)
            if (config.scaleType == ImageHolder.ScaleType.center_crop) request = request.centerCrop()
        }
        val target = request.into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                val room = textView.width - textView.totalPaddingLeft - textView.totalPaddingRight
                val w = when {
                    config.width in 1 until Int.MAX_VALUE -> config.width
                    room > 0 -> room
                    else -> textView.resources.displayMetrics.widthPixels
                }
                // The img tag's width and height attributes never reach this code, while RichText
                // by default uses them when they are present.
                val h = if (config.height > 0) config.height
                else w * resource.intrinsicHeight.coerceAtLeast(1) / resource.intrinsicWidth.coerceAtLeast(1)
                holder.show(resource, w, h)
                textView.text = textView.text
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                holder.show(null, 0, 0)
            }
        })
        RichText.track(manager, target)
        return holder
    }

    /** The drawable in the text: the image once loaded, until then a frame (or nothing). */
    private class ImageDrawable(private val border: Boolean) : Drawable() {
        private var image: Drawable? = null
        private val paint = Paint().apply { style = Paint.Style.STROKE; color = 0xFFCCCCCC.toInt() }

        init {
            if (border) setBounds(0, 0, 100, 100)
        }

        fun show(image: Drawable?, width: Int, height: Int) {
            this.image = image
            image?.setBounds(0, 0, width, height)
            if (image != null) setBounds(0, 0, width, height)
            invalidateSelf()
        }

        override fun draw(canvas: Canvas) {
            val shown = image
            // The frame shows only until the image arrives, while in RichText showBorder frames
            // the loaded images themselves.
            if (shown != null) shown.draw(canvas)
            else if (border) canvas.drawRect(bounds, paint)
        }

        override fun setAlpha(alpha: Int) {
            image?.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            image?.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }
}
