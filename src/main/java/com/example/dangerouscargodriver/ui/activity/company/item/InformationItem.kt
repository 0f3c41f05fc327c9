/*
 * Shows the company introduction block as a tab strip over a ViewPager2 with four pages. On the
 * first bind it builds the four fragments and gives them, with their tab titles, to an
 * InformationAdapter hosted by the item's activity. It then sets that adapter on the pager and
 * links the tabs through a TabLayoutMediator. The built adapter is kept on the item, so later
 * binds of the same pager return early. The edit flag is passed unchanged to every page.
 */
package com.example.dangerouscargodriver.ui.activity.company.item

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.CompanyPortalInfo
import com.example.dangerouscargodriver.ui.activity.company.adapter.InformationAdapter
import com.example.dangerouscargodriver.ui.activity.company.fragment.CorporateHighlightsFragment
import com.example.dangerouscargodriver.ui.activity.company.fragment.FacilityServiceFragment
import com.example.dangerouscargodriver.ui.activity.company.fragment.ProductFragment
import com.example.dangerouscargodriver.ui.activity.company.fragment.VehicleInformationFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * 企业背景/简介：标签页（[InformationAdapter]），每页一个 fragment：简介与图片、产品、车辆、设施服务。
 */
class InformationItem(
    private val info: CompanyPortalInfo,
    private val edit: Boolean
) : DslAdapterItem() {

    /**
     * Adapter built on the first bind. It is compared by identity with the pager's current adapter
     * to tell whether the pages already exist.
     */
    private var adapter: InformationAdapter? = null

    init {
        itemTag = "InformationItem"
        itemLayoutId = R.layout.item_company_introduction
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        val pager = itemHolder.v<ViewPager2>(R.id.vp_information) ?: return
        val tabs = itemHolder.v<TabLayout>(R.id.tab_information) ?: return
        // 同一项重复绑定时不重建页面
        if (adapter != null && pager.adapter === adapter) return
        // The context is cast, so the list must be hosted in a FragmentActivity. That activity
        // serves as both the first and second argument of InformationAdapter.
        val activity = itemHolder.context as FragmentActivity
        val fragments = arrayListOf<Fragment>(
            CorporateHighlightsFragment().newInstance(info.company_info, edit),
            ProductFragment().newInstance(info, edit),
            VehicleInformationFragment().newInstance(info, edit),
            FacilityServiceFragment().newInstance(info, edit)
        )
        // Titles follow the fragment order above: index 0 introduction, 1 products, 2 vehicles, 3
        // facilities.
        val information = InformationAdapter(activity, activity, fragments, arrayListOf("企业简介", "产品信息", "车辆信息", "设施服务"))
        adapter = information
        pager.adapter = information
        // Attach only after the adapter is set on the pager. Each tab takes its custom view from
        // the adapter at the same position.
        TabLayoutMediator(tabs, pager) { tab, position -> tab.customView = information.getTabView(position) }.attach()
    }
}
