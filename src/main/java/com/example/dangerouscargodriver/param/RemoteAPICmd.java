/*
 * Holds command numbers for Volley requests, grouped per API area by their leading digits, as in
 * the 92xx bank block. Each one pairs with the RemoteAPI path of the same name. A number must
 * differ from every other request a page sends, because replies are told apart only by it. The
 * class also holds two ids read from system properties and a static field that carries first-step
 * data between entry pages.
 */
package com.example.dangerouscargodriver.param;

import com.example.dangerouscargodriver.bean.CompanySettledONEBean;

/**
 * Volley 请求的命令号：sendHttpRequest 带上它，onHttpResponse / onHttpErrorResponse 按它区分回复
 */
public class RemoteAPICmd {
    public static final int REQUEST_V4_HOME_ATTR_LIST = 1001;

    // ==== user (UserApi) ====
    public static final int REQUEST_LOGIN = 3001;
    public static final int REQUEST_WXBINDPHONE = 3002;
    public static final int REQUEST_V4_MESSAGE = 3003;
    public static final int REQUEST_V4_STAFFLIST = 3004;
    public static final int REQUEST_V4_ROLELIST = 3005;

    /**
     * 微信开放平台的 AppID（登录、支付、客服）与企业微信的企业 ID（客服）：设置项，系统属性 wx.app.id、wx.corp.id
     */
    public static final String WXAPPID = System.getProperty("wx.app.id", "wx_app_id");
    /**
     * Like WXAPPID, this is read once when the class loads and falls back to the given default
     * string when the property is unset.
     */
    public static final String WXCORPID = System.getProperty("wx.corp.id", "wx_corp_id");
    // ==== end of user ====

    // ==== org (OrgApi) ====
    public static final int REQUEST_V4_STAFFDETAIL = 4001;
    public static final int REQUEST_V4_DELSTAFF = 4002;
    // ==== end of org ====

    // ==== coop ====
    public static final int REQUEST_V4_COOP_APPLY_DETAIL = 9101;
    public static final int REQUEST_V4_COOP_APPLY_HANDLE = 9102;
    // ==== end of coop ====

    // ==== bank (BankApi) ====
    public static final int REQUEST_V4_USER_GET_BANK_ACCOUNT = 9201;
    public static final int REQUEST_V4_ACC_TCANCEL_VERIFY = 9202;
    public static final int REQUEST_V4_PAY_MSG_ACCTCANCEL = 9203;
    public static final int REQUEST_V4_ACC_CANCELBANKACCOUNT = 9204;
    public static final int REQUEST_V4_VERIFY_FREE = 9205;
    public static final int REQUEST_V4_VERIFY_FREE_GET_CODE = 9206;
    public static final int REQUEST_V4_GET_TX_CODE = 9207;
    // ==== end of bank ====

    // ==== platform entry ====
    //企业入驻第二步点上一步时带回第一步的图片地址
    public static CompanySettledONEBean COMPANYSETTLEDONE = null;
    // ==== end of platform entry ====
}
