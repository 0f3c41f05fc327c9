/*
 * This form records the carrier details for an order. Driver name, phone and freight are prefilled
 * from extras. The order id is shown from order_id. On submit, the fields are checked in order and
 * the first failure shows a toast. Otherwise one map goes to orderCarrierSave. A successful save
 * refreshes the order list and work page, then closes.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.outside

import android.os.Bundle
import android.view.View
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityEnterOneBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.utils.isPhoneRegex
import com.example.dangerouscargodriver.viewmodel.EnterOneViewModel

/**
 * 添加承运信息（type 2005）：为订单填写司机、手机号、车牌、押运员和运费。
 * 打开时传 order_id、current_user_type、driver_name、driver_phone、freight（已有的值预先填入）。
 */
class EnterOneActivity : BaseAmazingActivity<ActivityEnterOneBinding, EnterOneViewModel>({
    ActivityEnterOneBinding.inflate(it)
}) {

    // Any extra type is parsed via toString, so "12" and 12 both give 12. A missing or non-numeric
    // value gives null, and the header then shows "-".
    private val orderId: Int? by lazy { intent.extras?.get("order_id")?.toString()?.toIntOrNull() }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "添加承运信息"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.tvOrder.text = "订单ID：${orderId ?: "-"}"
        vb.etDriverName.setText(intent.getStringExtra("driver_name"))
        vb.etDriverPhone.setText(intent.getStringExtra("driver_phone"))
        vb.etFreight.setText(intent.getStringExtra("freight"))
    }

    override fun initData() {
    }

    override fun initListener() {
        setOnClick(vb.tvSubmit)
    }

    override fun createObserver() {
        // Any emission counts as success. A toast is shown and the lists are refreshed before
        // finishing.
        mViewModel.saveLiveData.observe(this) {
            toast("保存成功")
            eventViewModel.refreshOrderList.value = ""
            eventViewModel.refreshWorkFragment.value = true
            finish()
        }
    }

    override fun onClick(v: View?) {
        // Only the submit button is handled here, and other clicks return at once.
        if (v?.id != vb.tvSubmit.id) return
        val driver = vb.etDriverName.text.toString().trim()
        val phone = vb.etDriverPhone.text.toString().trim()
        val truckNo = vb.etTruckNo.text.toString().trim()
        // The checks stop at the first failure. Supercargo name and freight are optional and sent
        // as trimmed, possibly empty strings. order_id may be null, and type defaults to 2005.
        when {
            driver.isEmpty() -> toast("请输入司机姓名")
            !phone.isPhoneRegex() -> toast("请输入正确的司机手机号")
            truckNo.isEmpty() -> toast("请输入车牌号")
            else -> mViewModel.orderCarrierSave(
                mapOf(
                    "order_id" to orderId,
                    "type" to intent.getIntExtra("type", 2005),
                    "driver_name" to driver,
                    "driver_phone" to phone,
                    "truck_no" to truckNo,
                    "supercargo_name" to vb.etSupercargoName.text.toString().trim(),
                    "freight" to vb.etFreight.text.toString().trim()
                )
            )
        }
    }
}
