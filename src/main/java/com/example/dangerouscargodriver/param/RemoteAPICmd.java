package com.example.dangerouscargodriver.param;

/**
 * Volley 请求的命令号：sendHttpRequest 带上它，onHttpResponse / onHttpErrorResponse 按它区分回复
 */
public class RemoteAPICmd {
    public static final int REQUEST_V4_HOME_ATTR_LIST = 1001;
}
