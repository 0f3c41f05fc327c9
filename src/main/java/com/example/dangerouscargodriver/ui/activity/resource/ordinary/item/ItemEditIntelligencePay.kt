/*
 * Binds the date, payment form and expected price of one recognised listing from its InfoX.
 * payment_form 1 is treated as online and anything else as phone negotiation. The date and payment
 * fields only display values and pass taps to owner callbacks, while the price input writes its
 * parsed value back into InfoX. The service-fee line is built from mUserCommissionConfigModel,
 * which the owner sets.
 */
package com.example.dangerouscargodriver.ui.activity.resource.ordinary.item

import androidx.core.widget.doAfterTextChanged
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.InfoX
import com.example.dangerouscargodriver.bean.UserCommissionConfigModel
import com.example.dangerouscargodriver.ext.visibleOrGone
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 智能托运编辑：装货日期、支付方式（1 线上支付，2 电议）与期望运价（线上支付时填），线上支付时
 * 显示平台服务费
 */
class ItemEditIntelligencePay : DslAdapterItem() {

    init {
        itemLayoutId = R.layout.item_edit_intelligence_pay
    }

    private var infoX: InfoX? = null
    private var timeClick: (() -> Unit)? = null
    private var payClick: (() -> Unit)? = null
    var mUserCommissionConfigModel: UserCommissionConfigModel? = null

    fun setInfoX(infoX: InfoX) {
        this.infoX = infoX
    }

    fun setTvTimeClick(click: () -> Unit) {
        timeClick = click
    }

    fun setTvPayClick(click: () -> Unit) {
        payClick = click
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        val online = infoX?.payment_form == 1
        itemHolder.tv(R.id.tv_time)?.apply {
            // installTime is in seconds and is multiplied into milliseconds; zero or null leaves
            // the date blank. For example, 86400 is one day after the epoch, though the day shown
            // depends on the device time zone.
            text = infoX?.installTime?.takeIf { it > 0 }?.let { SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(it * 1000L)) }
            setOnClickListener { timeClick?.invoke() }
        }
        itemHolder.tv(R.id.tv_pay)?.apply {
            text = if (online) "线上支付" else "电议"
            setOnClickListener { payClick?.invoke() }
        }
        itemHolder.et(R.id.et_price)?.apply {
            visibleOrGone(online)
            // Text is reset only on full binds, so a payload bind does not move the cursor. A null
            // price shows empty.
            if (payloads.isEmpty()) setText(infoX?.expected_price?.toString())
            if (tag == null) {
                tag = "bound"
                // Text that does not parse, including empty text, stores null rather than 0.
                doAfterTextChanged { infoX?.expected_price = it.toString().toDoubleOrNull() }
            }
        }
        itemHolder.tv(R.id.tv_money)?.apply {
            val config = mUserCommissionConfigModel
            // Unit 1 shows a percent sign and any other unit shows yuan; for example, value 5 with
            // unit 1 reads "5%".
            text = "平台服务费：${config?.value}${if (config?.unit == 1) "%" else "元"}"
            // Shown only when payment is online and the config's status is 1.
            visibleOrGone(online && config?.status == 1)
        }
    }
}
