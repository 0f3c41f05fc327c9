/*
 * Keeps the caller's text in fullText and decides after layout what to display. Each outside
 * setText stores the full text, resets unfolded and posts show. show either displays the full text
 * or cuts it at the end of line foldLine and appends the ellipsis and the colored unfoldText. Text
 * the view sets itself goes through setShort, whose shortening flag makes the setText override
 * skip that bookkeeping, so the short text never replaces fullText. A click unfolds once, and the
 * text stays unfolded until new text is set.
 */
package com.example.dangerouscargodriver.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 可折叠的文字：超过 foldLine 行时只显示前几行，末尾接省略号和 unfoldText（foldColor 色），点一下展开全文。
 * setForbidFold(true) 时总是显示全文
 */
class QFolderTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    var foldLine = 2
    var unfoldText = ""
    var foldColor = Color.BLUE
    private var ellipsis = "..."
    private var forbidFold = false
    private var fullText: CharSequence = ""
    private var unfolded = false
    private var shortening = false

    init {
        // Picks up text given in XML; later changes arrive through setText.
        fullText = text
        setOnClickListener {
            if (!forbidFold && !unfolded) {
                unfolded = true
                show()
            }
        }
    }

    fun setForbidFold(forbid: Boolean) {
        forbidFold = forbid
        // show runs at once using the current layout, so a change here is visible right away.
        show()
    }

    fun setEllipsize(text: String) {
        // A new ellipsis takes effect only on the next show.
        ellipsis = text
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        if (!shortening) {
            fullText = text ?: ""
            unfolded = false
        }
        super.setText(text, type)
        // show is posted because the layout may not exist yet; with a null layout it would just
        // display the full text.
        if (!shortening) post { show() }
    }

    private fun show() {
        val layout = layout
        // Example: with foldLine 2, text of 5 lines is folded and text of 2 lines is shown in
        // full.
        if (forbidFold || unfolded || layout == null || layout.lineCount <= foldLine) {
            setShort(fullText)
            return
        }
        val end = (layout.getLineEnd(foldLine - 1) - ellipsis.length - unfoldText.length).coerceIn(0, fullText.length)
        val out = SpannableStringBuilder(fullText.subSequence(0, end)).append(ellipsis)
        val start = out.length
        out.append(unfoldText)
        // The color span covers only unfoldText, not the ellipsis.
        out.setSpan(ForegroundColorSpan(foldColor), start, out.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        setShort(out)
    }

    private fun setShort(text: CharSequence) {
        // The flag stays set only while super.setText runs, so this text is not recorded as
        // fullText.
        shortening = true
        super.setText(text, BufferType.NORMAL)
        shortening = false
    }
}
