package com.example.dangerouscargodriver.base.edit

import android.text.InputFilter
import android.text.Spanned

/**
 * 限制输入的整数在 min..max 之间：输入后不在范围内（或不是整数）的字符不接受
 */
class InputFilterMinMax(private val min: Int, private val max: Int) : InputFilter {

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        val text = dest.toString()
        val result = text.substring(0, dstart) + source?.subSequence(start, end) + text.substring(dend)
        // 删除到空时照常删除
        if (result.isEmpty()) return null
        return if (result.toIntOrNull()?.let { it in min..max } == true) null else ""
    }
}
