package com.example.dangerouscargodriver.utils

import android.widget.TextView
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/**
 * 是否有内容：文字不为空白也不是 "null"，集合与数组不为空，TextView 的文字不为空
 */
@OptIn(ExperimentalContracts::class)
fun Any?.dlcIsNotEmpty(): Boolean {
    contract { returns(true) implies (this@dlcIsNotEmpty != null) }
    return when (this) {
        null -> false
        is CharSequence -> isNotBlank() && toString() != "null"
        is Collection<*> -> isNotEmpty()
        is Map<*, *> -> isNotEmpty()
        is Array<*> -> isNotEmpty()
        is TextView -> text.dlcIsNotEmpty()
        else -> true
    }
}
