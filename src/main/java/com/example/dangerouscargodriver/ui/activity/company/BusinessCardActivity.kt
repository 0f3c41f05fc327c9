/*
 * Shows a company's name and image taken from intent extras and offers two actions on the card.
 * Clicks on flSave and tvWx are registered through setOnClick and both arrive in onClick, which
 * picks the action by view id. One action saves clBg as a JPEG to the album, and the other shares
 * a title, link and image through ShareUtils.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.os.Bundle
import android.view.View
import androidx.core.view.drawToBitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.ActivityBusinessCardBinding
import com.example.dangerouscargodriver.ext.saveToAlbum
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.utils.ShareUtils

/**
 * 企业名片界面
 */
class BusinessCardActivity : BaseAmazingActivity<ActivityBusinessCardBinding, BaseViewModel>(ActivityBusinessCardBinding::inflate) {
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "企业名片"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        // The "company" extra is used both for this label and as the share title below;
        // getStringExtra gives null when the launcher omits it.
        vb.tvName.text = intent.getStringExtra("company")
        Glide.with(this)
            .load(intent.getStringExtra("image_url"))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(vb.ivImage)

    }
    override fun initData() {

    }

    override fun initListener() {
        setOnClick(vb.flSave,vb.tvWx)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.fl_save -> {
                // Captures clBg as currently drawn; the file name includes the current
                // milliseconds, so repeated saves get different names.
                vb.clBg.drawToBitmap().saveToAlbum(this,"vsj_${System.currentTimeMillis()}.jpg")
                "已保存到相册".toast()
            }
            R.id.tv_wx -> {
                // The link carries the "co_id" int extra, which becomes 0 when absent.
                ShareUtils.shareOneKeyShareTitleLinkImageUrl(intent.getStringExtra("company"), "/enterpriseConfig/enterprisePortal/enterprisePortalDetail/enterprisePortalDetail?co_id="+intent.getIntExtra("co_id",0),"https://cdn.cargo-portal.example/image/Public/Images/upload/2339/2209/f732135ed2e5037460f57d3db33fd746.png")

            }
        }
    }
}
