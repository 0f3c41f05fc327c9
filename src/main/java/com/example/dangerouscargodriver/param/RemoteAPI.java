package com.example.dangerouscargodriver.param;

/**
 * Volley 接口（HttpRequestActivity.sendHttpRequest）的地址，相对于接口地址的设置
 * （ApiServiceLiveData.baseUrl，系统属性 api.base.url），与 Retrofit 接口是同一个后台、同一套路径。
 */
public class RemoteAPI {
    //属性列表（首页筛选的货物种类）
    public static final String REQUEST_V4_HOME_ATTR_LIST = "v4/home/attr_list";
}
