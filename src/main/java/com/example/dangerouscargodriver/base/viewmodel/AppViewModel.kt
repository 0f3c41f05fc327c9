/*
 * Holds app-wide state as LiveData fields that screens observe, and fills them through small
 * methods that each launch a request in viewModelScope. Every call goes through the private
 * request helper, which runs the suspend API call and passes the result to a success lambda on the
 * main dispatcher. On failure it clears login data for an invalid token, or otherwise toasts the
 * server message. walletUpgrade chains two requests and a dialog, then hands the entered code to a
 * WalletVerify whose response sends the verification. Freight limits fetched by appInit feed
 * inMinMaxFreight and freightToast.
 */
package com.example.dangerouscargodriver.base.viewmodel

import android.app.Activity
import android.content.Context
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.amap.api.location.AMapLocation
import com.example.dangerouscargodriver.base.httputils.converter.error.ApiException
import com.example.dangerouscargodriver.base.utils.MMKVUtils
import com.example.dangerouscargodriver.bean.AddAppointSgBean
import com.example.dangerouscargodriver.bean.AddressKeyModel
import com.example.dangerouscargodriver.bean.AppInitModel
import com.example.dangerouscargodriver.bean.FreightLimitModel
import com.example.dangerouscargodriver.bean.OrderStrModel
import com.example.dangerouscargodriver.ui.dialog.PayOrderMsgModel
import com.example.dangerouscargodriver.bean.SplashAdModel
import com.example.dangerouscargodriver.bean.UserCommissionConfigModel
import com.example.dangerouscargodriver.bean.UserInfo
import com.example.dangerouscargodriver.controller.UserInfoController
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * App 全局的 viewModel：当前用户、App 初始化、弹窗广告、运费与服务费配置、钱包安全验证、客服等全局状态
 */
class AppViewModel : BaseViewModel() {
    /**
     * 当前登录用户的信息。启动时先取本地保存的用户，getUserInfo 再从接口刷新
     */
    val mUserInfo: MutableLiveData<UserInfo> = MutableLiveData<UserInfo>().apply {
        // 没有保存的用户时不设值：观察者拿到的总是一个用户
        MMKVUtils.getUserInfoBean()?.let { value = it }
    }

    //App 初始化（版本更新信息）
    val mAppInitModel: MutableLiveData<AppInitModel> = MutableLiveData()

    //首页弹窗广告
    val getPopupAdLiveDataLiveData: MutableLiveData<SplashAdModel> = MutableLiveData()

    //线上支付运费时平台收取的技术服务费
    val mUserCommissionConfigModel: MutableLiveData<UserCommissionConfigModel> = MutableLiveData()

    //订单线上支付给承运方时平台收取的技术服务费
    val mMasterCommissionConfig: MutableLiveData<UserCommissionConfigModel> = MutableLiveData()

    //企业列表选的地区（企业列表页与其 ViewModel 共用）
    val mCompanyListFragmentAreaId: MutableLiveData<AddressKeyModel> = MutableLiveData()

    //最近一次定位
    val mLocation: MutableLiveData<AMapLocation> = MutableLiveData()

    //派单发货线上支付运费时的订单（指定付款方式弹窗读取）
    var mAddAppointSgBean = AddAppointSgBean()

    //运费上下限，appInit 时取
    private var mFreightLimit: FreightLimitModel? = null

    /**
     * 刷新当前用户的信息（已登录时），保存到本地并更新 mUserInfo
     */
    fun getUserInfo() {
        // Skips the request entirely when not logged in.
        if (!AuthController.Instance().checkLogin()) return
        request({ mApi.getUserInfo(mapOf<String, Any?>().getJsonRequestBody()) }, {
            // A null data leaves the stored user untouched; otherwise
            // UserInfoController.setUserInfo receives the new value.
            it.data?.let { userInfo -> UserInfoController.setUserInfo(userInfo) }
        })
    }

    /**
     * App 初始化：版本更新信息（mAppInitModel），以及运费上下限
     */
    fun appInit() {
        // The two requests run in parallel and may finish in either order.
        request({ mApi.appInit(mapOf<String, Any?>().getJsonRequestBody()) }, {
            it.data?.let { model -> mAppInitModel.value = model }
        })
        // Until this succeeds, or if it returns null data, mFreightLimit stays null and
        // inMinMaxFreight checks only that freight is above 0.
        request({ mApi.getFreightLimit(mapOf<String, Any?>().getJsonRequestBody()) }, {
            mFreightLimit = it.data
        })
    }

    /**
     * 首页弹窗广告
     */
    fun getPopupAd() {
        // Only a non-null ad reaches the LiveData; failures go to PopupAdErrorHandler after
        // request's shared handling.
        request({ mApi.getPopupAd(mapOf<String, Any?>().getJsonRequestBody()) }, {
            it.data?.let { ad -> getPopupAdLiveDataLiveData.value = ad }
        }, PopupAdErrorHandler)
    }

    /**
     * 线上支付运费的技术服务费配置
     */
    fun getUserCommissionConfig() {
        request({ mApi.getUserCommissionConfig(mapOf<String, Any?>().getJsonRequestBody()) }, {
            it.data?.let { config -> mUserCommissionConfigModel.value = config }
        })
    }

    /**
     * 订单线上支付给承运方的技术服务费配置
     */
    fun getMasterCommissionConfig(orderId: Int) {
        request({ mApi.getMasterCommissionConfig(mapOf<String, Any?>("order_id" to orderId).getJsonRequestBody()) }, {
            it.data?.let { config -> mMasterCommissionConfig.value = config }
        })
    }

    /**
     * 运费是否在上下限之内（上下限还没取到时只要求大于 0）
     */
    fun inMinMaxFreight(freight: Double): Boolean {
        val min = mFreightLimit?.min_freight
        val max = mFreightLimit?.max_freight
        // Each bound is inclusive and checked only if present. Example with min 100 and max 50000:
        // 0 and 80 fail, 100 and 50000 pass, 50001 fails.
        if (freight <= 0) return false
        if (min != null && freight < min) return false
        if (max != null && freight > max) return false
        return true
    }

    /**
     * 运费不在上下限之内时的提示
     */
    val freightToast: String
        get() {
            val min = mFreightLimit?.min_freight
            val max = mFreightLimit?.max_freight
            // The range message needs both limits. stripTrailingZeros plus toPlainString prints
            // 100.0 as "100" rather than "1E+2", and 0.50 as "0.5".
            return if (min != null && max != null) {
                "运费需在${min.toBigDecimal().stripTrailingZeros().toPlainString()}-${max.toBigDecimal().stripTrailingZeros().toPlainString()}元之间"
            } else {
                "请输入正确的运费"
            }
        }

    /**
     * 记下当前的定位
     */
    fun setLogAndLat(location: AMapLocation) {
        mLocation.value = location
    }

    /**
     * 打开客服（企业微信客服），orderNumber 为咨询的订单号
     */
    fun getKfLink(orderNumber: String? = null) {
        request({
            mApi.getKfLink(mutableMapOf<String, Any?>().apply {
                // order_number is sent only when dlcIsNotEmpty accepts it.
                if (orderNumber.dlcIsNotEmpty()) put("order_number", orderNumber)
            }.getJsonRequestBody())
        }, KfLinkSuccessHandler, KfLinkErrorHandler)
    }

    /**
     * 支付宝付完运费回来：向后台查订单是否已支付（不信 SDK 的结果），已支付时刷新订单列表
     */
    fun getOrderPayStatus(orderId: Int?) {
        if (orderId == null) return
        request({ mApi.getOrderPayStatus(mapOf<String, Any?>("order_id" to orderId).getJsonRequestBody()) }, {
            // The value is turned into text and parsed as a number, so 1, 1.0 and "1" all count as
            // paid. A missing or unparsable value counts as unpaid.
            if (it.data?.get("is_paid")?.toString()?.toDoubleOrNull()?.toInt() == 1) {
                toast("支付成功")
                // Assigning the value notifies refreshOrderList observers; the value itself
                // carries no data.
                com.example.dangerouscargodriver.eventViewModel.refreshOrderList.value = ""
            } else {
                toast("订单暂未支付")
            }
        })
    }

    /**
     * 轮播图跳转后记一次浏览
     */
    fun setBrowseCount(bannerId: Int?) {
        if (bannerId == null) return
        // Fire-and-forget: success does nothing, but failures still go through request's token and
        // toast handling.
        request({ mApi.setBrowseCount(mapOf<String, Any?>("banner_id" to bannerId).getJsonRequestBody()) }, {})
    }

    /**
     * 钱包安全验证的关口：当前用户有等待短信安全验证的钱包银行卡时，发验证码到卡的预留手机，
     * 输入后交给 verifyFree(银行卡 id, 验证码)（在 WalletVerify 里，response 可直接完成验证）；
     * 没有时执行 next。App 级的请求不显示加载框，isShowLoadDialog 不起作用
     */
    fun walletUpgrade(
        context: Context,
        fm: FragmentManager,
        next: () -> Unit,
        verifyFree: WalletVerify.(id: Int?, code: String) -> Unit,
        isShowLoadDialog: Boolean = true
    ) {
        // If this request fails, neither next nor the dialog runs.
        request({ mApi.getWalletVerifyState(mapOf<String, Any?>().getJsonRequestBody()) }, {
            val card = it.data
            // No card, or a verify_free value other than 1, means no verification is needed, so
            // next runs at once.
            if (card == null || card.verify_free != 1) {
                next()
                return@request
            }
            request({ mApi.getVerifyFreeCode(mapOf<String, Any?>("id" to card.id).getJsonRequestBody()) }, { code ->
                val phone = card.mobile_phone ?: ""
                // Example: 13812345678 shows as 138****5678; a number of any other length,
                // including empty, is shown unmasked.
                val masked = if (phone.length == 11) phone.substring(0, 3) + "****" + phone.substring(7) else phone
                val input = EditText(context).apply {
                    inputType = InputType.TYPE_CLASS_NUMBER
                    hint = "请输入验证码"
                }
                AlertDialog.Builder(context)
                    .setTitle("安全验证")
                    .setMessage("请输入${masked}接收的短信验证码(识别码${code.data?.valNum ?: ""})")
                    .setView(input)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定") { _, _ ->
                        val vcode = input.text.toString().trim()
                        // The dialog closes after either button, so an empty entry ends with just
                        // the toast.
                        if (vcode.isEmpty()) {
                            toast("请输入验证码")
                        } else {
                            // verifyFree runs with this WalletVerify as its receiver, so the
                            // caller can call response(code, next) to finish the verification.
                            WalletVerify(card.id).verifyFree(card.id, vcode)
                        }
                    }
                    .show()
            })
        })
    }

    /**
     * 商城订单用支付宝支付：先下单（未支付）拿到 orderStr，再弹出“支付状态”选择框并调起支付宝。
     * 选“已完成支付”时把下单结果交给 flSuccessful（由页面向后台查询支付状态），选“支付遇到问题”交给 flFail
     */
    fun alipayPop(
        activity: Activity,
        payOrderMsg: PayOrderMsgModel,
        flSuccessful: (OrderStrModel?) -> Unit,
        flFail: () -> Unit
    ) {
        request({ mApi.alipayPay(getJsonRequestBody(payOrderMsg)) }, { response ->
            val orderStr = response.data?.orderStr
            // A null or empty orderStr stops here without launching the payment.
            if (orderStr.isNullOrEmpty()) {
                toast("下单失败,请重新尝试")
                return@request
            }
            // payV2 会阻塞，放到 IO 线程；弹框和提示在 alipayPayFlowWithCallbacks 里切回主线程
            viewModelScope.launch(Dispatchers.IO) {
                alipayPayFlowWithCallbacks(activity, orderStr, flSuccessful, response, flFail)
            }
        })
    }

    /**
     * walletUpgrade 交给调用方的验证：response 用输入的验证码完成这张银行卡的安全验证，成功后执行 next
     */
    inner class WalletVerify(val id: Int?) {
        /**
         * Uses the outer ViewModel's request, so failures get the same token and toast handling,
         * and next runs only on success.
         */
        fun response(code: String, next: () -> Unit) {
            request({ mApi.verifyFree(mapOf<String, Any?>("id" to id, "code" to code).getJsonRequestBody()) }, {
                toast("安全验证成功")
                next()
            })
        }
    }

    /**
     * 发请求：成功交给 success，失败（后台的非成功 status，或网络异常，code -1）交给 error。
     * 与页面 ViewModel 的 ext.request 同一写法；App 级的请求没有页面，不显示加载框：token 失效时只清掉本地的用户和 token，
     * 后台给出的提示（isToast）照样提示。
     */
    private fun <T> request(
        block: suspend () -> T,
        success: (T) -> Unit,
        error: (ApiException) -> Unit = {}
    ): Job = viewModelScope.launch {
        runCatching { block() }
            .onSuccess { success(it) }
            .onFailure {
                // Failures that are not ApiException, such as IO errors, become code -1 with the
                // throwable's message, so error always receives an ApiException.
                val e = it as? ApiException ?: ApiException(-1, it.message ?: "", "")
                // An invalid token clears the saved user and token without a toast; any other
                // failure is toasted only when isToast allows it and the message is non-empty.
                if (e.isTokenInvalid()) {
                    UserInfoController.clearUserInfo()
                    AuthController.Instance().setToken(null)
                } else if (e.isToast() && !e.message.isNullOrEmpty()) {
                    toast(e.message!!)
                }
                // error runs after this common handling on every failure.
                error(e)
            }
    }
}
