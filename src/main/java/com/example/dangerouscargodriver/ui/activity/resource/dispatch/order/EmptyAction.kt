/*
 * A no-op callback for places that require a Function0.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order

/**
 * 空的回调
 */
internal object EmptyAction : Function0<Unit> {
    override fun invoke() {}
}
