/*
 * Limits how many characters may follow the first '.' or ',' already in the field, and blocks a
 * second separator and a '.' at the very start.
 */
package com.example.dangerouscargodriver.base.edit

import android.text.InputFilter
import android.text.Spanned

/**
 *限制小数位数
 * @property decimalDigits Int
 * @constructor
 */
class DecimalDigitsInputFilter(private var decimalDigits: Int) : InputFilter {


    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val dotPos: Int = dest?.length ?: 0
        var isDot = -1
        for (i in 0 until dotPos) {
            val c = dest!![i]
            if (c == '.' || c == ',') {
                isDot = i
                break
            }
        }
        //判断两个条件 1第一个不能为"."  2 只能输入一个"."
        if (source == ".") {
            if (dstart == 0 && dend == 0)
            //第一个位置不能输入"."
                return ""
            if (isDot >= 0)  //只能输入一个"."
                return ""
        } else if (source == ",") {
            if (isDot >= 0)
                return ""
        }
        // Edits at or before the separator always pass. dotPos is the current length, so the check
        // counts characters already after the separator. With decimalDigits 2 and '12.3', 4 - 2 =
        // 2 passes and gives '12.34'. A further key after the separator gives 5 - 2 = 3 and is
        // dropped.
        if (isDot >= 0) {
            // 判断小数点后位数
            if (dend <= isDot) {
                return null
            }
            if (dotPos - isDot > decimalDigits) {
                return ""
            }
        }
        return null
    }

}
