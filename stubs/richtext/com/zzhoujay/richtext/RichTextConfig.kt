/*
 * Stand-in for RichText's RichTextConfig: the options of one rendering, and into(TextView), which
 * renders the HTML (Html.fromHtml), passes link taps to urlClick (the link opens as usual when it
 * returns false) and image taps to imageClick with all the image URLs of the text.
 */
package com.zzhoujay.richtext

import android.graphics.drawable.ColorDrawable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import com.zzhoujay.richtext.callback.OnImageClickListener
import com.zzhoujay.richtext.callback.OnUrlClickListener
import com.zzhoujay.richtext.ig.DefaultImageGetter

class RichTextConfig internal constructor(private val source: String?) {
    internal var type = RichType.html
    internal var autoFix = true
    internal var showBorder = true
    internal var noImage = false
    internal var imageGetter: DefaultImageGetter? = null
    internal var cacheType: CacheType? = null
    internal var scaleType: ImageHolder.ScaleType? = null
    internal var width = Int.MAX_VALUE     // Int.MAX_VALUE: the TextView's width
    internal var height = Int.MIN_VALUE    // Int.MIN_VALUE: from the image's aspect ratio
    private var urlClick: OnUrlClickListener? = null
    private var imageClick: OnImageClickListener? = null

    fun type(type: RichType) = apply { this.type = type }

    /** Drops the blank lines that the HTML's block tags leave at the end. */
    fun autoFix(autoFix: Boolean) = apply { this.autoFix = autoFix }

    /** Draws a frame where an image is still loading. */
    fun showBorder(showBorder: Boolean) = apply { this.showBorder = showBorder }

    fun noImage(noImage: Boolean) = apply { this.noImage = noImage }

    fun imageGetter(imageGetter: DefaultImageGetter) = apply { this.imageGetter = imageGetter }

    fun cache(cacheType: CacheType) = apply { this.cacheType = cacheType }

    fun scaleType(scaleType: ImageHolder.ScaleType) = apply { this.scaleType = scaleType }

    fun size(width: Int, height: Int) = apply { this.width = width; this.height = height }

    fun urlClick(listener: OnUrlClickListener) = apply { urlClick = listener }

    fun imageClick(listener: OnImageClickListener) = apply { imageClick = listener }

    fun into(textView: TextView) {
        val getter = imageGetter ?: DefaultImageGetter()
        val spanned = Html.fromHtml(source ?: "", Html.FROM_HTML_MODE_LEGACY, { url ->
            if (noImage || url.isNullOrEmpty()) ColorDrawable(0) else getter.getDrawable(url, this, textView)
        }, null)
        val text = SpannableStringBuilder(spanned)
        // Here autoFix trims trailing whitespace, while in RichText it sets whether image sizes
        // are fixed to fit the text.
        if (autoFix) {
            while (text.isNotEmpty() && text[text.length - 1].isWhitespace()) text.delete(text.length - 1, text.length)
        }
        for (span in text.getSpans(0, text.length, URLSpan::class.java)) {
            val url = span.url
            replace(text, span, object : URLSpan(url) {
                override fun onClick(widget: View) {
                    if (urlClick?.urlClicked(url) != true) super.onClick(widget)
                }
            })
        }
        val images = text.getSpans(0, text.length, ImageSpan::class.java)
            .filter { !it.source.isNullOrEmpty() }
            .sortedBy { text.getSpanStart(it) }
        val urls = images.map { it.source!! }.toMutableList()
        images.forEachIndexed { index, span ->
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    imageClick?.imageClicked(urls, index)
                }
            }, text.getSpanStart(span), text.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = text
        // Links get a tap handler and this movement method even when no listener is set, while
        // RichText by default makes the text clickable only once a click listener is set.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun replace(text: SpannableStringBuilder, old: Any, new: Any) {
        val start = text.getSpanStart(old)
        val end = text.getSpanEnd(old)
        val flags = text.getSpanFlags(old)
        text.removeSpan(old)
        text.setSpan(new, start, end, flags)
    }
}
