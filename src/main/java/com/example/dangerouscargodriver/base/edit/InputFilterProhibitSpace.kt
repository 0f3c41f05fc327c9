/*
 * Strips whitespace from each inserted piece, e.g. pasting "a b" inserts "ab"; input without
 * whitespace passes unchanged.
 */
package com.example.dangerouscargodriver.base.edit

import android.text.InputFilter
import android.text.Spanned

/**
 * 禁止输入空白字符
 */
class InputFilterProhibitSpace : InputFilter {

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        val typed = source?.subSequence(start, end)?.toString() ?: return null
        return if (typed.any { it.isWhitespace() }) typed.filterNot { it.isWhitespace() } else null
    }
}
