/*
 * Checks through the WeChat SDK whether WeChat is installed. If it is not, it shows a toast and
 * stops; otherwise it asks appViewModel for the customer-service link.
 */
package com.example.dangerouscargodriver.utils

import android.content.Context
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.param.RemoteAPICmd
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 企业微信客服
 */
object WxUtils {

    /**
     * 打开企业微信客服：没装微信时提示；否则取客服链接，取到后由 KfLinkSuccessHandler 打开客服会话
     */
    @JvmStatic
    fun wx(context: Context) {
        // The API object is a local used only to query isWXAppInstalled; it is neither registered
        // nor kept.
        val api = WXAPIFactory.createWXAPI(context, RemoteAPICmd.WXAPPID)
        if (!api.isWXAppInstalled) {
            toast("您的设备未安装微信客户端")
            return
        }
        appViewModel.getKfLink()
    }
}
