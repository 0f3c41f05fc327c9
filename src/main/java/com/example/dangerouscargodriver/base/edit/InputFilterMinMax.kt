/*
 * Builds the text as it would read after the edit and rejects the edit by returning "" unless it
 * is empty or an integer within min..max. For example, with 1..100, typing 0 after 10 gives 100
 * and is kept, while another 0 gives 1000 and is rejected.
 */
package com.example.dangerouscargodriver.base.edit

import android.text.InputFilter
import android.text.Spanned

/**
 * 只允许输入后的内容是 min..max 之间的整数（清空也可以）
 */
class InputFilterMinMax(private val min: Int, private val max: Int) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        if (result.isEmpty()) return null
        val value = result.toIntOrNull() ?: return ""
        return if (value in min..max) null else ""
    }
}
