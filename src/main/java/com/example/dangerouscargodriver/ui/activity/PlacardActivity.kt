/*
 * Shows a poster image whose address comes from the "image" intent extra, and lets the user save
 * the rendered image to the album or share that address through a sharing dialog. Loading waits
 * for layout, and saving captures the view's pixels instead of loading the image again.
 */
package com.example.dangerouscargodriver.ui.activity

import android.os.Bundle
import android.view.View
import androidx.core.view.drawToBitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.ActivityPlacardBinding
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ext.saveToAlbum
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.dialog.ShareCustomDialog
import com.example.dangerouscargodriver.utils.ShareUtils

class PlacardActivity : BaseAmazingActivity<ActivityPlacardBinding, BaseViewModel>(
    ActivityPlacardBinding::inflate
) {

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.title.headTitle.text = "海报预览"
        // Posting defers the Glide load until the view has been measured, so Glide gets a real
        // target size; a missing extra reaches Glide as null.
        vb.ivPlacard.post {
            intent.getStringExtra("image")?.logd()
            Glide.with(this)
                .load(intent.getStringExtra("image"))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(vb.ivPlacard)
        }
    }

    override fun initData() {

    }


    override fun initListener() {
        setOnClick(vb.flSave, vb.flShare)
    }


    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.fl_save -> {
                // drawToBitmap copies what the view shows at that moment, so saving before the
                // load finishes stores the placeholder state; the millisecond timestamp keeps file
                // names from separate saves apart.
                vb.ivPlacard.drawToBitmap().saveToAlbum(
                    this,
                    "vsj_" + System.currentTimeMillis() + ".jpg"
                )
                toast("已保存到相册")
            }

            R.id.fl_share -> {
                // The dialog is built on the first tap and kept in the field for later taps; its
                // lambdas read the "image" extra only when an action is chosen.
                if (mShareCustomDialog == null)
                    mShareCustomDialog = ShareCustomDialog({ ShareUtils.shareWechatFriendToImage(intent.getStringExtra("image")) } ,
                        null, { ShareUtils.shareWechatMomentsToImage(intent.getStringExtra("image")) } ,
                        null ,
                        null)
                mShareCustomDialog?.show(supportFragmentManager,"aaa")
            }

        }
    }

    var mShareCustomDialog : ShareCustomDialog? = null
}
