/*
 * Takes the remaining seconds, shows them on the detail screen as hours:minutes:seconds, and
 * reloads the order once the count reaches zero.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order

/**
 * 订单倒计时的UI更新逻辑
 */
internal class OrderCountdownListener(
    private val activity: MyNewOrderDetailInfoActivity
) : Function1<Int, Unit> {
    override fun invoke(value: Int) {
        // For 3725 seconds this gives 1 hour, 62 % 60 = 2 minutes and 125 % 60 = 5 seconds, shown
        // unpadded as 1:2:5.
        val hour = value / (60 * 60)
        val minute = value / 60 % 60
        val second = value % (60 * 60) % 60
        activity.vb.tvOrderTime.text =
            "还有" + hour + ":" + minute + ":" + second + "订单关闭"
        if (value == 0 ){
            activity.mViewModel.getOrderDetail(
                activity.intent.getIntExtra("order_id", 1),
                activity.intent.getIntExtra("current_user_type", 1)
            ) // 倒计时结束后重新获取订单详情
        }
    }
}
