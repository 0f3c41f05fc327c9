/*
 * A form for ordering one product. It shows the goods name from the intent, keeps a live
 * remark-length counter and submits the contact phone and remarks through the view model. The
 * order is sent only after the phone text passes contactPersonVerification. Any emission from
 * orderPortalGoodsLiveData is treated as success, which shows a toast and closes the screen.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityProductPurchasingBinding
import com.example.dangerouscargodriver.ext.contactPersonVerification
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.viewmodel.ProductPurchasingViewModel

class ProductPurchasingActivity :
    BaseAmazingActivity<ActivityProductPurchasingBinding, ProductPurchasingViewModel>(
        ActivityProductPurchasingBinding::inflate
    ) {

    /**
     * getIntExtra always returns an Int, so this is never null despite its type, and it is 0 when
     * the extra is absent.
     */
    val goodsId: Int? by lazy { intent.getIntExtra("goods_id", 0) }
    /**
     * A missing name becomes an empty string, so the label and the order never receive null.
     */
    private val goodsName by lazy { intent.getStringExtra("goods_name").orEmpty() }
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "产品采购"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.tvProduct.text = goodsName
        vb.etRemarks.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The counter only displays the length, for example 37 typed characters show
                // "37/500", and the limit itself is not enforced here.
                vb.tvLength.text = "${s?.length ?: 0}/500"
            }
        })
    }

    override fun initData() {
    }

    override fun initListener(){
        // Taps on both views go to onClick, which dispatches on the view id.
        setOnClick(vb.tvCancel, vb.tvSubmit)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> {
                finish()
            }
            R.id.tv_submit -> {
                // If verification fails, nothing is sent and the screen stays open.
                if (vb.etPhone.text.contactPersonVerification()){
                    mViewModel.orderPortalGoods(goodsId, goodsName, vb.etPhone.text.toString(), vb.etRemarks.text.toString())
                }
            }
        }
    }

    override fun createObserver() {
        mViewModel.orderPortalGoodsLiveData.observe(this) {
            toast("提交采购成功")
            finish()
        }
    }
}
