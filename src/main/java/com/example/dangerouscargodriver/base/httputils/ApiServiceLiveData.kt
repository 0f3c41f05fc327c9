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

    // ==== end of work ====

    // ==== user (UserApi) ====

    // ==== end of user ====

    // ==== org (OrgApi) ====

    // ==== end of org ====

    // ==== page (PageApi) ====

    // ==== end of page ====

    // ==== misc (MiscApi) ====

    //图形验证：出一道算术题 {captcha_id, question}
    @POST("v4/misc/captcha")
    suspend fun miscCaptcha(@Body body: RequestBody): ResultResponse<com.google.gson.JsonObject>

    //图形验证：校验答案，答对给一次性 token（获取短信验证码时带上）
    @POST("v4/misc/captcha_verify")
    suspend fun miscCaptchaVerify(@Body body: RequestBody): ResultResponse<com.google.gson.JsonObject>

    //省市区：parent_id 的下一级（0 为省）
    @POST("v4/misc/area_list")
    suspend fun miscAreaList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.address.AreaDataModel>

    //工作台：轮播、管理工具、进行中的订单、附近货源车源
    @POST("v4/misc/work_page")
    suspend fun miscWorkPage(@Body body: RequestBody): ResultResponse<com.google.gson.JsonObject>

    //商城订单：钱包支付
    @POST("v4/misc/mall_wallet_pay")
    suspend fun miscMallWalletPay(@Body body: RequestBody): ResultResponse<com.google.gson.JsonObject>

    //商城订单：支付状态
    @POST("v4/misc/mall_order_pay_status")
    suspend fun miscMallOrderPayStatus(@Body body: RequestBody): ResultResponse<com.google.gson.JsonObject>

    //钱包：输入支付密码后的支付（6）或提现（2）
    @POST("v4/misc/wallet_password_pay")
    suspend fun miscWalletPasswordPay(@Body body: RequestBody): ResultResponse<com.google.gson.JsonObject>

    //订单/报销：线下支付、确认信息等操作记录
    @POST("v4/misc/offline_paid")
    suspend fun miscOfflinePaid(@Body body: RequestBody): ResultResponse<com.google.gson.JsonObject>

    //货物名称：新增或修改
    @POST("v4/misc/save_hazardous_goods")
    suspend fun miscSaveHazardousGoods(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.HazardousGoodsModel>

    //车队：修改名称、联系电话
    @POST("v4/misc/edit_truck_team")
    suspend fun miscEditTruckTeam(@Body body: RequestBody): ResultResponse<com.google.gson.JsonObject>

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
