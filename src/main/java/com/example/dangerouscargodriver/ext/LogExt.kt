/*
 * Writes debug messages through Logger, as a function or as a String extension.
 */
package com.example.dangerouscargodriver.ext

import com.orhanobut.logger.Logger

/**
 * 调试日志
 */
fun logd(msg: String) {
    Logger.d(msg)
}

@JvmName("logdThis")
fun String.logd() {
    logd(this)
}
