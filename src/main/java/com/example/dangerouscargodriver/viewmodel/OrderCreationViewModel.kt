/*
 * Backs the order creation screen. Each method sends a JSON body to one endpoint through
 * `request`, passing the API call, a success handler and an empty error handler. Most results go
 * into this class's LiveData fields for the UI to observe. The payment-status result goes to the
 * shared `eventViewModel` instead.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.MallAddressModel
import com.example.dangerouscargodriver.bean.MallGoodsModel
import com.example.dangerouscargodriver.bean.MallOrderGoodsModel
import com.example.dangerouscargodriver.bean.MallPayWalletModel
import com.example.dangerouscargodriver.bean.WechatPayModel
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ui.dialog.PayOrderMsgModel
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class OrderCreationViewModel : BaseViewModel() {
    var vMallGoodsDetailLiveData = MutableLiveData<MallGoodsModel>()
    /**
     * Sends the goods id with `hits_type` fixed at 2, and puts the response data in
     * `vMallGoodsDetailLiveData`.
     */
    fun vMallGoodsDetail(goodsId: Int?) = request(
        { mApi.vMallGoodsDetail(getJsonRequestBody(mutableMapOf<String, Any?>().apply {
               put("v_mall_goods_id", goodsId)
            put("hits_type",2)
        })) },
        { vMallGoodsDetailLiveData.value = it.data },
        {})




    var vMallDeliveryListLiveData = MutableLiveData<MallAddressModel>()
    /**
     * Only page 1 is requested. The LiveData is set only when the first entry has `is_default`
     * equal to 1. An empty list, or a first entry that isn't default, leaves it unchanged, so
     * observers get no update.
     */
    fun vMallDeliveryList() = request({
        mApi.vMallDeliveryList(getJsonRequestBody(mutableMapOf<String, Any?>().apply { put("page", 1) }))
    }, {
        if (dlcIsNotEmpty(it.data?.list)){
            var isDefault = it.data?.list?.get(0)?.is_default == 1
            if (isDefault){
                vMallDeliveryListLiveData.value = it.data?.list?.get(0)
            }
        }

    }, {})


    var vMallOrderAmountCalculationLiveData = MutableLiveData<MallOrderGoodsModel>()
    fun vMallOrderAmountCalculation(
        goodsId: Int?,
        price: String?,
        volume: Int?,
        addressId: Int?
    ) {
        // Null arguments still go into the map as null values.
        val params = HashMap<String, Any?>().apply {
            put("v_mall_goods_id", goodsId)
            put("v_mall_goods_price", price)
            put("v_mall_order_volume", volume)
            put("v_mall_delivery_address_id", addressId)
        }
        request(
            { mApi.vMallOrderAmountCalculation(getJsonRequestBody(params)) },
            { vMallOrderAmountCalculationLiveData.value = it.data },
            {})
    }



    var getWalletCountLiveData = MutableLiveData<Int>()
    fun getWalletCount() = request(
        { mApi.getWalletCount(getJsonRequestBody(mutableMapOf<String, Any?>().apply {
        })) },
        { getWalletCountLiveData.value = it.data?.success_count },
        {})


    var getWalletCountInitLiveData = MutableLiveData<Int>()
    /**
     * Calls the same endpoint as `getWalletCount`, but stores the count in its own LiveData, so
     * observers of one aren't triggered by the other.
     */
    fun getWalletCountInit() = request(
        { mApi.getWalletCount(getJsonRequestBody(mutableMapOf<String, Any?>().apply {
        })) },
        { getWalletCountInitLiveData.value = it.data?.success_count },
        {})


    fun getVMallOrderPayStatus(v_mall_order_id: Int?,paymentChannelName:String?,orderAmount:String?) = request(
        { mApi.getVMallOrderPayStatus(getJsonRequestBody(mutableMapOf<String, Any?>().apply {
            put("v_mall_order_id", v_mall_order_id)
        })) },
        {
            // The response body isn't read: the event model is built from the arguments. For
            // example, an `orderAmount` of "12.50" becomes "¥ 12.50", and a null one becomes "¥
            // null".
            var model = MallPayWalletModel()
            model.v_mall_order_id = v_mall_order_id
            model.payment_channel_name = paymentChannelName
            model.v_mall_order_amount = "¥ $orderAmount"
            eventViewModel.orderCreationActivityPaymentSuccess.value = model
        },
        {})



    var wechatPayLiveData = MutableLiveData<WechatPayModel>()
    /**
     * The whole `PayOrderMsgModel` is serialized as the request body.
     */
    fun wechatPay(mPayOrderMsgModel: PayOrderMsgModel) = request({
        mApi.wechatPay(
            getJsonRequestBody(
                mPayOrderMsgModel
            )
        )
    }, {
        wechatPayLiveData.value = it.data
    }, {})
}
