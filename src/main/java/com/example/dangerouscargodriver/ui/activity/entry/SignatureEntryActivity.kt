/*
 * Shows a handwriting pad turned 90 degrees so that it fills the screen below the title bar, then
 * uploads what was drawn. initView sets the rotation and waits for layout before it sizes the pad
 * and attaches the button handlers. Saving passes the pad's bitmap to the view model.
 * createObserver handles the value that signatureLiveData emits: it publishes that value to the
 * shared event view model, stores it through MMKVUtils and closes the screen.
 */
package com.example.dangerouscargodriver.ui.activity.entry

import android.os.Bundle
import android.view.View
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.utils.MMKVUtils
import com.example.dangerouscargodriver.databinding.ActivitySignatureEntryBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.viewmodel.SignatureEntryViewModel

/**
 * @description：签名录入
 */
class SignatureEntryActivity :
    BaseAmazingActivity<ActivitySignatureEntryBinding, SignatureEntryViewModel>(
        ActivitySignatureEntryBinding::inflate
    ) {

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "签名录入"
        vb.title.ibBack.setOnClickListener {
            finish();
        }
        vb.llRota.rotation = 90F
        // The parent's width and height are only known after layout, so the sizing and click
        // handlers run in a posted block. Before layout these sizes would read as zero.
        vb.llRota.post {
            val pw: Int = (vb.llRota.parent as View).width
            val ph: Int = (vb.llRota.parent as View).height - vb.title.rlHead.height
            logd("pw $pw  ----ph $ph+++++++++++++")
            // 旋转后宽高互换，并平移回父布局内
            vb.llRota.layoutParams.width = ph
            // Rotation does not change layout bounds, so the pad's width is given the available
            // height and its height the parent's width.
            vb.llRota.layoutParams.height = pw
            // Assigning the params back makes the view lay itself out again with the new size.
            vb.llRota.layoutParams = vb.llRota.layoutParams
            // Rotation happens about the view's centre, so the shift moves that centre to the
            // centre of the visible area. For example, with pw 1080 and ph 1800 the view is 1800
            // by 1080, translationX is -360 and translationY is 360.
            vb.llRota.translationX = -(ph - pw).div(2).toFloat()
            vb.llRota.translationY = -(pw - ph).div(2).toFloat()
            vb.tvClose.setOnClickListener {
                vb.handwriting.redo()
            }
            vb.tvSave.setOnClickListener {
                val bitmap = vb.handwriting.bitmap


                // The result comes back through signatureLiveData, which createObserver handles.
                mViewModel.uploadImage(bitmap)
            }

        }
    }

    override fun createObserver() {
        mViewModel.signatureLiveData.observe(this){
            eventViewModel.signatureUrlEvent.value = it
            MMKVUtils.setSignatureFile(it)
            finish()
        }
    }

    override fun initListener() {

    }

    override fun onClick(v: View) {


    }
}
