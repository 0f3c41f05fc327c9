/*
 * Validates the trimmed text of a form EditText and shows a short Toast with the caller's message
 * when a check fails. Both checks return true when the input passes, so callers stop on false.
 */
package com.example.dangerouscargodriver.utils

import android.content.Context
import android.widget.EditText
import android.widget.Toast

/**
 * 表单输入框校验：不通过时弹出给定的提示并返回 false
 */
object CheckingUtils {

    /**
     * 输入框有内容（去掉首尾空白后）返回 true，否则弹 msg 返回 false
     */
    @JvmStatic
    fun isEmpty(context: Context, editText: EditText?, msg: String): Boolean {
        if (editText?.text?.toString()?.trim().isNullOrEmpty()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /**
     * 输入字数（去掉首尾空白后）在 min..max 之间返回 true，否则弹 msg 返回 false
     */
    @JvmStatic
    fun isLength(context: Context, editText: EditText?, msg: String, min: Int, max: Int): Boolean {
        // A null EditText or null text counts as length 0, so it passes only when min is 0 or
        // below; for example "  ab " trims to 2.
        val length = editText?.text?.toString()?.trim()?.length ?: 0
        if (length !in min..max) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }
}
