/*
 * Shows a full-width notice that the user cannot cancel by tapping outside or pressing back. One
 * sentence of its text is colored. The OK button closes it, and the customer-service area calls
 * WxUtils.wx.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import androidx.core.content.ContextCompat
import com.drake.spannable.replaceSpan
import com.drake.spannable.span.HighlightSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseDialogFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.DialogOnlineErrorBinding
import com.example.dangerouscargodriver.utils.WxUtils
import java.util.Objects

class DialogOnlineError :
    BaseDialogFragment<BaseViewModel, DialogOnlineErrorBinding>(DialogOnlineErrorBinding::inflate) {

    /**
     * Nothing is observed here, because this dialog reads no data from the view model.
     */
    override fun createObserver() {
    }

    /**
     * Widens the window to the screen width, keeps its current height and clears the default
     * background.
     */
    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        dialog!!.window!!.setLayout(dm.widthPixels, dialog!!.window!!.attributes.height)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * The key listener returns true for KEYCODE_BACK, which consumes back presses; together with
     * the two cancel settings, tvOk is left as the way to close the dialog.
     */
    override fun initView(savedInstanceState: Bundle?) {
        //点击外部不消失
        Objects.requireNonNull(dialog)?.setCancelable(false)
        //空白处不能取消
        dialog!!.setCanceledOnTouchOutside(false)
        //屏蔽返回键
        dialog!!.setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK }

        // replaceSpan looks for the exact substring in the content and wraps it in a HighlightSpan
        // with the color from R.color.color_FF7F2F; if the wording of either string changes so
        // they no longer match, no highlight is applied.
        vb.tvContent.text =
            "尊敬的危司机家人，人行正在开展新一轮的银行内部合规性自检自查活动，自检自查期间，交易场景（开户、充值、交易）将受限，提现正常，预计检查时间两周左右，具体待人行检查完成后我们将第一时间恢复服务，给您带来的不便，望见谅。"
                .replaceSpan("交易场景（开户、充值、交易）将受限，提现正常，预计检查时间两周左右，") { _ ->
                    arrayOf(
                        HighlightSpan(ContextCompat.getColor(requireContext(), R.color.color_FF7F2F)) { _ ->
                            //点击事件

                        }
                    )
                }

        vb.tvOk.setOnClickListener {
            dismiss()
        }

        // This hands the current context to WxUtils.wx to reach customer service and leaves the
        // dialog open.
        vb.flCustomerService.setOnClickListener {
            WxUtils.wx(requireContext())
        }
    }
}
