/*
 * Shows one product: initData requests the detail for the goods_id extra, and the observer loads
 * its image and fills the name and description when the LiveData emits. The make button opens the
 * purchasing screen with the id and name of the last loaded detail.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityProductDetailsBinding
import com.example.dangerouscargodriver.viewmodel.ProductDetailsViewModel

class ProductDetailsActivity :
    BaseAmazingActivity<ActivityProductDetailsBinding, ProductDetailsViewModel>(ActivityProductDetailsBinding::inflate) {
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "产品详情"

        vb.title.ibBack.setOnClickListener {
           finish()
        }
    }

    override fun initData() {
        // A missing goods_id extra gives 0, which is still requested.
        mViewModel.portalGoodsDetail(intent.getIntExtra("goods_id",0))
    }

    override fun createObserver() {
        mViewModel.portalGoodsDetailLiveData.observe(this) {
            // Disk caching covers both the source image and resized versions.
            Glide.with(this).load(it.goods_image).diskCacheStrategy(DiskCacheStrategy.ALL).into(vb.ivImage)

            vb.tvProductName.text = it.goods_name
            vb.tvContent.text = it.goods_detail
        }
    }

    override fun initListener() {
        setOnClick(vb.tvMake)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_make -> {
                // Both extras come from the current LiveData value, so tapping before the detail
                // loads sends null for each.
                startActivity(Intent(this,ProductPurchasingActivity::class.java)
                    .putExtra("goods_id",mViewModel.portalGoodsDetailLiveData.value?.goods_id)
                    .putExtra("goods_name",mViewModel.portalGoodsDetailLiveData.value?.goods_name))
            }
        }
    }
}
