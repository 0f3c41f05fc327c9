/*
 * Acts as an ApiException callback whose invoke body does nothing with the exception.
 */
package com.example.dangerouscargodriver.base.viewmodel

import com.example.dangerouscargodriver.base.httputils.converter.error.ApiException

internal object OrderPayStatusErrorHandler: (ApiException) -> Unit {
    override fun invoke(it: ApiException) {

    }
}
