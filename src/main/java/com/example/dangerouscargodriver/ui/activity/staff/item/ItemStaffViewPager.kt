/*
 * Hosts a three-page pager inside a list row. On bind, a FragmentStateAdapter is attached to the
 * row's ViewPager2, and the pages it builds come from the held StaffDetailBean. The pager is then
 * linked to the DslTabLayout through ViewPager2Delegate. Pages are created lazily, when the pager
 * asks for them. Each page reads the bean with a non-null assertion, so it must be set before
 * then.
 */
package com.example.dangerouscargodriver.ui.activity.staff.item

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.tablayout.DslTabLayout
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.help.ViewPager2Delegate
import com.example.dangerouscargodriver.bean.StaffDetailBean
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.fragment.OrderManagerFragment
import com.example.dangerouscargodriver.ui.activity.staff.fragment.OperationLogFragment
import com.example.dangerouscargodriver.ui.activity.staff.fragment.UserDataKtFragment

/**
 * The activity given here is handed to FragmentStateAdapter, so the pages live under that
 * activity's fragment manager.
 */
class ItemStaffViewPager(activity: FragmentActivity): DslAdapterItem() {

    /**
     * This is read inside createFragment, not at bind time, so it must still be non-null whenever
     * a page is first built.
     */
    var mStaffDetailBean : StaffDetailBean? = null

    var activity: FragmentActivity = activity

    init {
        itemTag = "ItemStaffViewPager"
        itemLayoutId = R.layout.item_staff_view_pager
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        itemHolder.v<ViewPager2>(R.id.view_pager)?.apply {
            // With three pages and a limit of 2, the pages on either side of the current one are
            // kept, so from page 0 both page 1 and page 2 are retained.
            offscreenPageLimit = 2
            adapter = object: FragmentStateAdapter(activity) {
                override fun getItemCount(): Int {
                    // Must stay in step with the positions handled in createFragment; the else
                    // branch there falls back to the user data page.
                    return 3
                }

                override fun createFragment(position: Int): Fragment {
                    return when (position) {
                        0 -> UserDataKtFragment().newInstance(mStaffDetailBean!!)
                        1 -> OrderManagerFragment().newInstance(
                            "",
                            mStaffDetailBean!!.baseInfo.staffId,
                            null)
                        // Both this page and the order page are given baseInfo.staffId from the
                        // same bean.
                        2 -> OperationLogFragment().newInstance(mStaffDetailBean!!.baseInfo.staffId)
                        else -> UserDataKtFragment().newInstance(mStaffDetailBean!!)
                    }
                }

            }
        }

        // Runs after the adapter is set. Both lookups are asserted non-null, so the layout must
        // contain view_pager and tab_dsl, or the bind throws.
        ViewPager2Delegate(itemHolder.v<ViewPager2>(R.id.view_pager)!!, itemHolder.v<DslTabLayout>(R.id.tab_dsl)!!)
    }
}
