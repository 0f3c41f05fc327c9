/*
 * Declares the backend API as suspend Retrofit methods, each a POST to a path relative to baseUrl,
 * and builds the clients behind them. Most methods take a RequestBody built by the caller, so
 * field names live with the callers. The three upload methods send a PartMap plus one file part,
 * getHistoryLoadInfo sends query parameters, and getLastSgContact sends no body. Results are typed
 * as ResultResponse of a bean, a BasePagination page, a map or a JsonObject, and are converted
 * through ResultConverterFactory. A call such as ApiServiceLiveData() goes through invoke, which
 * reads baseUrl at that moment and picks the shared token or no-token OkHttpClient.
 */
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
    // 本段的类型写全名，免得各段合并时改动 import

    //货源大厅：筛选 + 分页
    @POST("v4/home/sg_list")
    suspend fun sgList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.SgListBean>>

    //货源大厅里的一条货源
    @POST("v4/home/sg_info")
    suspend fun sgInfo(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.SgListBean>

    //车源大厅：筛选 + 分页
    @POST("v4/home/truck_source_hall")
    suspend fun truckSourceHall(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.TruckSourceModel>>

    //引导提示页状态（prompt_type）
    @POST("v4/home/prompt_page_status")
    suspend fun promptPageStatus(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.PromptPageStatusModel>

    //互动详情
    @POST("v4/home/news_interaction_detail")
    suspend fun newsInteractionDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.NewsInteractionDetailModel>

    //发布动态
    @POST("v4/home/save_news_interaction")
    suspend fun saveNewsInteraction(@Body body: RequestBody): ResultResponse<Any>

    //删除动态
    @POST("v4/home/del_news_interaction")
    suspend fun delNewsInteraction(@Body body: RequestBody): ResultResponse<Any>

    //点赞/取消点赞动态
    @POST("v4/home/likes_news_interaction")
    suspend fun likesNewsInteraction(@Body body: RequestBody): ResultResponse<Any>

    //评论列表
    @POST("v4/home/comment_list")
    suspend fun commentList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.CommentModel>>

    //添加评论/回复
    @POST("v4/home/add_comment")
    suspend fun addComment(@Body body: RequestBody): ResultResponse<Any>

    //删除评论
    @POST("v4/home/del_comment")
    suspend fun delComment(@Body body: RequestBody): ResultResponse<Any>

    //点赞/取消点赞评论
    @POST("v4/home/likes_comment")
    suspend fun likesComment(@Body body: RequestBody): ResultResponse<Any>

    //互动消息通知（点赞、评论、回复）
    @POST("v4/home/news_interaction_log")
    suspend fun newsInteractionLog(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.InformModel>>

    //互动消息全部已读
    @POST("v4/home/log_is_read")
    suspend fun logIsRead(@Body body: RequestBody): ResultResponse<Any>

    //举报动态或评论
    @POST("v4/home/tip_off_interaction_log")
    suspend fun tipOffInteractionLog(@Body body: RequestBody): ResultResponse<Any>

    //小程序页面地址（分享到朋友圈）
    @POST("v4/home/applet_web_url")
    suspend fun getAppletWebUrl(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.BannerModel>

    //上传文件（图片）
    @retrofit2.http.Multipart
    @POST("v4/home/upload_file")
    suspend fun uploadFile(
        @retrofit2.http.PartMap map: Map<String, @JvmSuppressWildcards RequestBody>,
        @retrofit2.http.Part file: okhttp3.MultipartBody.Part
    ): ResultResponse<com.example.dangerouscargodriver.bean.UploadFile>



    //车辆交易列表（卖车/买车；is_mine 为我的发布）
    @POST("v4/home/truck_trading_list")
    suspend fun truckTradingList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.TruckTradingModel>>

    //车辆交易详情
    @POST("v4/home/truck_trading_detail")
    suspend fun truckTradingDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.TruckTradingDetailModel>

    //发布/编辑车辆交易
    @POST("v4/home/save_truck_trading")
    suspend fun saveTruckTrading(@Body body: RequestBody): ResultResponse<Any>

    //删除车辆交易
    @POST("v4/home/del_truck_trading")
    suspend fun delTruckTrading(@Body body: RequestBody): ResultResponse<Any>

    //我的车源详情
    @POST("v4/home/truck_source_detail")
    suspend fun truckSourceDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.TruckSourceModel>

    //车源详情（大厅里看别人的）
    @POST("v4/home/ts_detail")
    suspend fun getTsDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.TruckSourceModel>

    //车源上架/下架
    @POST("v4/home/operate_truck_source")
    suspend fun operateTruckSource(@Body body: RequestBody): ResultResponse<Any>

    //删除车源
    @POST("v4/home/del_truck_source")
    suspend fun delTruckSource(@Body body: RequestBody): ResultResponse<Any>

    //危商城商品列表
    @POST("v4/home/v_mall_goods_list")
    suspend fun vMallGoodsList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.MallGoodsModel>>

    //危商城商品详情
    @POST("v4/home/v_mall_goods_detail")
    suspend fun vMallGoodsDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.MallGoodsModel>

    //供应商资质
    @POST("v4/home/portal_qualifications")
    suspend fun portalQualifications(@Body body: RequestBody): ResultResponse<ArrayList<com.example.dangerouscargodriver.bean.PortalQualificationsModel>>

    //收货地址列表
    @POST("v4/home/v_mall_delivery_list")
    suspend fun vMallDeliveryList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.MallAddressModel>>

    //收货地址详情
    @POST("v4/home/v_mall_delivery_detail")
    suspend fun vMallDeliveryDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.MallAddressModel>

    //新增/编辑收货地址
    @POST("v4/home/v_mall_delivery_save")
    suspend fun vMallDeliverySave(@Body body: RequestBody): ResultResponse<Any>

    //设为默认收货地址
    @POST("v4/home/v_mall_delivery_set_default")
    suspend fun vMallDeliverySetDefault(@Body body: RequestBody): ResultResponse<Any>

    //删除收货地址
    @POST("v4/home/v_mall_delivery_del")
    suspend fun vMallDeliveryDel(@Body body: RequestBody): ResultResponse<Any>

    //订单金额计算（货款、运费、实付）
    @POST("v4/home/v_mall_order_amount_calculation")
    suspend fun vMallOrderAmountCalculation(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.MallOrderGoodsModel>

    //微信支付：下单并取预支付参数
    @POST("v4/home/wechat_pay")
    suspend fun wechatPay(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.WechatPayModel>

    //订单支付状态（未支付时返回失败）
    @POST("v4/home/v_mall_order_pay_status")
    suspend fun getVMallOrderPayStatus(@Body body: RequestBody): ResultResponse<Any>

    //我的订单列表
    @POST("v4/home/v_mall_order_list")
    suspend fun vMallOrderList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.MallOrderModel>>

    //订单详情
    @POST("v4/home/v_mall_order_detail")
    suspend fun vMallOrderDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.MallOrderDetailModel>

    //删除订单
    @POST("v4/home/v_mall_order_del")
    suspend fun vMallOrderDel(@Body body: RequestBody): ResultResponse<Any>

    //已开通的钱包个数
    @POST("v4/home/wallet_count")
    suspend fun getWalletCount(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.WalletCountModel>

    //危化黄页：企业列表
    @POST("v4/home/portal_company_list")
    suspend fun portalCompanyList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.PortalCompanyModel>>

    //经纬度换省市区
    @POST("v4/home/area_by_coordinate")
    suspend fun getAreaByCoordinate(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.AreaBean>

    //互动（危友圈）列表：分页，可按 type_id、is_recommend 筛选
    @POST("v4/home/news_interaction_list")
    suspend fun newsInteractionList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.NewsInteractionModel>>

    //MSDS 详情
    @POST("v4/home/msds_detail")
    suspend fun msdsDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.SearchChemicalModel>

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



    //订单状态操作（order_id、current_user_type、agree …）
    @POST("v4/work/update_order_status")
    suspend fun updateOrderStatus(@Body body: RequestBody): ResultResponse<Any>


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

    //修改订单的磅单（order_id、list 卸货、load_list 装货：receipt、gross_weight、tare_weight）
    @POST("v4/work/update_order_pound_list")
    suspend fun updateOrderPoundList(@Body body: RequestBody): ResultResponse<OrderListBean>

    //订单是否已支付（order_id）：is_paid 1 已支付 2 未支付
    @POST("v4/work/order_pay_status")
    suspend fun getOrderPayStatus(@Body body: RequestBody): ResultResponse<HashMap<String, Any?>>

    //账期结算的订单设置付款日（order_id、payment_days 次月几号）
    @POST("v4/work/order_account_period")
    suspend fun setOrderAccountPeriod(@Body body: RequestBody): ResultResponse<OrderListBean>

    //招聘、求职列表（list_type、city_id、分页）
    @POST("v4/work/recruit_list")
    suspend fun getRecruitList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.RecruitModel>>

    //货源详情（sg_id）
    @POST("v4/work/sg_detail")
    suspend fun sgDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.SgDetailBean>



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

    //交易凭证配置（trade_proof 1 显示电子回单）
    @POST("v4/work/trade_config")
    suspend fun getTradeConfig(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.viewmodel.TradeConfigModel>

    //线上支付运费的电子回单（id 订单号）：receipt_type、receipt_url
    @POST("v4/work/elec_receipt")
    suspend fun getElecReceipt(@Body body: RequestBody): ResultResponse<HashMap<String, Any?>>

    // ==== end of work ====

    // ==== user (UserApi) ====

    //当前用户的信息
    @POST("v4/user/info")
    suspend fun getUserInfo(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.UserInfo>

    //退出登录（作废当前 token）
    @POST("v4/user/logout")
    suspend fun logout(@Body body: RequestBody): ResultResponse<Any>

    //线上支付运费时平台收取的技术服务费
    @POST("v4/user/commission_config")
    suspend fun getUserCommissionConfig(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.UserCommissionConfigModel>

    //订单（order_id）线上支付给承运方时平台收取的技术服务费
    @POST("v4/user/master_commission_config")
    suspend fun getMasterCommissionConfig(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.UserCommissionConfigModel>

    //运费的上下限
    @POST("v4/user/freight_limit")
    suspend fun getFreightLimit(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.FreightLimitModel>

    //客服链接（可带 order_number）
    @POST("v4/user/kf_link")
    suspend fun getKfLink(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.CustomerServiceModel>

    //钱包银行卡是否在等短信安全验证：等待时给出那张卡（id、mobile_phone、verify_free 1）
    @POST("v4/user/wallet_verify_state")
    suspend fun getWalletVerifyState(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.BankCardDetailModel>

    //安全验证的短信验证码（id：银行卡）
    @POST("v4/user/verify_free_code")
    suspend fun getVerifyFreeCode(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.VerifyFreeInfo>

    //安全验证（id：银行卡，code：短信验证码）
    @POST("v4/user/verify_free")
    suspend fun verifyFree(@Body body: RequestBody): ResultResponse<Any>

    //商城订单用支付宝支付：下单（未支付）并给出支付宝 SDK 的 orderStr（请求体为 PayOrderMsgModel）
    @POST("v4/user/alipay_pay")
    suspend fun alipayPay(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.OrderStrModel>

    //轮播图浏览数加一（banner_id）
    @POST("v4/user/browse_count")
    suspend fun setBrowseCount(@Body body: RequestBody): ResultResponse<Any>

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

    //承运商的人员详情（user_role_id），carrierId 为本企业的承运商id
    @POST("v4/org/personnel_detail")
    suspend fun personnelDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.StaffDetailBean>

    //删除员工
    @POST("v4/org/del_staff")
    suspend fun delStaff(@Body body: RequestBody): ResultResponse<Any>

    //员工绑定车辆
    @POST("v4/org/bind_truck")
    suspend fun bindTruck(@Body body: RequestBody): ResultResponse<Any>

    //员工解绑车辆
    @POST("v4/org/unbind_truck")
    suspend fun unBindTruck(@Body body: RequestBody): ResultResponse<Any>

    //员工的操作日志（分页）
    @POST("v4/org/staff_operation_log")
    suspend fun staffOperationLog(@Body body: RequestBody): ResultResponse<BasePagination<com.example.dangerouscargodriver.bean.StaffOperationLogModel>>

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

    //我发布的招聘(60)/求职(61)
    @POST("v4/page/my_recruit_list")
    suspend fun myRecruitList(@Body body: RequestBody): ResultResponse<BasePagination<RecruitModel>>

    //删除我发布的招聘求职
    @POST("v4/page/del_recruit")
    suspend fun delRecruit(@Body body: RequestBody): ResultResponse<Any>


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
    suspend fun mySgList(@Body body: RequestBody): ResultResponse<BasePagination<com.example.dangerouscargodriver.bean.SgListOneBean>>

    //企业员工（checked 已选）
    @POST("v4/page/staff_list")
    suspend fun companyStaffList(@Body body: RequestBody): ResultResponse<BasePagination<HashMap<String, Any?>>>

    //订单配置的人员
    @POST("v4/page/config_staff_save")
    suspend fun configStaffSave(@Body body: RequestBody): ResultResponse<Any>

    //添加/编辑员工
    @POST("v4/page/save_staff")
    suspend fun saveStaff(@Body body: RequestBody): ResultResponse<Any>

    //企业入驻申请（带 audit_id 为修改被驳回的申请）：返回 audit_id
    @POST("v4/page/company_settled")
    suspend fun companySettled(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.GoodsBean>

    //一条企业入驻申请（audit_id），回显表单
    @POST("v4/page/company_settled_info")
    suspend fun getCompanySettled(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.CompanySettledBean>

    //按名称联想企业（co_name）
    @POST("v4/page/select_company")
    suspend fun selectCompany(@Body body: RequestBody): ResultResponse<BasePagination<com.example.dangerouscargodriver.bean.SelectCompanyModel>>

    //识别身份证（img，side 1 人像面）
    @POST("v4/page/discern_id_card")
    suspend fun discernIdCard(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.CheckIdCardBean>

    //识别营业执照（img）
    @POST("v4/page/discern_business_license")
    suspend fun discernBusinessLicense(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.DiscernBusinessLicenseModel>

    //人脸核验（name、id_card、image：Base64）
    @POST("v4/page/face_verify")
    suspend fun faceVerify(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.base.FaceVerifyModel>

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

    // ==== org (OrgApi) and the wallet's top-up (WalletTopUpApi) ====

    //部门成员按角色分组（dept_id；由 OrgApi 提供）
    @POST("v4/org/staff_tree")
    suspend fun staffTree(@Body body: RequestBody): ResultResponse<BasePagination<com.example.dangerouscargodriver.bean.StaffTree>>

    //装货地/卸货地详情（load_id；由 OrgApi 提供）
    @POST("v4/org/co_load_detail")
    suspend fun coLoadDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.CoLoadModel>

    //添加/修改装货地、卸货地（带 load_id 为修改；由 OrgApi 提供）
    @POST("v4/org/save_co_load")
    suspend fun saveCoLoad(@Body body: RequestBody): ResultResponse<Any>

    //删除装货地、卸货地（load_id；由 OrgApi 提供）
    @POST("v4/org/del_co_load")
    suspend fun delCoLoad(@Body body: RequestBody): ResultResponse<Any>

    //钱包在线充值（user_account_no、bank_card_id、amount）
    @POST("v4/misc2/acct_recharge")
    suspend fun acctRecharge(@Body body: RequestBody): ResultResponse<Any>

    // ==== end of org and top-up ====

    // ==== tools (ToolsApi) ====
    // 本段的类型写全名，免得各段合并时改动 import

    //公司管理：本企业信息（车辆数、订单数）
    @POST("v4/tools/company_info")
    suspend fun toolsCompanyInfo(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.CompanyInfo>

    //我的联盟：本企业的联盟身份、权益和各级说明
    @POST("v4/tools/my_alliance")
    suspend fun toolsMyAlliance(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.CompanyInfo>

    //数据中心：已通过的报销按类型合计
    @POST("v4/tools/approval_data")
    suspend fun toolsApprovalData(@Body body: RequestBody): ResultResponse<ArrayList<com.example.dangerouscargodriver.bean.ApprovalTypeTotalModel>>

    //数据中心：员工的培训完成情况
    @POST("v4/tools/training_plan")
    suspend fun toolsTrainingPlan(@Body body: RequestBody): ResultResponse<ArrayList<com.example.dangerouscargodriver.bean.TrainingPlanStaffModel>>

    //员工入职：入职文件和试题
    @POST("v4/tools/onboarding_files")
    suspend fun getOnBoardingFiles(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.OnBoardingFilesModel>

    //员工入职：签署入职文件（sign_image 签名图片）
    @POST("v4/tools/onboarding_sign")
    suspend fun onBoardingFileSignName(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.OnBoardingFilesModel>

    //员工入职：提交（文件已签署、试题全部答对）
    @POST("v4/tools/onboarding_submit")
    suspend fun submitOnBoarding(@Body body: RequestBody): ResultResponse<Any>

    //员工入职：重新入职
    @POST("v4/tools/onboarding_reset")
    suspend fun resetOnBoarding(@Body body: RequestBody): ResultResponse<Any>

    //安全培训：课程及完成情况
    @POST("v4/tools/training_list")
    suspend fun toolsTrainingList(@Body body: RequestBody): ResultResponse<ArrayList<com.example.dangerouscargodriver.bean.TrainingCourseModel>>

    //安全培训：完成一门课程
    @POST("v4/tools/finish_training")
    suspend fun toolsFinishTraining(@Body body: RequestBody): ResultResponse<Any>

    //安全检查：检查项
    @POST("v4/tools/inspection_items")
    suspend fun toolsInspectionItems(@Body body: RequestBody): ResultResponse<ArrayList<com.example.dangerouscargodriver.bean.InspectionItemModel>>

    //安全检查：提交检查结果
    @POST("v4/tools/save_inspection")
    suspend fun toolsSaveInspection(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.InspectionRecordModel>

    //安全检查：检查记录
    @POST("v4/tools/inspection_list")
    suspend fun toolsInspectionList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.InspectionRecordModel>>

    //数据中心：车检数据（check_status 0 全部 1 正常 2 异常 3 未提交）
    @POST("v4/tools/check_driving_log_list")
    suspend fun checkDrivingLogList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.CheckDrivingLogModel>>

    //运力管理：车辆合计与按车型的运力
    @POST("v4/tools/capacity")
    suspend fun toolsCapacity(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.CapacitySummaryModel>

    //车辆去向：按状态（truck_status 1 空闲 2 运输中）的车辆
    @POST("v4/tools/truck_spread")
    suspend fun truckSpread(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.TruckModel>>

    //车辆去向：一辆车
    @POST("v4/tools/truck_spread_detail")
    suspend fun truckSpreadDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.TruckModel>

    //车辆去向：占用该车的订单
    @POST("v4/tools/truck_order_list")
    suspend fun getOrderList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.OrderListBean>>

    //角色权限：角色及其权限
    @POST("v4/tools/role_list")
    suspend fun toolsRoleList(@Body body: RequestBody): ResultResponse<ArrayList<com.example.dangerouscargodriver.bean.RoleDetailModel>>

    //角色详情：所属部门与全部权限（is_check 为已有）
    @POST("v4/tools/role_detail")
    suspend fun roleDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.RoleDetailModel>

    //编辑角色的权限（permission_ids）与所属部门
    @POST("v4/tools/edit_role")
    suspend fun editRole(@Body body: RequestBody): ResultResponse<Any>

    //报销管理：type 1 我提交的 2 待我审批
    @POST("v4/tools/approval_list")
    suspend fun toolsApprovalList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.ExamineApproveModel>>

    //报销详情
    @POST("v4/tools/approval_detail")
    suspend fun approvalDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.ApprovalDetailModel>

    //报销审批：handle 3 同意 2 驳回，remark 审批意见
    @POST("v4/tools/approval_handle")
    suspend fun toolsApprovalHandle(@Body body: RequestBody): ResultResponse<Any>

    //报销单类型
    @POST("v4/tools/approval_types")
    suspend fun toolsApprovalTypes(@Body body: RequestBody): ResultResponse<ArrayList<com.example.dangerouscargodriver.bean.ApprovalTypeModel>>

    //报销单设置：企业的报销类型（list: field_id, title, order_index）
    @POST("v4/tools/save_approval_types")
    suspend fun saveApprovalTypes(@Body body: RequestBody): ResultResponse<Any>

    //提交报销单
    @POST("v4/tools/save_approval")
    suspend fun toolsSaveApproval(@Body body: RequestBody): ResultResponse<Any>

    //成本管理：油耗配置列表
    @POST("v4/tools/cost_list")
    suspend fun toolsCostList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.CostConfigModel>>

    //油耗配置详情
    @POST("v4/tools/cost_detail")
    suspend fun costDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.CostConfigModel>

    //新增/修改油耗配置
    @POST("v4/tools/save_cost")
    suspend fun saveCost(@Body body: RequestBody): ResultResponse<Any>

    //删除油耗配置
    @POST("v4/tools/del_cost")
    suspend fun delCost(@Body body: RequestBody): ResultResponse<Any>

    //油耗配置选车：企业车辆及其所在配置（cost_id）
    @POST("v4/tools/cost_truck_list")
    suspend fun costTruckList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.TruckModelX>>

    //客户管理：客户列表
    @POST("v4/tools/client_list")
    suspend fun toolsClientList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.ClientDetailMode>>

    //新增/编辑客户
    @POST("v4/tools/save_client")
    suspend fun saveClient(@Body body: RequestBody): ResultResponse<Any>

    //客户管理：线路列表、新增/编辑、详情、删除
    @POST("v4/tools/client_routes_list")
    suspend fun clientRoutesList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.ClientRoutesModel>>

    /**
     * Adds or edits a client route, the save step for the routes listed above. The result is typed
     * Any, so no route object comes back from it; clientRoutesDetail reads the stored route.
     */
    @POST("v4/tools/save_client_routes")
    suspend fun saveClientRoutes(@Body body: RequestBody): ResultResponse<Any>

    /**
     * Reads one route as a ClientRoutesModel, the same type held by the pages of clientRoutesList,
     * so a list row and the detail share one model.
     */
    @POST("v4/tools/client_routes_detail")
    suspend fun clientRoutesDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.ClientRoutesModel>

    /**
     * Deletes a route. As with the save call, the payload is typed Any and carries nothing the
     * caller can read as a route.
     */
    @POST("v4/tools/del_client_routes")
    suspend fun delClientRoutes(@Body body: RequestBody): ResultResponse<Any>

    //客户管理：合同列表、新增/编辑、详情、删除
    @POST("v4/tools/client_contract_list")
    suspend fun clientContractList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.ContractDetailModel>>

    /**
     * Saves a contract. Unlike saveClientRoutes, it returns a ContractDetailModel rather than Any,
     * so the stored record comes back in the same response.
     */
    @POST("v4/tools/save_client_contract")
    suspend fun saveClientContract(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.ContractDetailModel>

    /**
     * Fetches one contract in the same ContractDetailModel shape that the list pages and the save
     * result use.
     */
    @POST("v4/tools/client_contract_detail")
    suspend fun clientContractDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.ContractDetailModel>

    /**
     * Deletes a contract; the payload is typed Any.
     */
    @POST("v4/tools/del_client_contract")
    suspend fun delClientContract(@Body body: RequestBody): ResultResponse<Any>

    //合同派单：可派单的自有运力（phone 只要这个人的），派单（返回订单 id）
    @POST("v4/tools/capacity_list")
    suspend fun getCapacityList(@Body body: RequestBody): ResultResponse<ArrayList<com.example.dangerouscargodriver.bean.CapacityListModel>>

    /**
     * The result type is Int, so the order id arrives as a number. addTruckSource, by contrast,
     * types its id as String.
     */
    @POST("v4/tools/appoint_contract_order")
    suspend fun appointContractOrder(@Body body: RequestBody): ResultResponse<Int>

    //发货模板：保存、列表（sg_template_type）
    @POST("v4/sg/save_sg_template")
    suspend fun saveSgTemplate(@Body body: RequestBody): ResultResponse<Any>

    /**
     * Lists templates as a BasePagination page. It and saveSgTemplate sit under the v4/sg path
     * even though they are grouped with the tools calls.
     */
    @POST("v4/sg/sg_template_list")
    suspend fun sgTemplateList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.SgTemplateModel>>

    //派单发货并线上支付运费
    @POST("v4/page/add_appoint_sg")
    suspend fun addAppointSg(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.BaseInfo>

    //承运商列表（keyword 搜索，命中片段在 *_arr）
    @POST("v4/tools/carrier_list")
    suspend fun toolsCarrierList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.CarrierListModel>>

    //承运管理：可添加为承运商的车队（exist 0 已是承运商）
    @POST("v4/tools/carrier_search")
    suspend fun toolsCarrierSearch(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.CarrierListModel>>

    //车源管理：我发布的车源（status 1 发布中 2 已下架）
    @POST("v4/tools/truck_source_list")
    suspend fun toolsTruckSourceList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.TruckSourceModel>>

    //车辆管理：企业车辆
    @POST("v4/tools/truck_list")
    suspend fun toolsTruckList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.TruckListBean.ListDTO>>

    //添加/编辑车辆
    @POST("v4/org/save_truck")
    suspend fun saveTruck(@Body body: RequestBody): ResultResponse<Any>

    //车辆详情（含运营数据 count）
    @POST("v4/tools/truck_detail")
    suspend fun toolsTruckDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.TruckInfoBean>

    //删除车辆
    @POST("v4/tools/del_truck")
    suspend fun toolsDelTruck(@Body body: RequestBody): ResultResponse<Any>

    // ==== end of tools ====

    // ==== portal (PortalApi) ====

    //企业门户的动态（分页，每条带回复）
    @POST("v4/portal/interaction_list")
    suspend fun portalInteractionList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.PortalInteractionModel>>

    //在企业门户留言或回复（interaction_id 为回复的那条）
    @POST("v4/portal/interaction_add")
    suspend fun portalInteractionAdd(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.PortalInteractionModel>

    //企业的联系人
    @POST("v4/portal/contact_list")
    suspend fun companyContactList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.CompanyContactModel>>

    //联系企业：留下姓名、电话和需求
    @POST("v4/portal/contact_company")
    suspend fun contactCompany(@Body body: RequestBody): ResultResponse<Any>

    //拨打企业联系人电话的记录
    @POST("v4/portal/phone_log")
    suspend fun saveGetPhoneLog(@Body body: RequestBody): ResultResponse<Any>

    //开票资料（invoice_id；不传为本企业的）
    @POST("v4/portal/invoice_detail")
    suspend fun portalInvoiceDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.PortalInvoiceDetailModel>

    //保存本企业的开票资料
    @POST("v4/portal/save_invoice")
    suspend fun savePortalInvoice(@Body body: RequestBody): ResultResponse<Any>

    //本企业门户的图片
    @POST("v4/portal/image_list")
    suspend fun imageList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.CompanyNewsModel>>

    //删除本企业门户的图片
    @POST("v4/portal/del_image")
    suspend fun delImage(@Body body: RequestBody): ResultResponse<Any>

    //添加或替换本企业门户的图片
    @POST("v4/portal/save_image")
    suspend fun saveImage(@Body body: RequestBody): ResultResponse<Any>

    //企业门户的招聘（不传 co_id 为本企业）
    @POST("v4/portal/recruit_list")
    suspend fun portalRecruitList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<RecruitModel>>

    //删除本企业门户的招聘
    @POST("v4/portal/del_recruit")
    suspend fun delPortalRecruit(@Body body: RequestBody): ResultResponse<Any>

    //企业资质
    @POST("v4/portal/cert_list")
    suspend fun portalCertList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.CertModel>>

    //企业卡片（co_id；带经纬度时给出距离），或名称（co_name）与类型（co_class）查平台上的企业
    @POST("v4/portal/company_info")
    suspend fun getCompanyInfo(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.CompanyDetailsModel>

    //城市（city_id）里的联盟企业、货源和车辆点位
    @POST("v4/portal/logistics_park")
    suspend fun logisticsPark(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.LogisticsParkModel>

    //附近的联盟成员（分页，由近到远）
    @POST("v4/portal/logistics_park_page")
    suspend fun logisticsParkPage(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.LogisticsParkCompanyModel>>

    //按名称搜索联盟成员
    @POST("v4/portal/logistics_park_search")
    suspend fun logisticsParkSearch(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.LogisticsParkCompanyModel>>

    //企业门户的车辆详情
    @POST("v4/portal/truck_detail")
    suspend fun portalTruckDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.TruckInfoBean>

    //预约企业的车辆
    @POST("v4/portal/order_truck")
    suspend fun orderPortalTruck(@Body body: RequestBody): ResultResponse<Any>

    //企业门户的产品（co_id；status 1 上架中，0 全部即本企业的产品管理）
    @POST("v4/portal/goods_list")
    suspend fun portalGoodsList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.PortalGoodsModel>>

    //产品详情
    @POST("v4/portal/goods_detail")
    suspend fun portalGoodsDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.PortalGoodsModel>

    //添加或编辑本企业的产品
    @POST("v4/portal/save_goods")
    suspend fun savePortalGoods(@Body body: RequestBody): ResultResponse<Any>

    //删除本企业的产品
    @POST("v4/portal/del_goods")
    suspend fun delPortalGoods(@Body body: RequestBody): ResultResponse<Any>

    //产品上架（1）、下架（2）
    @POST("v4/portal/goods_status")
    suspend fun setPortalGoodsStatus(@Body body: RequestBody): ResultResponse<Any>

    //采购企业的产品
    @POST("v4/portal/order_goods")
    suspend fun orderPortalGoods(@Body body: RequestBody): ResultResponse<Any>

    //企业门户的车辆（分页）
    @POST("v4/portal/truck_list")
    suspend fun portalTruckList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.TruckModelX>>

    //设施服务的类别与各类别的选项
    @POST("v4/portal/service_config_class")
    suspend fun serviceConfigClass(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.ServiceConfigClassModel>

    //本企业某类别的服务（service_class）
    @POST("v4/portal/service_config_detail")
    suspend fun serviceConfigDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.ServiceConfigDetailModel>

    //发布本企业的服务（每个类别一条）
    @POST("v4/portal/save_service_config")
    suspend fun saveServiceConfig(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.CompanyServiceModel>

    //本企业的服务（分页）
    @POST("v4/portal/service_config_list")
    suspend fun serviceConfigList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.ServiceConfigModel>>

    //删除本企业的服务
    @POST("v4/portal/del_service_config")
    suspend fun delServiceConfig(@Body body: RequestBody): ResultResponse<Any>

    //服务下架（1）、上架（2）
    @POST("v4/portal/service_config_status")
    suspend fun setServiceConfigStatus(@Body body: RequestBody): ResultResponse<Any>

    //编辑本企业的联系人、简介与 logo
    @POST("v4/portal/edit_company")
    suspend fun editCompanyInfo(@Body body: RequestBody): ResultResponse<Any>

    // ==== end of portal ====

    // ==== bank (BankApi) ====

    //我的银行账户：绑定的银行卡（BankAccountModel，默认收款的在前）
    @POST("v4/bank/account_list")
    suspend fun bankAccountList(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.net.BasePagination<com.example.dangerouscargodriver.bean.BankAccountModel>>

    //绑定（带 id 为变更）银行卡：bank_acct_type 1 对公 2 对私，绑到已开通的钱包
    @POST("v4/bank/bind_card")
    suspend fun bindBankCard(@Body body: RequestBody): ResultResponse<HashMap<String, Any?>>

    //我的银行卡详情（id），钱包余额在 yl_amount
    @POST("v4/bank/card_detail")
    suspend fun bankCardDetail(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.BankCardDetailModel>

    //设为默认收款账户（id：银行卡）
    @POST("v4/bank/set_default")
    suspend fun sortBankAccount(@Body body: RequestBody): ResultResponse<Any>

    //能否注销银行卡（id）
    @POST("v4/bank/cancel_verify")
    suspend fun acctCancelVerify(@Body body: RequestBody): ResultResponse<Any>

    //注销银行卡的短信验证码（id）
    @POST("v4/bank/cancel_code")
    suspend fun getRkPayMsgAcctCancel(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.VerifyFreeInfo>

    //注销银行卡（id、code）
    @POST("v4/bank/cancel_card")
    suspend fun cancelBankAccount(@Body body: RequestBody): ResultResponse<Any>

    //银行卡钱包充值（id：钱包，amount）：未支付
    @POST("v4/bank/charge")
    suspend fun moneyCharge(@Body body: RequestBody): ResultResponse<Any>

    // ==== end of bank ====

    // ==== sg (SgApi) ====

    //发布货源（返回 sg_id；audit_id 不为空时要审核）
    @POST("v4/sg/add_sg")
    suspend fun addSg(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.GoodsBean>

    //编辑货源（sg_id），编辑后重新上架
    @POST("v4/sg/edit_sg")
    suspend fun editSg(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.GoodsBean>

    //智能托运：一次发布多条货源
    @POST("v4/sg/batch_add_sg")
    suspend fun batchAddSg(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.BatchAddSgModel>

    //智能托运：从一段文字识别货源（sgData）
    @POST("v4/sg/sg_data_discern")
    suspend fun sgDataDiscern(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.SgDataDiscern>

    //历史装货地（type 1）/卸货地（type 2）
    @POST("v4/sg/history_load_info")
    suspend fun getHistoryLoadInfo(@retrofit2.http.Query("type") type: Int, @retrofit2.http.Query("sg_add_way") sgAddWay: Int): ResultResponse<ArrayList<com.example.dangerouscargodriver.bean.HistoryLoadBean>>

    //删除历史地址（id）
    @POST("v4/sg/del_history_load_info")
    suspend fun delHistoryLoadInfo(@Body body: RequestBody): ResultResponse<Any>

    //按重量、运价算预计运费和到手运费
    @POST("v4/sg/sg_netting_freight")
    suspend fun getSgNettingFreight(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.SgNettingFreightModel>

    //按起止地名取坐标与里程（from_info/to_info 或 from_name/to_name）
    @POST("v4/sg/distance_by_area_name")
    suspend fun getDistanceByAreaName(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.LatAndLngModel>

    //上次发货的联系人
    @POST("v4/sg/last_sg_contact")
    suspend fun getLastSgContact(): ResultResponse<com.example.dangerouscargodriver.bean.LastOrderContact>

    //按货物名称查 MSDS 与货物类别（sg_name）
    @POST("v4/sg/info_by_sg_name")
    suspend fun getInfoBySgName(@Body body: RequestBody): ResultResponse<com.example.dangerouscargodriver.bean.InfoSgNameMsdsModel>

    //下架自己的货源（sg_id）
    @POST("v4/sg/operate_sg")
    suspend fun operateSg(@Body body: RequestBody): ResultResponse<Any>

    //删除自己已下架的货源（sg_id）
    @POST("v4/sg/del_sg")
    suspend fun delSg(@Body body: RequestBody): ResultResponse<Any>

    // ==== end of sg ====

    companion object {
        /**
         * 接口地址的设置项：系统属性 api.base.url。Volley 的 RemoteAPI 地址也相对于它，
         * 测试与启动命令把它指向本机的替身后台。
         */
        const val BASE_URL_PROPERTY = "api.base.url"

        // This is the base address for every Retrofit built here. It is kept only in the JVM
        // system property named by BASE_URL_PROPERTY, not in a field, so anything that sets that
        // property, including the setter below, changes it. The getter runs again on each read and
        // falls back to the built-in local address when the property is unset.
        var baseUrl: String
            get() = (System.getProperty(BASE_URL_PROPERTY) ?: "http://localhost:8080/").let {
                // Retrofit rejects a base URL whose path does not end in /. Relative paths such as
                // v4/sg/add_sg resolve against the last / segment. A property ending in /api
                // therefore becomes /api/, and requests go to /api/v4/sg/add_sg rather than
                // replacing the api segment.
                if (it.endsWith("/")) it else "$it/"
            }
            set(value) {
                // Stores the raw value; the trailing slash is added only when the value is read.
                // Retrofit instances and services created earlier keep the address they were built
                // with. Only later retrofit() or invoke calls see the new one.
                System.setProperty(BASE_URL_PROPERTY, value)
            }

        //带 token 头（有 token 时）
        private val client: OkHttpClient by lazy { client(HeaderInterceptor()) }

        //不带 token 头
        private val clientNoToken: OkHttpClient by lazy { client(HeaderNoTokenInterceptor()) }

        // Builds one OkHttpClient per header variant. The two lazy clients above call it once
        // each, so every Retrofit and service with the same withToken shares one client and its
        // connection pool. Application interceptors run in the order they are added. The header
        // interceptor acts first, TokenInterceptor next and LoggingInterceptor last, so the logger
        // sees the request after the earlier interceptors have changed it. Responses pass back
        // through them in reverse order.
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
            // Java 页面的回调回到主线程（与 Android 上 Retrofit 的默认一致）
            .callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }
            .build()

        // Lets callers write ApiServiceLiveData() or ApiServiceLiveData(false). Each call builds a
        // new Retrofit and a new service proxy from the current baseUrl, while reusing the lazily
        // created OkHttpClient for that token mode. With withToken false, the client uses
        // HeaderNoTokenInterceptor and still passes requests through TokenInterceptor and
        // LoggingInterceptor.
        operator fun invoke(withToken: Boolean = true): ApiServiceLiveData =
            retrofit(withToken).create(ApiServiceLiveData::class.java)
    }
}
