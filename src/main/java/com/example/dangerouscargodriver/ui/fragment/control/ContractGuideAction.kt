/*
 * Maps a clicked guide position to the guide dialog it shows in the fragment's child fragment
 * manager; the order item is not used.
 */
package com.example.dangerouscargodriver.ui.fragment.control

import com.example.dangerouscargodriver.bean.OrderListBean

internal class ContractGuideAction(
    private val fragment: WorkFragment
) : (Int, OrderListBean) -> Unit {

    override fun invoke(positionClick: Int, item: OrderListBean) {
        // Only positions 2, 3 and 4 show a dialog; any other position does nothing.
        when (positionClick) {
            2 -> OrderDeliveryGuideDialog().show(
                    fragment.childFragmentManager,
                    "OrderDeliveryGuideDialog"
                )

            3 -> ContractGuideDialog().show(fragment.childFragmentManager, "ContractGuideDialog")
            4 -> OutsourceContractGuideDialog().show(
                    fragment.childFragmentManager,
                    "OutsourceContractGuideDialog"
                )
        }
    }
}
