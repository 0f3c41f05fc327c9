/*
 * Click handler for the wallet's bind-card tip item that opens WebActivity on the bind-card-type
 * web page.
 */
package com.example.dangerouscargodriver.ui.activity.bank.lian

import android.content.Intent
import android.view.View
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ui.activity.WebActivity

class BindCardClickListener(private val activity: LianLianPayWalletActivity) : (View) -> Unit {
    override fun invoke(it: View) {

        val intent = Intent(activity, WebActivity::class.java)

        // The token is read at click time, so the page receives whatever token is current then.
        intent.putExtra("Url" , "webview/#/bindCardType?version=4.7.10&token=${AuthController.Instance().getToken()}&appType=Android")

        activity.startActivity(intent)
    }
}
