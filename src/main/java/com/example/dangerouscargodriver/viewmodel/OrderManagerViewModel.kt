/*
 * Loads the filtered, paged order list, performs order actions, and fetches the electronic receipt
 * and the trade-proof setting. Each order action posts its action code to updateOrderStatus, so
 * one observer can tell which action finished. getTradeConfig always posts a value, even on
 * failure.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BaseRefreshData
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 订单列表：按状态、员工、车辆和筛选条件分页取订单，订单操作，交易凭证
 */
class OrderManagerViewModel : BaseViewModel() {

    //订单列表（刷新/加载更多）
    var orderList = MutableLiveData<BaseRefreshData<BasePagination<OrderListBean>>>()

    //订单操作成功，值是操作码（2010 出车、2020 装货完成、2030 卸货完成、1005 拒绝、1013 提醒出车、2043 提醒支付）
    var updateOrderStatus = MutableLiveData<Int>()

    //电子回单（receipt_type 2 图片，其余网页；receipt_url）
    var elecReceiptLiveData = MutableLiveData<HashMap<String, Any?>>()

    //交易凭证配置
    var tradeConfigLiveData = MutableLiveData<TradeConfigModel>()


    /**
     * 订单列表：type 是订单状态（空为全部），staffId 看某员工的订单，tid 看某车辆的订单；
     * isRefresh 为 true 时从第一页取；sgAddWay 只看某种来源的订单（1 货源订单，3 合同订单）
     */
    fun getOrderList(
        type: String?,
        staffId: String?,
        tid: String?,
        search: String?,
        orderStart: String?,
        orderEnd: String?,
        addressStart: String?,
        addressEnd: String?,
        isRefresh: Boolean = false,
        sgAddWay: String? = null
    ) {
        if (isRefresh) page = 1
        // page is shared, inherited state. Taking a snapshot lets the success and failure branches
        // judge by the page this request asked for, even if another load changes page before it
        // returns.
        val current = page
        // Null and empty-string entries are filtered out, and order_status is added after the
        // filter so it is sent even when blank. For example, with type null, search "" and page 2,
        // keyword is omitted and order_status "" is sent along with page 2 and limit 10.
        request({
            //order_status 总是带上（空为全部状态），服务端据此按列表页而不是工作台返回
            mApi.getWorkOrderList((mapOf(
                "staff_id" to staffId,
                "tid" to tid,
                "keyword" to search,
                "order_start" to orderStart,
                "order_end" to orderEnd,
                "address_start" to addressStart,
                "address_end" to addressEnd,
                "sg_add_way" to sgAddWay,
                "page" to current,
                "limit" to 10
            ).filterValues { it != null && it != "" } + ("order_status" to (type ?: ""))).getJsonRequestBody())
        }, {
            val type = when {
                current == 1 -> RefreshData.SUCCESS
                it.data?.list.dlcIsNotEmpty() -> RefreshData.LOADSUCCESS
                else -> RefreshData.NODATA
            }
            orderList.value = BaseRefreshData(it.data, type)
            // The page advances on any non-empty result, including the first page. An empty first
            // page leaves page at 1, and page 2 returning items sets page to 3.
            if (it.data?.list.dlcIsNotEmpty()) page = current + 1
        }, {
            orderList.value = BaseRefreshData(null, if (current == 1) RefreshData.FAIL else RefreshData.LOADFAIL)
        }, false)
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
            updateOrderStatus.value = agree
        })
    }

    /**
     * 出车（2010），可同时补填押运员
     */
    fun depart(orderId: Int, currentUserType: Int, supercargoName: String? = null, supercargoPhone: String? = null) {
        // Uses the same endpoint as updateOrderStatus with agree fixed at 2010. Null supercargo
        // fields are dropped, so they are sent only when filled in.
        request({
            mApi.updateOrderStatus(mapOf(
                "order_id" to orderId,
                "current_user_type" to currentUserType,
                "agree" to 2010,
                "supercargo_name" to supercargoName,
                "supercargo_phone" to supercargoPhone
            ).filterValues { it != null }.getJsonRequestBody())
        }, {
            updateOrderStatus.value = 2010
        })
    }

    /**
     * 线上支付的电子回单（id 是订单号 order_id）
     */
    fun getElecReceipt(id: String) {
        request({ mApi.getElecReceipt(mapOf("id" to id).getJsonRequestBody()) }, {
            // Null data becomes an empty map, so observers get a map without receipt_url.
            elecReceiptLiveData.value = it.data ?: hashMapOf()
        })
    }

    /**
     * 交易凭证配置（trade_proof 1 显示电子回单）
     */
    fun getTradeConfig() {
        request({ mApi.getTradeConfig(mapOf<String, Any?>().getJsonRequestBody()) }, {
            // Null data and failure both post a default TradeConfigModel whose trade_proof is
            // null, so the page always receives a value.
            tradeConfigLiveData.value = it.data ?: TradeConfigModel()
        }, {
            tradeConfigLiveData.value = TradeConfigModel()
        }, false)
    }
}

/**
 * 交易凭证配置
 */
class TradeConfigModel {
    var trade_proof: Int? = null //1 显示电子回单
}
