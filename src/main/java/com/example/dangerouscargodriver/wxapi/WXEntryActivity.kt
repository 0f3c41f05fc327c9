/*
 * Receives WeChat's callbacks. Each delivered intent, the first or a later one, is handed to the
 * SDK, and the activity finishes right after, so it does not stay on screen.
 */
package com.example.dangerouscargodriver.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.example.dangerouscargodriver.bean.WXEventBean
import com.example.dangerouscargodriver.param.RemoteAPICmd
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * 微信的回调页：微信授权（LogInActivity 发出的 SendAuth）后由微信打开，
 * 授权成功时把 code 以粘性事件 WXEventBean 发给登录页，然后关闭。
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * Created in onCreate and reused in onNewIntent, which Android calls only after onCreate has
     * run.
     */
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, RemoteAPICmd.WXAPPID, false)
        api.handleIntent(intent, this)
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Updates getIntent, so later reads see the newest intent rather than the one that created
        // the activity.
        setIntent(intent)
        api.handleIntent(intent, this)
        finish()
    }

    /**
     * Requests sent from WeChat to the app are ignored.
     */
    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        //用户拒绝或取消授权时不发事件，仍留在登录页
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The event is sticky, so a subscriber that registers after the post still receives
            // the code.
            EventBus.getDefault().postSticky(WXEventBean().apply { code = resp.code })
        }
    }
}
