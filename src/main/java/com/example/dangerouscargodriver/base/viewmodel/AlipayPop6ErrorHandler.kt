/*
 * Declares a private ApiException handler whose invoke body is empty and ignores its argument.
 */
package com.example.dangerouscargodriver.base.viewmodel

import com.example.dangerouscargodriver.base.httputils.converter.error.ApiException

private object AlipayPop6ErrorHandler : (ApiException) -> Unit {
    override fun invoke(it: ApiException) {
    }
}
