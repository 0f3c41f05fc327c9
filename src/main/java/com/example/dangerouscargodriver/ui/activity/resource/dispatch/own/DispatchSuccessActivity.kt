/*
 * This is the success page shown after an order is dispatched. On creation it shows content and
 * asks the work page to refresh. The user can open the order's detail, which also closes this
 * page, or just close it. Subclasses change only the message.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.own

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.dangerouscargodriver.databinding.ActivityDispatchSuccessBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.MyNewOrderDetailInfoActivity

/**
 * 派单成功：可去看这个订单（order_id），或回到工作台
 */
open class DispatchSuccessActivity : AppCompatActivity() {

    /**
     * This is open so subclasses such as CarrierSuccessActivity can supply their own message.
     */
    open val content = "派单成功，已通知承运方"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val vb = ActivityDispatchSuccessBinding.inflate(layoutInflater)
        setContentView(vb.root)
        vb.title.headTitle.text = "派单成功"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.tvContent.text = content
        // The refresh is posted as soon as the page opens, whichever button is used next.
        eventViewModel.refreshWorkFragment.value = true
        // The order_id extra is preferred, then orderId, then 0.
        val orderId = intent.getIntExtra("order_id", intent.getIntExtra("orderId", 0))
        vb.tvOrder.setOnClickListener {
            // The detail page is opened with current_user_type 3, and this page closes so back
            // does not return to it.
            startActivity(Intent(this, MyNewOrderDetailInfoActivity::class.java)
                .putExtra("order_id", orderId).putExtra("current_user_type", 3))
            finish()
        }
        vb.tvBack.setOnClickListener { finish() }
    }
}
