/*
 * Sets the payment day for an account-period order: the day of the following month on which the
 * carrier pays, limited to 1 to 28. The screen pre-fills the field from the passed `OrderListBean`
 * and validates on save. It then calls the view model. When saving succeeds, it asks the order
 * list to refresh and closes.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch

import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.databinding.ActivityAccountingConfigurationBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast

/**
 * 设置账期：账期结算的订单，承运方选次月几号付款（1-28）。打开时传 OrderListBean
 */
class AccountingConfigurationActivity :
    BaseAmazingActivity<ActivityAccountingConfigurationBinding, AccountingConfigurationViewModel>(ActivityAccountingConfigurationBinding::inflate) {

    /**
     * A safe cast, so a missing or wrong extra yields null. The screen still opens and `save` then
     * sends a null order id.
     */
    private val data: OrderListBean? by lazy { intent.getSerializableExtra("OrderListBean") as? OrderListBean }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "设置账期"
        vb.title.ibBack.setOnClickListener { finish() }
        // Pre-filled only when a payment day is already stored.
        data?.payment_info?.payment_days?.let { vb.etDay.setText(it.toString()) }
    }

    override fun initData() {
    }

    override fun initListener() {
        setOnClick(vb.tvSave)
    }

    override fun createObserver() {
        // `refreshOrderList` is posted an empty string; only the fact that it fires matters here.
        mViewModel.savedLiveData.observe(this) {
            toast("保存成功")
            eventViewModel.refreshOrderList.value = ""
            finish()
        }
    }

    override fun onClick(v: View?) {
        if (v?.id != vb.tvSave.id) return
        val day = vb.etDay.text.toString().trim().toIntOrNull()
        // Blank or non-numeric input becomes null and is rejected. So are "0" and "29". "15"
        // passes.
        if (day == null || day !in 1..28) {
            toast("请输入1-28号")
            return
        }
        mViewModel.save(data?.base_info?.order_id, day)
    }
}

/**
 * Sends the order id and day as a JSON body. On success it posts the returned order to
 * `savedLiveData`, which the activity observes.
 */
class AccountingConfigurationViewModel : BaseViewModel() {
    val savedLiveData = MutableLiveData<OrderListBean>()

    fun save(orderId: Int?, day: Int) = request({
        mApi.setOrderAccountPeriod(mapOf("order_id" to orderId, "payment_days" to day).getJsonRequestBody())
    }, {
        savedLiveData.value = it.data
    })
}
