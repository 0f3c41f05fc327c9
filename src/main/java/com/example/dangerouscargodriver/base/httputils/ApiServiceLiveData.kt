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

    //发布车源：每个到达城市一条，返回第一条车源的id
    @POST("v4/org/add_truck_source")
    suspend fun addTruckSource(@Body body: RequestBody): ResultResponse<String>

    //本企业的车辆详情
    @POST("v4/org/truck_info")
    suspend fun getTruckInfo(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.TruckInfoBean>

    //上次发布车源用的联系人
    @POST("v4/org/user_log")
    suspend fun getUserLog(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.UserLogModel>

    //本人的健康评估记录（分页）
    @POST("v4/org/health_assess_list")
    suspend fun healthAssessList(@Body body: RequestBody): ResultResponse<BasePagination<com.example.dangerouscargodriver.bean.HealthAssessDetailModel>>

    //提交健康评估
    @POST("v4/org/add_health_assess")
    suspend fun addHealthAssess(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.AddHealthAssessResultModel>

    //健康评估详情与建议
    @POST("v4/org/health_assess_detail")
    suspend fun healthAssessDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.HealthAssessDetailModel>

    //本企业的货物列表
    @POST("v4/org/hazardous_goods_list")
    suspend fun hazardousGoodsList(@Body body: RequestBody): ResultResponse<BasePagination<com.example.dangerouscargodriver.bean.HazardousGoodsModel>>

    //货物详情
    @POST("v4/org/co_goods_detail")
    suspend fun coGoodsDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.HazardousGoodsModel>

    //添加/修改货物，返回保存后的货物
    @POST("v4/org/save_hazardous_goods")
    suspend fun saveHazardousGoods(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.HazardousGoodsModel>

    //删除货物：goods_id 逗号分隔
    @POST("v4/org/del_co_goods")
    suspend fun delCoGoods(@Body body: RequestBody): ResultResponse<Any>

    //部门列表
    @POST("v4/org/dept_list")
    suspend fun deptList(@Body body: RequestBody): ResultResponse<BasePagination<com.example.dangerouscargodriver.bean.DeptModel>>

    //添加/修改部门
    @POST("v4/org/save_dept")
    suspend fun saveDept(@Body body: RequestBody): ResultResponse<Any>

    //员工详情
    @POST("v4/org/staff_detail")
    suspend fun getStaffDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.StaffDetailBean>

    //删除员工
    @POST("v4/org/del_staff")
    suspend fun delStaff(@Body body: RequestBody): ResultResponse<Any>

    //员工绑定车辆
    @POST("v4/org/bind_truck")
    suspend fun bindTruck(@Body body: RequestBody): ResultResponse<Any>

    //员工解绑车辆
    @POST("v4/org/unbind_truck")
    suspend fun unBindTruck(@Body body: RequestBody): ResultResponse<Any>

    //员工能否编辑（不能时返回失败与原因）
    @POST("v4/org/staff_edit_status")
    suspend fun getStaffEditStatus(@Body body: RequestBody): ResultResponse<Any>

    //添加员工
    @POST("v4/org/add_staff")
    suspend fun addStaff(@Body body: RequestBody): ResultResponse<Any>

    //编辑员工
    @POST("v4/org/edit_staff")
    suspend fun editStaff(@Body body: RequestBody): ResultResponse<Any>

    //手机号是否已有归属企业
    @POST("v4/org/check_staff_phone")
    suspend fun checkStaffPhone(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.DriverBankCardModel>

    //身份（角色）列表
    @POST("v4/org/role_list")
    suspend fun getRoleList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.RoleListBean>

    //车队详情：team_id 为 0 时是自己的车队
    @POST("v4/org/truck_team_detail")
    suspend fun truckTeamDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.TruckTeamDetailModel>

    //把车队添加为我的承运商
    @POST("v4/org/add_carrier")
    suspend fun addCarrier(@Body body: RequestBody): ResultResponse<Any>

    //删除承运商
    @POST("v4/org/del_carrier")
    suspend fun delCarrier(@Body body: RequestBody): ResultResponse<Any>

    //解散车队
    @POST("v4/org/disband_truck_team")
    suspend fun disbandTruckTeam(@Body body: RequestBody): ResultResponse<Any>

    //本企业的装货地/卸货地（分页）
    @POST("v4/org/co_load_list")
    suspend fun coLoadList(@Body body: RequestBody): ResultResponse<BasePagination<com.example.dangerouscargodriver.bean.CoLoadModel>>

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
