/*
 * Opens a WeChat customer-service chat when a kf_link response arrives. It creates a WeChat API
 * client from the application context and app id, and checks the installed SDK level. Only at or
 * above the threshold does it fill in the corp id and url and send the request; otherwise nothing
 * happens.
 */
package com.example.dangerouscargodriver.base.viewmodel

import com.example.dangerouscargodriver.BaseApplication
import com.example.dangerouscargodriver.bean.CustomerServiceModel
import com.example.dangerouscargodriver.net.ResultResponse
import com.example.dangerouscargodriver.param.RemoteAPICmd
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.WXAPIFactory

internal object KfLinkSuccessHandler: (ResultResponse<CustomerServiceModel>) -> Unit {

    override fun invoke(it: ResultResponse<CustomerServiceModel>) {
        val req = WXOpenCustomerServiceChat.Req()
        val appid = RemoteAPICmd.WXAPPID
        val api = WXAPIFactory.createWXAPI(BaseApplication.getAppContext(), appid)
        val wxSdkVersion = api.wxAppSupportAPI
        // Minimum WeChat SDK level that supports opening the customer service chat
        if (wxSdkVersion >= 671090490) {
            req.corpId = RemoteAPICmd.WXCORPID
            // If data or kf_link is null, url is set to null and the request is still sent.
            req.url = it.data?.kf_link
            api.sendReq(req)
        }
    }
}
