/*
 * Shows the outcome of a mall payment read from the "MallPayWalletModel" extra. initView fills the
 * amount and payment channel; onClick either opens the order details for that order and closes, or
 * just closes.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.MallPayWalletModel
import com.example.dangerouscargodriver.databinding.ActivityMallPaymentSuccessBinding

/**
 * 商城订单支付成功："MallPayWalletModel" 为支付结果（订单、金额、支付方式）；可查看订单或返回
 */
class MallPaymentSuccessActivity :
    BaseAmazingActivity<ActivityMallPaymentSuccessBinding, BaseViewModel>(ActivityMallPaymentSuccessBinding::inflate) {

    /**
     * Read once on first use; a missing extra gives null, and every field then falls back to empty
     * text or 0.
     */
    private val model by lazy { intent.getSerializableExtra("MallPayWalletModel") as MallPayWalletModel? }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "支付成功"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.tvMoney.text = model?.v_mall_order_amount ?: ""
        vb.tvPaymentChannel.text = model?.payment_channel_name ?: ""
    }

    override fun initData() {
    }

    override fun initListener() {
        setOnClick(vb.tvOrder, vb.tvBack)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_order -> {
                startActivity(
                    Intent(this, MallOrderDetailsActivity::class.java)
                        .putExtra("orderId", model?.v_mall_order_id ?: 0)
                )
                // This screen is closed, so going back from the details skips it.
                finish()
            }
            R.id.tv_back -> finish()
        }
    }
}
