package com.example.dangerouscargodriver.base.httputils

import com.example.dangerouscargodriver.base.httputils.converter.ResultConverterFactory
import com.example.dangerouscargodriver.base.httputils.interceptor.HeaderInterceptor
import com.example.dangerouscargodriver.base.httputils.interceptor.HeaderNoTokenInterceptor
import com.example.dangerouscargodriver.base.httputils.interceptor.LoggingInterceptor
import com.example.dangerouscargodriver.base.httputils.interceptor.TokenInterceptor
import com.example.dangerouscargodriver.bean.AppInitModel
import com.example.dangerouscargodriver.bean.AttrBean
import com.example.dangerouscargodriver.bean.QuickLinkModel
import com.example.dangerouscargodriver.bean.SplashAdModel
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.net.ResultResponse
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * App 的接口（Retrofit），ViewModel 里的 mApi / mApiNoToken。
 * 返回 ResultResponse<T>；后台 status 不为成功时抛 ApiException（见 ResultConverterFactory）。
 */
interface ApiServiceLiveData {

    //启动页广告
    @POST("v4/app/splash_ad")
    suspend fun splashAd(@Body body: RequestBody): ResultResponse<SplashAdModel>

    //App 初始化：版本更新信息
    @POST("v4/app/init")
    suspend fun appInit(@Body body: RequestBody): ResultResponse<AppInitModel>

    //首页弹窗广告
    @POST("v4/app/popup_ad")
    suspend fun getPopupAd(@Body body: RequestBody): ResultResponse<SplashAdModel>

    //首页快捷链接
    @POST("v4/home/quick_link")
    suspend fun getQuickLink(@Body body: RequestBody): ResultResponse<BasePagination<QuickLinkModel>>

    //属性列表：请求体里的每个键（sg_class、truck_class …）取回对应的列表
    @POST("v4/home/attr_list")
    suspend fun getAttrList(@Body body: RequestBody): ResultResponse<AttrBean>

    // ==== home (HomeApi) ====

    // ==== end of home ====

    // ==== work (WorkApi) ====

    //工作台：我参与的进行中订单（货主或承运方）
    @POST("v4/work/order_list")
    suspend fun getWorkOrderList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.OrderListBean>>

    //工作台：附近货源、车源的提示语（ad_code）
    @POST("v4/work/recommend_text")
    suspend fun getRecommendText(@Body body: RequestBody): ResultResponse<ArrayList<String>>

    //工作台：我的在途订单
    @POST("v4/work/in_transit_order")
    suspend fun getUserInTransitOrder(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.UserInTransitOrderModel>

    //工作台：管理工具
    @POST("v4/work/manage_tool")
    suspend fun getManageTool(@Body body: RequestBody): ResultResponse<ArrayList<com.example.dangerouscargodriver.bean.ManageToolModel>>

    //工作台：运营位轮播
    @POST("v4/work/banner")
    suspend fun getWorkBanner(@Body body: RequestBody): ResultResponse<ArrayList<com.example.dangerouscargodriver.bean.BannerModel>>

    //安全验证：发送短信验证码（银行卡 id）
    @POST("v4/work/verify_free_code")
    suspend fun verifyFreeCode(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.VerifyFreeInfo>

    //安全验证：校验短信验证码（id、code）
    @POST("v4/work/verify_free")
    suspend fun verifyFree(@Body body: RequestBody): ResultResponse<Any>

    //订单状态操作（order_id、current_user_type、agree …）
    @POST("v4/work/update_order_status")
    suspend fun updateOrderStatus(@Body body: RequestBody): ResultResponse<Any>

    //引导提示页状态（prompt_type）
    @POST("v4/work/prompt_page_status")
    suspend fun promptPageStatus(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.PromptPageStatusModel>

    //引导提示页已看过（prompt_type）
    @POST("v4/work/prompt_page_status_save")
    suspend fun promptPageStatusSave(@Body body: RequestBody): ResultResponse<Any>

    //附近货源（ad_code 或 from_id、分页）
    @POST("v4/work/nearby_sg_list")
    suspend fun getSgDataList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.SgListBean>>

    //附近车源、与货源匹配的车源（ad_code 或 sg_id、分页）
    @POST("v4/work/matching_truck_source")
    suspend fun getMatchingTruckSource(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.MatchingTruckSourceModel>>

    //连连钱包总余额
    @POST("v4/work/user_balance")
    suspend fun getUserBalance(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.LianBalanceModel>

    //连连钱包待收、待付
    @POST("v4/work/rec_and_pay")
    suspend fun getRecAndPay(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.LianBalanceModel>

    //连连钱包账户列表
    @POST("v4/work/acct_list")
    suspend fun acctList(@Body body: RequestBody): ResultResponse<ArrayList<com.example.dangerouscargodriver.bean.AcctListModel>>

    //连连钱包消息
    @POST("v4/work/acct_message_box")
    suspend fun acctMessageBox(@Body body: RequestBody): ResultResponse<ArrayList<com.example.dangerouscargodriver.bean.AcctMessageBoxModel>>

    //撤销开户申请（user_account_no）
    @POST("v4/work/acct_revoke")
    suspend fun acctRevoke(@Body body: RequestBody): ResultResponse<Any>

    //钱包账户详情（user_account_no）
    @POST("v4/work/acct_detail")
    suspend fun acctDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.AcctListModel>

    //钱包账户绑定的银行卡（user_account_no）
    @POST("v4/work/acct_bank_card_list")
    suspend fun acctBankCardList(@Body body: RequestBody): ResultResponse<ArrayList<com.example.dangerouscargodriver.bean.AcctBankCardModel>>

    //提现（user_account_no、amount、bank_card_id、password）
    @POST("v4/work/acct_withdraw")
    suspend fun acctWithdraw(@Body body: RequestBody): ResultResponse<Any>

    //开户状态（id）
    @POST("v4/work/acct_status")
    suspend fun acctStatus(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.viewmodel.AcctStatusModel>

    //对公账户打款金额验证（id、amount）
    @POST("v4/work/check_bind_co_bank_card_pay")
    suspend fun checkBindCoBankCardPay(@Body body: RequestBody): ResultResponse<HashMap<String, Any?>>

    //使用指南
    @POST("v4/work/help_guide")
    suspend fun getHelpGuide(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.viewmodel.HelpGuideModel>

    //支付短信验证码（bank_account_id、amount）
    @POST("v4/work/pay_msg_order_confirm")
    suspend fun getRkPayMsgOrderConfirm(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.viewmodel.PayMsgModel>

    //可用于支付的钱包（个人 list、企业 co_list）
    @POST("v4/work/bank_account")
    suspend fun getBankAccount(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.AcctListModel>>

    //收款人手机号是否可在线收款
    @POST("v4/work/check_staff_phone")
    suspend fun checkStaffPhone(@Body body: RequestBody): ResultResponse<Any>

    //入驻成功页提示数据（town_id）
    @POST("v4/work/settled_success_prompt")
    suspend fun settledSuccessPrompt(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.SettledSuccessPromptModel>

    //订单配置：可自己派单的角色
    @POST("v4/work/order_appoint_permission")
    suspend fun getOrderAppointPermission(@Body body: RequestBody): ResultResponse<ArrayList<com.example.dangerouscargodriver.viewmodel.OrderAppointPermissionModel>>

    //订单配置：保存可自己派单的角色（role_ids）
    @POST("v4/work/order_appoint_permission_save")
    suspend fun setOrderAppointPermission(@Body body: RequestBody): ResultResponse<Any>

    //订单配置：已配置的人员（type 1 钱包 2 审批磅单 3 支付运费）
    @POST("v4/work/order_config_staff")
    suspend fun getOrderConfigStaff(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.StaffListBean.StaffListDTO>>

    //订单配置：出车前提醒
    @POST("v4/work/remind_before_driving")
    suspend fun getRemindBeforeDriving(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.viewmodel.RemindBeforeDrivingModel>

    //订单配置：保存出车前提醒（is_check 1 开启 2 关闭）
    @POST("v4/work/remind_before_driving_save")
    suspend fun setRemindBeforeDriving(@Body body: RequestBody): ResultResponse<Any>

    //订单的磅单
    @POST("v4/work/order_pound_list")
    suspend fun getOrderPoundList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.OrderPoundListModel>

    //招聘、求职列表（list_type、city_id、分页）
    @POST("v4/work/recruit_list")
    suspend fun getRecruitList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.RecruitModel>>

    //货源详情（sg_id）
    @POST("v4/work/sg_detail")
    suspend fun sgDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.SgDetailBean>

    //车源详情（truck_source_id）
    @POST("v4/work/ts_detail")
    suspend fun getTsDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.TruckSourceModel>

    //小程序页面地址（type、id）
    @POST("v4/work/applet_web_url")
    suspend fun getAppletWebUrl(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.BannerModel>

    //招聘详情（id）
    @POST("v4/work/recruit_details")
    suspend fun getRecruitDetails(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.RecruitDetailsModel>

    //货源海报（sg_id）
    @POST("v4/work/sg_poster")
    suspend fun generateSgPoster(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.SgPosterModel>

    //磅单照片上传（image）
    @retrofit2.http.Multipart
    @POST("v4/work/upload_pound")
    suspend fun uploadPound(
        @retrofit2.http.PartMap map: Map<String, @JvmSuppressWildcards RequestBody>,
        @retrofit2.http.Part file: okhttp3.MultipartBody.Part
    ): ResultResponse<com.example.dangerouscargodriver.bean.UploadFile>

    // ==== end of work ====

    // ==== user (UserApi) ====

    // ==== end of user ====

    // ==== org (OrgApi) ====

    // ==== end of org ====

    // ==== page (PageApi) ====

    // ==== end of page ====

    // ==== misc (MiscApi) ====

    // ==== end of misc ====

    companion object {
        /**
         * 接口地址的设置项：系统属性 api.base.url。Volley 的 RemoteAPI 地址也相对于它，
         * 测试与启动命令把它指向本机的替身后台。
         */
        const val BASE_URL_PROPERTY = "api.base.url"

        var baseUrl: String
            get() = (System.getProperty(BASE_URL_PROPERTY) ?: "http://localhost:8080/").let {
                if (it.endsWith("/")) it else "$it/"
            }
            set(value) {
                System.setProperty(BASE_URL_PROPERTY, value)
            }

        //带 token 头（有 token 时）
        private val client: OkHttpClient by lazy { client(HeaderInterceptor()) }

        //不带 token 头
        private val clientNoToken: OkHttpClient by lazy { client(HeaderNoTokenInterceptor()) }

        private fun client(header: Interceptor): OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(header)
            .addInterceptor(TokenInterceptor())
            .addInterceptor(LoggingInterceptor())
            .build()

        /**
         * 按当前的地址设置建 Retrofit；Java 页面的 Api.getApiService() 也用它
         */
        fun retrofit(withToken: Boolean = true): Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(if (withToken) client else clientNoToken)
            .addConverterFactory(ResultConverterFactory.create())
            .build()

        operator fun invoke(withToken: Boolean = true): ApiServiceLiveData =
            retrofit(withToken).create(ApiServiceLiveData::class.java)
    }
}
