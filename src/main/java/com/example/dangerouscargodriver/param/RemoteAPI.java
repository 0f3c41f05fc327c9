package com.example.dangerouscargodriver.param;

/**
 * Volley 接口（HttpRequestActivity.sendHttpRequest）的地址，相对于接口地址的设置
 * （ApiServiceLiveData.baseUrl，系统属性 api.base.url），与 Retrofit 接口是同一个后台、同一套路径。
 */
public class RemoteAPI {
    //属性列表（首页筛选的货物种类）
    public static final String REQUEST_V4_HOME_ATTR_LIST = "v4/home/attr_list";

    // ==== user (UserApi) ====
    //登录：手机号 + 短信验证码（phone、dx_code），或微信授权 code（wx_code）
    public static final String REQUEST_LOGIN = "v4/user/login";
    //微信登录后绑定手机号（bind_sign、phone、dx_code）
    public static final String REQUEST_WXBINDPHONE = "v4/user/wx_bind_phone";
    //消息通知列表（page、type：1 订单消息 2 系统通知）
    public static final String REQUEST_V4_MESSAGE = "v4/user/message_list";
    //人员列表（list_type、role_id、staff_status、dept_id、keyword）
    public static final String REQUEST_V4_STAFFLIST = "v4/user/staff_list";
    //角色列表（withAdmin、withAssistance）
    public static final String REQUEST_V4_ROLELIST = "v4/user/role_list";
    // ==== end of user ====

    // ==== org (OrgApi) ====
    //人员详情（staff_id）：baseInfo、certInfo
    public static final String REQUEST_V4_STAFFDETAIL = "v4/org/staff_detail";
    //删除人员（staff_id）
    public static final String REQUEST_V4_DELSTAFF = "v4/org/del_staff";
    // ==== end of org ====

    // ==== coop ====
    //合作申请详情（apply_id）：申请企业、联系人、被申请企业、说明、状态，can_handle 本人能否处理
    public static final String REQUEST_V4_COOP_APPLY_DETAIL = "v4/coop/apply_detail";
    //处理合作申请（apply_id、status：2 同意 3 拒绝）
    public static final String REQUEST_V4_COOP_APPLY_HANDLE = "v4/coop/apply_handle";
    // ==== end of coop ====

    // ==== bank (BankApi) ====
    //我的银行卡（第一张绑定的卡，没有时 card_num 为空）
    public static final String REQUEST_V4_USER_GET_BANK_ACCOUNT = "v4/user/bank_account";
    //能否注销银行卡（id，不带时为第一张卡）
    public static final String REQUEST_V4_ACC_TCANCEL_VERIFY = "v4/bank/cancel_verify";
    //注销银行卡的短信验证码
    public static final String REQUEST_V4_PAY_MSG_ACCTCANCEL = "v4/bank/cancel_code";
    //注销银行卡（code）
    public static final String REQUEST_V4_ACC_CANCELBANKACCOUNT = "v4/bank/cancel_card";
    //银行卡安全验证（code）
    public static final String REQUEST_V4_VERIFY_FREE = "v4/bank/verify_free";
    //银行卡安全验证的短信验证码
    public static final String REQUEST_V4_VERIFY_FREE_GET_CODE = "v4/bank/verify_free_code";
    //提现的短信验证码（id：银行卡，amount）
    public static final String REQUEST_V4_GET_TX_CODE = "v4/bank/tx_code";
    // ==== end of bank ====
}
