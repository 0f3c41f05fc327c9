/*
 * Shows a cancellation request's progress for one order and lets the user act on it. A preview
 * status comes from the passed `CancelInfo`. The backend's map from `orderCancelInfo` then
 * replaces it through `render()`. Button taps call `orderCancelHandle` with 1, 2 or 3. The handled
 * result is rendered again and the order list and work page are told to refresh. A load error
 * hides nothing but shows the empty view with the message.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.databinding.ActivityCancelOrderBinding
import com.example.dangerouscargodriver.databinding.ItemPagesRowBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.CancelOrderViewModel

/**
 * 取消进度：订单的取消申请由谁发起、处理到哪一步。申请方可以撤销申请，另一方可以同意或拒绝。
 * 打开时传 data（OrderListBean.CancelInfo，可为空）、order_id、current_user_type、bankAccountId。
 */
class CancelOrderActivity : BaseAmazingActivity<ActivityCancelOrderBinding, CancelOrderViewModel>({
    ActivityCancelOrderBinding.inflate(it)
}) {

    // Reads the extra whatever its stored type. An Int 12 and a String "12" both become 12, and
    // anything unparsable becomes null.
    private val orderId: Int? by lazy { intent.extras?.get("order_id")?.toString()?.toIntOrNull() }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "取消进度"
        vb.title.ibBack.setOnClickListener { finish() }
        //先用带来的取消信息显示，再以后台为准
        (intent.getSerializableExtra("data") as? OrderListBean.CancelInfo)?.let {
            // Preview only: "1" means a request is pending, and anything else shows no request.
            vb.tvStatus.text = if (it.is_cancelling == "1") "取消申请处理中" else "暂无取消申请"
        }
    }

    override fun initData() {
        // The backend result overrides the preview status as soon as it arrives.
        mViewModel.orderCancelInfo(orderId)
    }

    override fun initListener() {
        setOnClick(vb.tvLeft, vb.tvRight)
    }

    override fun createObserver() {
        mViewModel.cancelInfoLiveData.observe(this) { render(it) }
        mViewModel.errorLiveData.observe(this) {
            vb.tvEmpty.visible()
            // A null error message falls back to the "order missing or deleted" text.
            vb.tvEmpty.text = it ?: "订单不存在或已删除"
        }
        // The handle call returns fresh info, so the screen re-renders from it without another
        // load.
        mViewModel.handleLiveData.observe(this) {
            toast("处理成功")
            eventViewModel.refreshOrderList.value = ""
            eventViewModel.refreshWorkFragment.value = true
            render(it)
        }
    }

    private fun render(info: HashMap<String, Any?>) {
        vb.tvEmpty.gone()
        // `mine` is true only when the value is a number equal to 1, so a string "1" counts as
        // false.
        val mine = (info["mine"] as? Number)?.toInt() == 1
        val cancelling = info["is_cancelling"]?.toString() == "1"
        // Precedence: a pending request from this user, then a pending request from the other
        // side, then order status 60 shown as cancelled, otherwise no request.
        vb.tvStatus.text = when {
            cancelling && mine -> "已发起取消申请，等待对方处理"
            cancelling -> "对方申请取消订单，请处理"
            (info["order_status"] as? Number)?.toInt() == 60 -> "订单已取消"
            else -> "暂无取消申请"
        }
        // Rows are cleared before adding, so re-rendering after a handle does not duplicate them.
        vb.llInfo.removeAllViews()
        vb.llInfo.addRow("订单号", info["order_number"]?.toString())
        vb.llInfo.addRow("订单状态", info["order_status_name"]?.toString())
        // Applicant type "1", "2" and "3" map to driver, escort and cargo owner. Any other value
        // is null and shows "-".
        vb.llInfo.addRow("申请方", when (info["current_user_type"]?.toString()) {
            "1" -> "驾驶员"
            "2" -> "押运员"
            "3" -> "货主"
            else -> null
        })
        vb.llInfo.addRow("取消原因", info["reason"]?.toString())
        vb.llInfo.addRow("申请时间", info["apply_time"]?.toString())
        vb.llInfo.addRow("处理结果", info["result"]?.toString())
        vb.llInfo.addRow("处理时间", info["handle_time"]?.toString())
        // Both buttons start hidden, so with no pending request no action is possible.
        vb.tvLeft.gone()
        vb.tvRight.gone()
        if (cancelling) {
            vb.tvRight.visible()
            // The applicant sees only the withdraw button. The other side sees reject on the left
            // and agree on the right.
            if (mine) {
                vb.tvRight.text = "撤销申请"
            } else {
                vb.tvLeft.visible()
                vb.tvLeft.text = "拒绝"
                vb.tvRight.text = "同意取消"
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            vb.tvLeft.id -> mViewModel.orderCancelHandle(orderId, 2)
            // The right button's action follows its current label: the withdraw label sends 3,
            // otherwise 1. The left button always sends 2.
            vb.tvRight.id -> mViewModel.orderCancelHandle(orderId, if (vb.tvRight.text == "撤销申请") 3 else 1)
        }
    }

    private fun LinearLayout.addRow(title: String, content: String?) {
        val row = ItemPagesRowBinding.inflate(layoutInflater, this, false)
        row.tvTitle.text = title
        // Empty or null content shows "-" so every row keeps a value.
        row.tvContent.text = if (content.dlcIsNotEmpty()) content else "-"
        addView(row.root)
    }
}
