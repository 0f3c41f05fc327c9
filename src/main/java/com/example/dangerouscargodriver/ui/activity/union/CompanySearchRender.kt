/*
 * Rebuilds a DslAdapter from a list of company search results, with one item_search_company row
 * per company bound by UnionMembersCompanyAdapterBinder. Tapping a row hides the activity's search
 * list and asks its view model for that company's info at the current location. It then closes the
 * soft keyboard.
 */
package com.example.dangerouscargodriver.ui.activity.union

import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.dslItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.LogisticsParkCompanyModel
import com.example.dangerouscargodriver.ext.gone

/**
 *1.作用：创建搜索条目
 */
internal class CompanySearchRender(
    private val list: ArrayList<LogisticsParkCompanyModel>?,
    private val activity: UnionMembersActivity
) :
    (DslAdapter) -> Unit {
    override fun invoke(adapter: DslAdapter) {
        adapter.apply {
            // Every existing item is removed first so an earlier search's rows never mix with new
            // ones, and a null list leaves the adapter with no items.
            removeItemFromAll(adapterItems)
            list?.forEach { item ->
                dslItem(R.layout.item_search_company) {
                    itemBindOverride = UnionMembersCompanyAdapterBinder(item, list, activity)
                    itemClick = {
                        activity.vb.rvSearch.gone()
                        activity.mViewModel.getCompanyInfo(
                            item.co_id,
                            activity.aMapLocation?.longitude,
                            activity.aMapLocation?.latitude
                        )
                        //隐藏软件盘
                        val imm =
                            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(
                            activity.currentFocus?.windowToken,
                            0
                        )
                    }
                }
            }
            // NONE is set after the rows are added, even when the list is empty, so no status item
            // covers the results.
            setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_NONE)
        }
    }
}
