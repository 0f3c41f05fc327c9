/*
 * Shows a bottom sheet of share options, where each target appears only if its click lambda was
 * given, plus an optional text preview. initView sets visibility and listeners from the
 * constructor arguments. createObserver closes the sheet when the app-wide event view model
 * reports a completed share.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.os.Bundle
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseBottomDialogFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.DialogShareCustomBottomBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * Every argument defaults to null, and a null lambda hides its entry instead of showing a button
 * that does nothing.
 */
class ShareCustomDialog(
    private val shareWechatClick: (() -> Unit)? = null,
    private val shareDangerousBlogClick: (() -> Unit)? = null,
    private val shareMomentClick: (() -> Unit)? = null,
    private val generatePoster: (() -> Unit)? = null,
    private val content: String? = null,
) : BaseBottomDialogFragment<BaseViewModel, DialogShareCustomBottomBinding>(
    DialogShareCustomBottomBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 将布局样式设置为 BottomSheetDialog
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.ivClose.setOnClickListener {
            dismiss()
        }
        //分享微信
        vb.tvWechat.visibleOrGone(shareWechatClick != null)
        if (shareWechatClick != null)
            vb.tvWechat.setOnClickListener { shareWechatClick() }

        //分享微信朋友圈
        vb.tvMoment.visibleOrGone(shareMomentClick != null)
        if (shareMomentClick != null)
            vb.tvMoment.setOnClickListener { shareMomentClick() }

        //分享至危化干线日志
        vb.tvDangerousBlog.visibleOrGone(shareDangerousBlogClick != null)
        if (shareDangerousBlogClick != null)
            vb.tvDangerousBlog.setOnClickListener { shareDangerousBlogClick() }

        //生成海报分享
        vb.tvImage.visibleOrGone(generatePoster != null)
        if (generatePoster != null)
            vb.tvImage.setOnClickListener { generatePoster() }

        //分享内容，为空时隐藏
        vb.tvContent.visibleOrGone(dlcIsNotEmpty(content))
        // The text is set even when the view is hidden; for null content the view stays gone.
        vb.tvContent.text = content
    }

    override fun createObserver() {
        // Tied to viewLifecycleOwner, so nothing is delivered after the view is destroyed. Each
        // emission shows a success toast and closes the dialog.
        eventViewModel.dismissSharDialog.observe(viewLifecycleOwner) {
            toast("分享成功")
            dismiss()
        }
    }
}
