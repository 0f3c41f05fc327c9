/*
 * Stand-in for drake's HighlightSpan: colours (and optionally sets the typeface of) its text, and
 * calls [click] when the text is tapped (the TextView needs LinkMovementMethod for that).
 */
package com.drake.spannable.span

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class HighlightSpan(
    private val color: Int? = null,
    private val typeface: Typeface? = null,
    private val click: ((View) -> Unit)? = null
) : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        color?.let { ds.color = it }
        typeface?.let { ds.typeface = it }
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        click?.invoke(widget)
    }
}
