/*
 * Shows a goods-source detail fetched by the sgId extra. Each SgDetailBean emitted by
 * ResourceDetailViewModel is rendered as a route line, a status and a column of label/value rows
 * built by addRow. The share action asks ShareDialogViewModel for a poster for the same sgId, and
 * each emitted poster opens PlacardActivity with its image. An error emission shows the empty hint
 * with its text, and a later successful render hides it again.
 */
package com.example.dangerouscargodriver.ui.activity.order_now

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.SgDetailBean
import com.example.dangerouscargodriver.databinding.ActivityResourceDetailBinding
import com.example.dangerouscargodriver.databinding.ItemPagesRowBinding
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.PlacardActivity
import com.example.dangerouscargodriver.ui.dialog.ShareCustomDialog
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.ResourceDetailViewModel
import com.example.dangerouscargodriver.viewmodel.ShareDialogViewModel

/**
 * 货源详情。打开时传 sgId（String）；show 为 true 时显示底部的联系货主；type "1" 为普通货源；右上角分享货源海报。
 */
class ResourceDetailActivity :
    BaseAmazingActivity<ActivityResourceDetailBinding, ResourceDetailViewModel>({
        ActivityResourceDetailBinding.inflate(it)
    }) {

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "货源详情"
        vb.title.ibBack.setOnClickListener { finish() }
        // Hidden until render decides, so a failed load leaves the call bar hidden.
        vb.llBottom.gone()
        //分享：生成货源海报
        vb.title.tvHeadRight.text = "分享"
        vb.title.tvHeadRight.visible()
        vb.title.tvHeadRight.setOnClickListener {
            // The dialog gets a callback, not a result; the poster arrives through
            // generateSgPosterLiveData, observed in createObserver. A missing sgId is sent as an
            // empty string.
            ShareCustomDialog(generatePoster = { shareViewModel.generateSgPoster(intent.getStringExtra("sgId") ?: "") })
                .show(supportFragmentManager, "ShareCustomDialog")
        }
    }

    // Created lazily on first access; the share callback and the poster observer both use this one
    // instance.
    private val shareViewModel by lazy { ViewModelProvider(this)[ShareDialogViewModel::class.java] }

    override fun initData() {
        mViewModel.resourceDetail(intent.getStringExtra("sgId"))
    }

    override fun initListener() {
        setOnClick(vb.tvCall)
    }

    override fun createObserver() {
        mViewModel.sgDetailLiveData.observe(this) { render(it) }
        shareViewModel.generateSgPosterLiveData.observe(this) {
            startActivity(Intent(this, PlacardActivity::class.java).putExtra("image", it.poster))
        }
        mViewModel.errorLiveData.observe(this) {
            vb.tvEmpty.visible()
            vb.tvEmpty.text = it ?: "货源不存在或已删除"
        }
    }

    private fun render(detail: SgDetailBean) {
        vb.tvEmpty.gone()
        val base = detail.baseInfo
        val address = detail.addressInfo
        val payment = detail.paymentInfo
        // Missing parts print as empty, so with no address info the route reads " → ".
        vb.tvRoute.text = "${address?.fromCity ?: ""}${address?.fromTown ?: ""} → ${address?.toCity ?: ""}${address?.toTown ?: ""}"
        vb.tvStatus.text = detail.statusInfo?.sgStatusName
        // Rows are cleared first so a second emission replaces them instead of appending.
        vb.llInfo.removeAllViews()
        vb.llInfo.addRow("货源编号", base?.sgNumber)
        vb.llInfo.addRow("货物名称", base?.sgName)
        vb.llInfo.addRow("货物类别", base?.sgClassName)
        // The weight gets the 吨 suffix only when present; a null weight is handed to addRow as
        // null.
        vb.llInfo.addRow("货物重量", base?.sgWeight?.let { "${it}吨" })
        vb.llInfo.addRow("所需车型", base?.truckClassName)
        vb.llInfo.addRow("装货地址", "${address?.fromProvince ?: ""}${address?.fromCity ?: ""}${address?.fromTown ?: ""}${address?.fromInfo ?: ""}")
        vb.llInfo.addRow("卸货地址", "${address?.toProvince ?: ""}${address?.toCity ?: ""}${address?.toTown ?: ""}${address?.toInfo ?: ""}")
        vb.llInfo.addRow("装货时间", base?.loadStartTime)
        //没有运价的货源同货源大厅显示电议
        vb.llInfo.addRow("运费", if ((payment?.freight?.toDoubleOrNull() ?: 0.0) > 0) "${payment?.freight}元" else "电议")
        // Only "1" and "2" are mapped; any other form passes null to addRow.
        vb.llInfo.addRow("结算方式", when (payment?.paymentForm) {
            "1" -> "线上支付"
            "2" -> "线下支付"
            else -> null
        })
        // needInvoice must be exactly 1 to show yes; null or any other value shows no.
        vb.llInfo.addRow("是否开票", if (base?.needInvoice == 1) "是" else "否")
        vb.llInfo.addRow("备注", base?.remark)
        vb.llInfo.addRow("发布人", base?.createUserName)
        vb.llInfo.addRow("发布时间", base?.createTime)
        //自己发布的货源不显示联系货主
        vb.llBottom.visibleOrGone(
            intent.getBooleanExtra("show", false) && base?.isSelf != 1 && base?.createPhone.dlcIsNotEmpty()
        )
    }

    override fun onClick(v: View?) {
        if (v?.id == vb.tvCall.id) {
            // Uses the latest emitted detail, so with no detail or no phone the tap does nothing.
            // ACTION_DIAL only opens the dialer with the number filled in.
            val phone = mViewModel.sgDetailLiveData.value?.baseInfo?.createPhone ?: return
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
        }
    }

    // Inflates one label/value row into this layout; content that fails dlcIsNotEmpty is shown as
    // "-".
    private fun LinearLayout.addRow(title: String, content: String?) {
        val row = ItemPagesRowBinding.inflate(layoutInflater, this, false)
        row.tvTitle.text = title
        row.tvContent.text = if (content.dlcIsNotEmpty()) content else "-"
        addView(row.root)
    }
}
