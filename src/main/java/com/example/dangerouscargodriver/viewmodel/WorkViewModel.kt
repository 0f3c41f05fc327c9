/*
 * Drives the work tab: orders in progress with nearby prompts, order actions, the prompt-page
 * check, SMS verification, nearby cargo and truck lists, tools, banners and the in-transit order.
 * Each method sends one request, except getSgList, which sends two in sequence, and writes its own
 * LiveData for the screen to observe. The two nearby lists keep separate page counters and share
 * loadType, which tags each result with a RefreshData state.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BannerModel
import com.example.dangerouscargodriver.bean.BaseRefreshData
import com.example.dangerouscargodriver.bean.ManageToolModel
import com.example.dangerouscargodriver.bean.MatchingTruckSourceModel
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.bean.SgListBean
import com.example.dangerouscargodriver.bean.UserInTransitOrderModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 工作台：进行中的订单、订单操作、附近货源与车源推荐、管理工具
 */
class WorkViewModel : BaseViewModel() {

    //进行中的订单和附近货源/车源提示语
    var sgListLiveData = MutableLiveData<WorkSgListModel>()

    //附近货源（推荐页）
    var sgList = MutableLiveData<BaseRefreshData<BasePagination<SgListBean>>>()

    //附近车源（推荐页）
    var pageMatchingTruckSourceModel = MutableLiveData<BaseRefreshData<BasePagination<MatchingTruckSourceModel>>>()

    //订单操作成功，值是操作码（1005 拒绝、1013 提醒出车、2010 出车、2020 装货完成、2030 卸货完成、2043 提醒支付）
    var updateOrderStatusLiveData = MutableLiveData<Int>()

    //引导提示页状态（连同点了按钮的订单）
    var promptPageStatusLiveData = MutableLiveData<PromptPageStatusResult>()

    //安全验证成功
    var verifyFreeLiveData = MutableLiveData<Boolean>()

    //管理工具
    var manageToolLiveData = MutableLiveData<ArrayList<ManageToolModel>>()

    //运营位轮播
    var bannerLiveData = MutableLiveData<ArrayList<BannerModel>>()

    //在途订单
    var inTransitOrderLiveData = MutableLiveData<UserInTransitOrderModel>()

    //附近货源、附近车源各自的页码
    private var sgPage = 1
    /**
     * A counter moves on only after a non-empty page, so a failed or empty load asks for the same
     * page next time.
     */
    private var truckPage = 1

    /**
     * 进行中的订单，再取定位所在地（adCode，可为空）附近的货源/车源提示语，两样都到了才发出
     */
    fun getSgList(adCode: String?) {
        // The prompt request starts only inside the order callback, so both replies are emitted
        // together. The orders reply is held in the orders parameter until the prompts arrive.
        request({ mApi.getWorkOrderList(mapOf("page" to 1, "limit" to 20).getJsonRequestBody()) }, { orders ->
            request({ mApi.getRecommendText(mapOf("ad_code" to adCode).getJsonRequestBody()) }, {
                sgListLiveData.value = WorkSgListModel().apply {
                    mOrderList = orders.data?.list
                    recommendedArray = it.data
                }
            }, {
                // 没有提示语时照样显示订单
                sgListLiveData.value = WorkSgListModel().apply { mOrderList = orders.data?.list }
            }, false)
        }, {
            // If the orders fail, an empty model with both fields null is emitted and no prompt
            // request is made.
            sgListLiveData.value = WorkSgListModel()
        })
    }

    /**
     * 安全验证：校验发到银行卡预留手机的短信验证码
     */
    fun verifyFree(id: Int, code: String) {
        request({ mApi.verifyFree(mapOf("id" to id, "code" to code).getJsonRequestBody()) }, {
            verifyFreeLiveData.value = true
        })
    }

    /**
     * 订单操作：agree 是操作码
     */
    fun updateOrderStatus(orderId: Int, currentUserType: Int, agree: Int) {
        request({
            mApi.updateOrderStatus(mapOf(
                "order_id" to orderId,
                "current_user_type" to currentUserType,
                "agree" to agree
            ).getJsonRequestBody())
        }, {
            // The action code is emitted instead of a flag, so one observer can tell which action
            // succeeded.
            updateOrderStatusLiveData.value = agree
        })
    }

    /**
     * 引导提示页是否看过（type 即 prompt_type），结果连同订单发出，由页面决定先引导还是直接操作
     */
    fun getPromptPageStatus(type: Int, item: OrderListBean) {
        request({ mApi.promptPageStatus(mapOf("prompt_type" to type).getJsonRequestBody()) }, {
            // Missing data counts as status 0, so the result reads as not yet prompted. A failure
            // emits nothing, so the caller gets no result for that click.
            promptPageStatusLiveData.value = PromptPageStatusResult(type, it.data?.status ?: 0, item)
        }, {}, false)
    }

    /**
     * 附近货源，isRefresh 为 true 时从第一页取
     */
    fun getSgDataList(adCode: String?, isRefresh: Boolean = true) {
        if (isRefresh) sgPage = 1
        // The page is copied before the request, so both callbacks judge the page that was asked
        // for even if sgPage changes in the meantime.
        val page = sgPage
        request({
            mApi.getSgDataList(mapOf("ad_code" to adCode, "page" to page).getJsonRequestBody())
        }, {
            sgList.value = BaseRefreshData(it.data, loadType(page, it.data?.list))
            // Example: a refresh asks for page 1; ten rows emit SUCCESS and set sgPage to 2; an
            // empty page 2 emits NODATA and leaves sgPage at 2.
            if (it.data?.list.dlcIsNotEmpty()) sgPage = page + 1
        }, {
            // Failure on page 1 is FAIL and on any later page LOADFAIL; sgPage is left as it was.
            sgList.value = BaseRefreshData(null, if (page == 1) RefreshData.FAIL else RefreshData.LOADFAIL)
        }, false)
    }

    /**
     * 附近车源，isRefresh 为 true 时从第一页取
     */
    fun getMatchingTruckSource(adCode: Int?, isRefresh: Boolean) {
        if (isRefresh) truckPage = 1
        // Same scheme as getSgDataList, but with its own counter truckPage and an Int ad code;
        // isRefresh has no default here.
        val page = truckPage
        request({
            mApi.getMatchingTruckSource(mapOf("ad_code" to adCode, "page" to page).getJsonRequestBody())
        }, {
            pageMatchingTruckSourceModel.value = BaseRefreshData(it.data, loadType(page, it.data?.list))
            if (it.data?.list.dlcIsNotEmpty()) truckPage = page + 1
        }, {
            pageMatchingTruckSourceModel.value =
                BaseRefreshData(null, if (page == 1) RefreshData.FAIL else RefreshData.LOADFAIL)
        }, false)
    }

    /**
     * 管理工具
     */
    fun getManageTool() {
        request({ mApi.getManageTool(mapOf<String, Any?>().getJsonRequestBody()) }, {
            // A null list becomes an empty one so the tools clear; failures leave the LiveData as
            // it was.
            manageToolLiveData.value = it.data ?: arrayListOf()
        }, {}, false)
    }

    /**
     * 运营位轮播
     */
    fun getWorkBanner() {
        request({ mApi.getWorkBanner(mapOf<String, Any?>().getJsonRequestBody()) }, {
            // Same null handling as the tools list.
            bannerLiveData.value = it.data ?: arrayListOf()
        }, {}, false)
    }

    /**
     * 在途订单（没有时 in_transit_order_id 为空）
     */
    fun getUserInTransitOrder() {
        request({ mApi.getUserInTransitOrder(mapOf<String, Any?>().getJsonRequestBody()) }, {
            // Null data is emitted as it is, so the observer must expect it.
            inTransitOrderLiveData.value = it.data
        }, {}, false)
    }

    /**
     * 第一页总是 SUCCESS（空列表也要清掉旧数据），之后的空页是 NODATA
     */
    private fun loadType(page: Int, list: List<Any?>?): RefreshData = when {
        page == 1 -> RefreshData.SUCCESS
        // Example: page 3 with rows gives LOADSUCCESS, while page 3 with an empty or null list
        // gives NODATA.
        list.dlcIsNotEmpty() -> RefreshData.LOADSUCCESS
        else -> RefreshData.NODATA
    }
}
