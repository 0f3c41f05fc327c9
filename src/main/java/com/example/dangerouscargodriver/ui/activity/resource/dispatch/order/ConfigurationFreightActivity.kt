/*
 * Shows an order's pound slips (weighing receipts) and its freight, in one of two modes chosen by
 * the boolean "payType" intent extra: pay mode opens an online payment dialog, and confirm mode
 * lets the user edit the amount, edit or reject the pound slips, or confirm them. initData reads
 * the OrderListBean from the intent and asks the view model for the pound list. The pound-list
 * observer fills the total weight and amount and rebuilds the list with one title row and one row
 * per receipt; onRestart fetches the list again. A true status-update result, or a matching named
 * close event, finishes the screen.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.dslItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.databinding.ActivityPoundListUploadBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.dialog.PaymentOnlineDialog
import com.example.dangerouscargodriver.ui.dialog.PoundRejectDialog
import com.example.dangerouscargodriver.viewmodel.ConfigurationFreightViewModel

/**
 * 支付运费和确认磅单
 */
class ConfigurationFreightActivity : BaseAmazingActivity<ActivityPoundListUploadBinding, ConfigurationFreightViewModel>(
    ActivityPoundListUploadBinding::inflate
) {

    /**
     * Filled from the intent in initData; most later steps read the order id and payment info from
     * it.
     */
    var data: OrderListBean? = null
    var dslAdapter = DslAdapter()


    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "配置运费"
        vb.title.ibBack.setOnClickListener {
            finish()
        }

        // Pay mode hides cancel and edit and locks the amount, so the payment dialog gets the
        // freight without user changes.
        val payType = intent.getBooleanExtra("payType", false)// 作为支付
        if (payType) {
            vb.tvCancel.gone()
            vb.tvUp.text = "支付运费"
            vb.ivEdit.gone()
            vb.etMoney.isEnabled = false
        } else {
            vb.ivEdit.visible()
            vb.tvUp.text = "确认磅单"
            vb.tvCancel.visible()
        }

        vb.rvDsl.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        vb.rvDsl.adapter = dslAdapter
    }

    override fun initData() {
        // A freight_unit of "1" is shown as yuan per ton; any other value, including null, is
        // shown as yuan per trip.
        data = intent.getSerializableExtra("OrderListBean") as OrderListBean?
        vb.tvFreight.text =
            "${data?.payment_info?.freight}${if (data?.payment_info?.freight_unit == "1") "元/吨" else "元/趟"}"
        mViewModel.getOrderPoundList(data?.base_info?.order_id!!)
    }

    /**
     * The safe-call chain skips the request when no order id is known, unlike initData.
     */
    override fun onRestart() {
        super.onRestart()
        // 修改磅单回来后重新取磅单
        data?.base_info?.order_id?.let { mViewModel.getOrderPoundList(it) }
    }

    override fun createObserver() {
        // Runs on every new pound list, so each refetch resets the amount field and rebuilds the
        // rows.
        mViewModel.orderPoundListModelLiveData.observe(this) {
            vb.tvWeight.text = "${it.unload_weight_sum}吨"
            // Pay mode shows the server's freight as it is; confirm mode may compute it locally.
            if (intent.getBooleanExtra("payType", false)) {
                vb.etMoney.setText(it.freight)
            } else {
                if (data?.payment_info?.freight_unit == "1") {
                    logd("单价 " + data?.payment_info?.freight?.toDoubleOrNull() + " 运费" + it.freight?.toDoubleOrNull() + "--------------------------")
                    // Per-ton pricing multiplies the unit price by the unloaded total, e.g.
                    // freight "50" and unload_weight_sum "30" give "1500.0"; a missing or
                    // non-numeric value counts as 0.0.
                    vb.etMoney.setText(((data?.payment_info?.freight?.toDoubleOrNull() ?: 0.0) * (it.unload_weight_sum?.toDoubleOrNull() ?: 0.0)).toString())
                } else {
                    vb.etMoney.setText(it.freight)
                }
            }

            val picList = ArrayList<String>()
            // clearItems comes first so that a refetch replaces the rows instead of adding to
            // them.
            dslAdapter.render {
                clearItems()
                dslItem(R.layout.item_title) {
                    itemBindOverride = ConfigurationFreightTitleRender
                }
                it.list?.forEachIndexed { index, item ->
                    dslItem(R.layout.item_pound) {
                        // Passes the list model so the row can tell first, middle and last, and
                        // passes the adapter item so the row can set its divider.
                        itemBindOverride = ConfigurationFreightPoundRender(
                            item, index, it, this, this@ConfigurationFreightActivity
                        )
                    }
                    picList.add(item.receipt)
                }
            }

        }

        // Only a true result closes the screen and posts an empty string to refreshOrderList,
        // asking the order list to reload.
        mViewModel.updateOrderStatusLiveData.observe(this) {
            if (it) {
                finish()
                eventViewModel.refreshOrderList.value = ""
            }
        }

        // Closes when the payment dialog or this screen is named in a shared close event.
        eventViewModel.namedCloseActivity.observe(this) {
            if (it == "PaymentOnlineDialog" || it == "ConfigurationFreightActivity") {
                finish()
            }
        }

    }

    override fun initListener() {
        setOnClick(
            vb.tvCancel,
            vb.tvUp,
            vb.ivEdit
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.iv_edit -> {// 修改磅单
                // Does nothing until a pound list has loaded, because the edit screen is given the
                // loaded model.
                val pound = mViewModel.orderPoundListModelLiveData.value ?: return
                startActivity(Intent(this, PoundEditActivity::class.java).apply {
                    putExtra("order_id", this@ConfigurationFreightActivity.data?.base_info?.order_id)
                    putExtra("OrderPoundListModel", pound)
                    putExtra("title", "修改磅单")
                })
            }

            R.id.tv_cancel -> {// 驳回磅单
                // Rejection goes through the dialog with status code 1037, unlike the 1036 sent on
                // confirm.
                PoundRejectDialog().newInstance(
                    data?.base_info?.order_id!!,
                    data?.base_info?.current_user_type!!, 1037
                )
                    .show(supportFragmentManager, "PoundRejectDialog")
            }

            R.id.tv_up -> { //支付运费||确认磅单
                if (intent.getBooleanExtra("payType", false)) {
                    // The payment amount comes from payment_info.freight_final, not from the
                    // amount field.
                    PaymentOnlineDialog().newInstance(
                        null,
                        data?.payment_info?.card_name,
                        data?.payment_info?.card_tel_no,
                        data?.payment_info!!.freight_final.toString(),
                        null,
                        1020,
                        data?.base_info!!.order_id,
                        data?.base_info!!.current_user_type,
                        40, false,
                        payee_channel = data?.payment_info?.payee_channel,
                        payee_bank_account_id = data?.payment_info?.payee_bank_account_id
                    ).show(supportFragmentManager, "PaymentOnlineDialog")
                } else {
                    // Text that is not a number counts as 0.0 and is rejected; e.g. "0.005" and
                    // "abc" fail, "12.5" passes.
                    if ((vb.etMoney.text.toString().toDoubleOrNull() ?: 0.0) !in (0.01..10000000.0)) {
                        toast("输入金额限制在0.01-10000000")
                    } else {
                        // Confirms the pound slips with status 1036, sending the typed amount as
                        // text rather than as a parsed number.
                        mViewModel.updateOrderStatus(
                            data?.base_info?.order_id!!,
                            data?.base_info?.current_user_type!!,
                            1036, vb.etMoney.text.toString()
                        )
                    }
                }
            }
        }
    }


}
