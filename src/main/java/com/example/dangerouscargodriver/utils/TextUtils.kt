/*
 * Builds an agreement line for a TextView: an optional check box image followed by text in which
 * given phrases are coloured and clickable. click and checkBox only store state in the instance.
 * clickInto calls build, which turns that state into spans, and installs LinkMovementMethod so the
 * spans receive taps. Tapping the box flips checked, calls the listener and rebuilds the whole
 * text into the same TextView, so one builder instance stays bound to that view. Without a
 * checkBox call, no box is drawn.
 */
package com.example.dangerouscargodriver.utils

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.example.dangerouscargodriver.R

/**
 * 协议文字拼装：文字里的几段（如《用户服务协议》《隐私政策》）变色可点，前面加一个勾选框。
 * 用法：getBuilder().click(...).checkBox(...).clickInto(textView)
 */
class TextUtils private constructor() {

    /**
     * 点到第 index 段可点文字（按 click 传入的顺序，从 0 开始）
     */
    interface OnClickListener {
        fun onClick(i: Int)
    }

    /**
     * 勾选框被点：勾上回调 onChecked，取消回调 onUnChecked
     */
    interface OnImageClickListener {
        fun onChecked()
        fun onUnChecked()
    }

    private var text: String = ""
    private var color: Int = Color.BLUE
    private var clickListener: OnClickListener? = null
    private var clickTexts: Array<out String> = emptyArray()
    /**
     * Current state of the box. click sets the starting value, and only taps on the box change it
     * afterwards.
     */
    private var checked: Boolean = false
    /**
     * Set only by checkBox; a null context means build draws no box.
     */
    private var context: Context? = null
    private var imageClickListener: OnImageClickListener? = null

    /**
     * text 为整段文字，clickTexts 是其中要变成 color 色并可点的几段，checked 为勾选框的当前状态（null 算未勾）
     */
    fun click(text: String, color: Int, listener: OnClickListener?, checked: Boolean?, vararg clickTexts: String): TextUtils {
        this.text = text
        this.color = color
        this.clickListener = listener
        this.checked = checked ?: false
        this.clickTexts = clickTexts
        return this
    }

    /**
     * 在文字前面加勾选框，点它切换勾选状态
     */
    fun checkBox(context: Context, textView: TextView, listener: OnImageClickListener?): TextUtils {
        this.context = context
        this.imageClickListener = listener
        return this
    }

    /**
     * 把拼好的文字放进 textView，并让其中的可点部分生效
     */
    fun clickInto(textView: TextView) {
        textView.text = build(textView)
        // Without LinkMovementMethod the ClickableSpans get no taps. The transparent highlight
        // removes the coloured flash on a pressed span.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = Color.TRANSPARENT
    }

    private fun build(textView: TextView): CharSequence {
        val builder = SpannableStringBuilder()
        val ctx = context
        if (ctx != null) {
            builder.append(CHECK_BOX_PLACEHOLDER)
            val drawable = ContextCompat.getDrawable(
                ctx,
                if (checked) R.drawable.ic_text_utils_checked else R.drawable.ic_text_utils_unchecked
            )
            if (drawable != null) {
                val size = textView.textSize.toInt()
                drawable.setBounds(0, 0, size, size)
                // The image covers only the first placeholder character and is sized to the text
                // size in pixels, so it matches the letters. The box's click span below covers
                // both placeholder characters.
                builder.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    checked = !checked
                    if (checked) imageClickListener?.onChecked() else imageClickListener?.onUnChecked()
                    clickInto(textView)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }, 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // start is 2 when a box was added and 0 otherwise; every phrase range found in text is
        // shifted by it.
        val start = builder.length
        builder.append(text)
        var from = 0
        clickTexts.forEachIndexed { index, clickText ->
            val found = text.indexOf(clickText, from)
            // Phrases are searched in order, each after the end of the previous match, so a
            // repeated phrase marks its next occurrence. A phrase that is not found is skipped,
            // and the others keep their original index. For example, text 同意《用户服务协议》和《隐私政策》 with
            // those two phrases gives spans for index 0 and 1.
            if (found < 0 || clickText.isEmpty()) return@forEachIndexed
            from = found + clickText.length
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    clickListener?.onClick(index)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = color
                    ds.isUnderlineText = false
                }
            }, start + found, start + from, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    companion object {
        /**
         * 勾选框占的位置：一个字符放图片，后面留一个空格
         */
        private const val CHECK_BOX_PLACEHOLDER = "\u00A0 "

        /**
         * Each call returns a fresh instance with empty text and no box.
         */
        @JvmStatic
        fun getBuilder(): TextUtils = TextUtils()
    }
}
