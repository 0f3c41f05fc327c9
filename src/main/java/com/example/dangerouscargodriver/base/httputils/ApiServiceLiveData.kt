package com.example.dangerouscargodriver.base.httputils

import com.example.dangerouscargodriver.base.httputils.converter.ResultConverterFactory
import com.example.dangerouscargodriver.base.httputils.interceptor.HeaderInterceptor
import com.example.dangerouscargodriver.base.httputils.interceptor.HeaderNoTokenInterceptor
import com.example.dangerouscargodriver.base.httputils.interceptor.LoggingInterceptor
import com.example.dangerouscargodriver.base.httputils.interceptor.TokenInterceptor
import com.example.dangerouscargodriver.bean.AppInitModel
import com.example.dangerouscargodriver.bean.AcctListModel
import com.example.dangerouscargodriver.bean.BillingDetailsModel
import com.example.dangerouscargodriver.bean.CompanyPortalInfo
import com.example.dangerouscargodriver.bean.MatchingModel
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.bean.SgDetailBean
import com.example.dangerouscargodriver.bean.TruckListBean
import com.example.dangerouscargodriver.bean.UploadFile
import com.example.dangerouscargodriver.bean.UserInfo
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.Part
import retrofit2.http.PartMap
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

    // ==== end of work ====

    // ==== user (UserApi) ====

    // ==== end of user ====

    // ==== org (OrgApi) ====

    // ==== end of org ====

    // ==== page (PageApi) ====

    //企业门户详情
    @POST("v4/page/company_portal")
    suspend fun companyPortalInfo(@Body body: RequestBody): ResultResponse<CompanyPortalInfo>

    //货源详情
    @POST("v4/page/sg_detail")
    suspend fun resourceDetail(@Body body: RequestBody): ResultResponse<SgDetailBean>

    //车源匹配的货源
    @POST("v4/page/matching")
    suspend fun matchingSgList(@Body body: RequestBody): ResultResponse<BasePagination<MatchingModel>>

    //入驻申请的审核状态
    @POST("v4/page/settled_status")
    suspend fun settledStatus(@Body body: RequestBody): ResultResponse<HashMap<String, Any?>>

    //提交入驻申请（settled_type：company_class 的 class_id，0 个人）
    @POST("v4/page/settled_apply")
    suspend fun settledApply(@Body body: RequestBody): ResultResponse<HashMap<String, Any?>>

    //实名认证
    @POST("v4/page/real_name_auth")
    suspend fun realNameAuth(@Body body: RequestBody): ResultResponse<UserInfo.BaseInfo>

    //个人资料
    @POST("v4/page/user_profile")
    suspend fun userProfile(@Body body: RequestBody): ResultResponse<UserInfo>

    //退出登录
    @POST("v4/page/logout")
    suspend fun logout(@Body body: RequestBody): ResultResponse<Any>

    //招聘(60)/求职(61)列表
    @POST("v4/page/recruit_list")
    suspend fun recruitList(@Body body: RequestBody): ResultResponse<BasePagination<RecruitModel>>

    //招聘求职详情
    @POST("v4/page/recruit_detail")
    suspend fun recruitDetail(@Body body: RequestBody): ResultResponse<RecruitModel>

    //企业门户的招聘详情
    @POST("v4/page/portal_recruit_detail")
    suspend fun portalRecruitDetail(@Body body: RequestBody): ResultResponse<RecruitModel>

    //发布/编辑招聘求职
    @POST("v4/page/save_recruit")
    suspend fun saveRecruit(@Body body: RequestBody): ResultResponse<Any>

    //发布/编辑企业门户的招聘
    @POST("v4/page/save_portal_recruit")
    suspend fun savePortalRecruit(@Body body: RequestBody): ResultResponse<Any>

    //上传图片
    @Multipart
    @POST("v4/page/upload_file")
    suspend fun uploadFile(@PartMap map: Map<String, @JvmSuppressWildcards RequestBody>, @Part part: MultipartBody.Part): ResultResponse<UploadFile>

    //加入社群(group)/关注公众号(official_account)
    @POST("v4/page/contact_channel")
    suspend fun contactChannel(@Body body: RequestBody): ResultResponse<HashMap<String, Any?>>

    //查询化学品
    @POST("v4/page/search_chemical")
    suspend fun searchChemical(@Body body: RequestBody): ResultResponse<BasePagination<HashMap<String, Any?>>>

    //用户协议(2)/隐私政策(1)
    @POST("v4/page/agreement")
    suspend fun agreementContent(@Body body: RequestBody): ResultResponse<HashMap<String, Any?>>

    //可选择的车辆
    @POST("v4/page/truck_list")
    suspend fun truckPickList(@Body body: RequestBody): ResultResponse<BasePagination<TruckListBean.ListDTO>>

    //钱包账户/银行卡的审核状态
    @POST("v4/page/wallet_status")
    suspend fun walletStatus(@Body body: RequestBody): ResultResponse<HashMap<String, Any?>>

    //我的钱包账户
    @POST("v4/page/wallet_accounts")
    suspend fun walletAccounts(@Body body: RequestBody): ResultResponse<BasePagination<AcctListModel>>

    //账单明细（type：cz 充值，tx 提现）
    @POST("v4/page/bill_list")
    suspend fun billList(@Body body: RequestBody): ResultResponse<BasePagination<BillingDetailsModel>>

    //订单详情
    @POST("v4/page/order_detail")
    suspend fun orderDetailInfo(@Body body: RequestBody): ResultResponse<OrderListBean>

    //取消订单的进度（mine 1 为本人发起）
    @POST("v4/page/order_cancel_info")
    suspend fun orderCancelInfo(@Body body: RequestBody): ResultResponse<HashMap<String, Any?>>

    //处理取消订单申请（1 同意，2 拒绝，3 撤销）
    @POST("v4/page/order_cancel_handle")
    suspend fun orderCancelHandle(@Body body: RequestBody): ResultResponse<HashMap<String, Any?>>

    //上传回单
    @Multipart
    @POST("v4/page/upload_receipt")
    suspend fun uploadReceipt(@PartMap map: Map<String, @JvmSuppressWildcards RequestBody>, @Part part: MultipartBody.Part): ResultResponse<OrderListBean>

    //添加承运信息
    @POST("v4/page/order_carrier_save")
    suspend fun orderCarrierSave(@Body body: RequestBody): ResultResponse<OrderListBean>

    //派单发货
    @POST("v4/page/dispatch_order")
    suspend fun dispatchOrder(@Body body: RequestBody): ResultResponse<OrderListBean>

    //我的货源（status：0 全部，30 上架，40 下架）
    @POST("v4/page/my_sg_list")
    suspend fun mySgList(@Body body: RequestBody): ResultResponse<BasePagination<SgDetailBean>>

    //企业员工（checked 已选）
    @POST("v4/page/staff_list")
    suspend fun companyStaffList(@Body body: RequestBody): ResultResponse<BasePagination<HashMap<String, Any?>>>

    //订单配置的人员
    @POST("v4/page/config_staff_save")
    suspend fun configStaffSave(@Body body: RequestBody): ResultResponse<Any>

    //添加/编辑员工
    @POST("v4/page/save_staff")
    suspend fun saveStaff(@Body body: RequestBody): ResultResponse<Any>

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
