/*
 * Builds a list row holding a tab strip and a ViewPager2 with three pages that show either nearby
 * companies or the surrounding area. Each bind picks the page set from the portal data, sets the
 * three tab labels and gives the pager a fresh fragment adapter. A global-layout listener then
 * sizes the pager to the measured height of the current page's view. That listener is kept in the
 * pager's tag, so the next bind can remove it before adding its own.
 */
package com.example.dangerouscargodriver.ui.activity.company.item

import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.tablayout.DslTabLayout
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.adapter.ActivityVPAdapter
import com.example.dangerouscargodriver.base.help.ViewPager2Delegate
import com.example.dangerouscargodriver.bean.CompanyPortalInfo
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ui.activity.company.fragment.NearbyCompaniesFragment
import com.example.dangerouscargodriver.ui.activity.company.fragment.PeripheralSupportFragment
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class SurroundingFacilityItem(mCompanyPortalInfo: CompanyPortalInfo?) : DslAdapterItem() {

    /**
     * Read on every bind; the code reaches into it only through safe calls.
     */
    private var mCompanyPortalInfo:CompanyPortalInfo ? = mCompanyPortalInfo

    init {
        itemTag = "SurroundingFacilityItem"
        itemLayoutId = R.layout.item_surrounding_facility
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        // Both views are force-unwrapped below, so binding throws if the layout lacks vp_main or
        // dsl_tab.
        val mVP2 = itemHolder.v<ViewPager2>(R.id.vp_main)
        val mDslTabLayout = itemHolder.v<DslTabLayout>(R.id.dsl_tab)
        // Constructed with the pager and tab layout on every bind, and not kept.
        ViewPager2Delegate(mVP2!!, mDslTabLayout!!)

        // Built anew on each bind, so every rebind creates three new fragment instances for the
        // new adapter.
        val fragments = ArrayList<Fragment>()
        // The company set is chosen if dlcIsEmpty is false for any one of the three nearby_company
        // groups; otherwise the area set is used.
        if (
            !mCompanyPortalInfo?.nearby_company?.transport_storage_co.dlcIsEmpty()
            ||
            !mCompanyPortalInfo?.nearby_company?.chemical_trade_co.dlcIsEmpty()
            ||
            !mCompanyPortalInfo?.nearby_company?.hazardous_medical_co.dlcIsEmpty()
        ) {
            itemHolder.tv(R.id.tv_traffic)?.text = "运输"
            itemHolder.tv(R.id.tv_set_up)?.text = "化工"
            itemHolder.tv(R.id.tv_scenic_spot)?.text = "危废"

            // Each fragment gets the whole nearby_company object plus a key naming the group it
            // shows, in the same order as the three tab labels above.
            fragments.add(
                NearbyCompaniesFragment().newInstance(
                    mCompanyPortalInfo?.nearby_company,
                    "transport_storage_co"
                )
            )
            fragments.add(
                NearbyCompaniesFragment().newInstance(
                    mCompanyPortalInfo?.nearby_company,
                    "chemical_trade_co"
                )
            )
            fragments.add(
                NearbyCompaniesFragment().newInstance(
                    mCompanyPortalInfo?.nearby_company,
                    "hazardous_medical_co"
                )
            )

        } else {
            itemHolder.tv(R.id.tv_traffic)?.text = "交通"
            itemHolder.tv(R.id.tv_set_up)?.text = "配套"
            itemHolder.tv(R.id.tv_scenic_spot)?.text = "景点"

            // Same pattern as the company branch, but with around_the_region and three area keys.
            fragments.add(
                PeripheralSupportFragment().newInstance(
                    mCompanyPortalInfo?.around_the_region,
                    "traffic_area"
                )
            )
            fragments.add(
                PeripheralSupportFragment().newInstance(
                    mCompanyPortalInfo?.around_the_region,
                    "supporting_area"
                )
            )
            fragments.add(
                PeripheralSupportFragment().newInstance(
                    mCompanyPortalInfo?.around_the_region,
                    "scenic_area"
                )
            )
        }


        // The adapter needs the item's context to be a FragmentActivity, and the cast throws for
        // any other context.
        mVP2.adapter = ActivityVPAdapter(
            fragments,
            null,
            itemHolder.context as FragmentActivity
        )
        // Resize the pager to the current page's content once layout has happened
        val oldLayoutListener = mVP2.getTag(R.id.vp_main) as? ViewTreeObserver.OnGlobalLayoutListener
        // onItemBind runs again on each rebind, so without this removal listeners would pile up,
        // each holding an older fragment list.
        if (oldLayoutListener != null) {
            mVP2.viewTreeObserver.removeOnGlobalLayoutListener(oldLayoutListener)
        }
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            logd("监听具体收到的消息" + mVP2.currentItem + "改变 解决懒加载问题+++++++++++++")
            // Resizing happens only when dlcIsNotEmpty holds for the current index; a page whose
            // view has not been created yet is skipped by the null-safe call.
            if (mVP2.currentItem.dlcIsNotEmpty()) {
              fragments[mVP2.currentItem].view?.let { it1 -> updatePagerHeightForChild(it1, mVP2) }
            }
        }
        // The pager's own id serves as the tag key, so the listener stays tied to this pager view
        // across rebinds.
        mVP2.setTag(R.id.vp_main, layoutListener)
        mVP2.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * Gives the pager the child's natural height: the width is forced to the child's current width
     * and the height is left unbounded.
     */
    private fun updatePagerHeightForChild(view: View, pager: ViewPager2) {
        // Posting delays the measurement until after the layout pass that fired the listener.
        view.post {
            val wMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY)
            val hMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view.measure(wMeasureSpec, hMeasureSpec)
            // Changing the layout params starts a new layout, which fires the listener again. The
            // equality check stops that loop once the heights match.
            if (pager.layoutParams.height != view.measuredHeight) {
                val layoutParams = pager.layoutParams
                layoutParams.height = view.measuredHeight
                pager.layoutParams = layoutParams
                logd("成功更新view高度++++++++")
            }
        }
    }
}
