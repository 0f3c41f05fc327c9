package com.example.dangerouscargodriver.base.httputils.converter.error

/**
 * 接口返回 status 不为成功时抛出的异常；code 是信封里的 status，message 是信封里的 message，
 * data 是信封里 data 的原始 JSON（本地产生的异常为空字符串）。
 *
 * -1 与 -2 只由 App 本地产生（网络或服务器异常、页面关闭取消协程），不会来自后台。
 */
class ApiException(val code: Int, message: String, val data: String?) : Exception(message) {

    // token 失效，需要重新登录
    fun isTokenInvalid() = code == TOKEN_INVALID

    // 提示后台给出的 message
    fun isToast() = code == TOAST

    // 钱包余额不足
    fun isNoMoney() = code == NO_MONEY

    // 由调用方自己提示和处理
    fun isToastAction() = code == TOAST_ACTION

    // 企业已入驻：查企业名称时由调用方处理，data 里的 data 是该企业
    val isEnterpriseExistence: Boolean get() = code == TOAST_ACTION

    // 失败，不提示
    fun isZero() = code == ZERO

    // 后台系统异常
    fun isSystemError() = code == SYSTEM_ERROR

    /**
     * isEnterpriseExistence and isToastAction are both true for code 3. Which one applies depends
     * on the call.
     */
    companion object {
        const val ZERO = 0
        const val TOAST = 2
        const val TOAST_ACTION = 3
        const val TOKEN_INVALID = 10001
        const val NO_MONEY = 40003
        /**
         * 500 also comes from the converter when the envelope cannot be read.
         */
        const val SYSTEM_ERROR = 500
    }
}
