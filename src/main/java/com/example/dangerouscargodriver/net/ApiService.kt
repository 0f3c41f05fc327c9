package com.example.dangerouscargodriver.net

import com.example.dangerouscargodriver.bean.BankAccount
import com.example.dangerouscargodriver.bean.DeptModel
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Java 页面用的接口（Retrofit），每个方法返回 Call<ResultResponse<T>>，交给 HttpClient.request。
 * 接口随调用它们的页面加入。
 */
interface ApiService {

    // ==== user (UserApi) ====

    //手机号登录的短信验证码（phone、token：安全验证给的 token）
    @POST("v4/user/login_code")
    fun getLoginCode(@Body body: RequestBody): Call<ResultResponse<Any>>

    //微信登录绑定手机号的短信验证码（phone）
    @POST("v4/user/wx_bind_phone_code")
    fun getWxBindPhoneCode(@Body body: RequestBody): Call<ResultResponse<Any>>

    //消息已读：一条（id）或一类全部（type）
    @POST("v4/user/read_message")
    fun readMessage(@Body body: RequestBody): Call<ResultResponse<Any>>

    //本企业的部门列表
    @POST("v4/user/dept_list")
    fun deptList(@Body body: RequestBody): Call<ResultResponse<BasePagination<DeptModel>>>

    //绑定的银行账户（没有绑定时 card_num 为空）
    @POST("v4/user/bank_account")
    fun getBankAccount(@Body body: RequestBody): Call<ResultResponse<BankAccount>>

    // ==== end of user ====

    // ==== bank (BankApi) ====

    //银行卡钱包提现（id：钱包，amount，code：短信验证码）：未支付
    @POST("v4/bank/withdraw")
    fun withdraw(@Body body: com.alibaba.fastjson.JSONObject): Call<ResultResponse<com.alibaba.fastjson.JSONObject>>

    // ==== end of bank ====

    // ==== page (PageApi) ====

    //企业入驻申请（带 audit_id 为修改）：返回 audit_id
    @POST("v4/page/company_settled")
    fun companySettled(@Body body: RequestBody): Call<ResultResponse<com.example.dangerouscargodriver.bean.GoodsBean>>

    // ==== end of page ====
}
