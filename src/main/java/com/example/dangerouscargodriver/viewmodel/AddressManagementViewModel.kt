/*
 * Loads the company's loading or unloading addresses one page at a time and posts each result to
 * coLoadListLiveData with a RefreshData state. The page counter inherited from BaseViewModel
 * carries over between calls. A refresh resets it to 1, and each non-empty page advances it, so a
 * later call without refresh fetches the next page.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BaseRefreshData
import com.example.dangerouscargodriver.bean.CoLoadModel
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 地址管理：本企业的装货地/卸货地
 */
class AddressManagementViewModel : BaseViewModel() {

    var coLoadListLiveData = MutableLiveData<BaseRefreshData<BasePagination<CoLoadModel>>>()

    /**
     * @param type 1 装货地 2 卸货地
     * @param keyword 搜索单位名称、联系人、地址
     */
    fun coLoadList(type: Int, keyword: String, isRefresh: Boolean = false) {
        if (isRefresh) {
            page = 1
        }
        val map = hashMapOf<String, Any?>()
        map["type"] = type
        if (keyword.dlcIsNotEmpty()) map["keyword"] = keyword
        map["page"] = page
        request({ mApi.coLoadList(map.getJsonRequestBody()) }, {
            // Page 1 is SUCCESS even when empty, and the counter leaves 1 only when items came
            // back. For example, page 2 with items gives LOADSUCCESS and page 3 comes next, while
            // an empty page 2 gives NODATA.
            if (page == 1) {
                coLoadListLiveData.value = BaseRefreshData(it.data, RefreshData.SUCCESS)
                if (it.data?.list.dlcIsNotEmpty()) page++
            } else if (it.data?.list.dlcIsNotEmpty()) {
                coLoadListLiveData.value = BaseRefreshData(it.data, RefreshData.LOADSUCCESS)
                page++
            } else {
                coLoadListLiveData.value = BaseRefreshData(it.data, RefreshData.NODATA)
            }
        }, {
            coLoadListLiveData.value = BaseRefreshData(null, if (page == 1) RefreshData.FAIL else RefreshData.LOADFAIL)
        }, false)
    }
}
