/*
 * Wraps fragment.goCar for one order as a no-argument callback that a dialog can run later.
 */
package com.example.dangerouscargodriver.ui.fragment.control

import com.example.dangerouscargodriver.bean.OrderListBean

internal class GoCarAction(
    private val fragment: WorkFragment,
    private val item: OrderListBean
) : () -> Unit {

    override fun invoke() {
        fragment.goCar(item)
    }
}
