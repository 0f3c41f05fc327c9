/*
 * Shows a full-width consent dialog whose body text has two tappable, highlighted agreement
 * titles. Each title opens ShowHtmlActivity with a different "type" extra. Agreeing runs the
 * optional agreeClick callback and then dismisses the dialog, while disagreeing or closing only
 * dismisses it. Window sizing is done in onStart, and the click handlers and spans are wired in
 * initView.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import androidx.core.content.ContextCompat
import com.drake.spannable.replaceSpan
import com.drake.spannable.span.HighlightSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseDialogFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.DialogPrivateLoginBinding
import com.example.dangerouscargodriver.ui.activity.log_in.ShowHtmlActivity

class PrivateLoginDialog(
    var agreeClick: (() -> Unit)? = null
) : BaseDialogFragment<BaseViewModel, DialogPrivateLoginBinding>(
    DialogPrivateLoginBinding::inflate
) {

    /**
     * By onStart the dialog window exists, so its width is set to the display width in pixels. The
     * height stays at whatever the window attributes already hold.
     */
    override fun onStart() {
        super.onStart()
        val wm = requireActivity().windowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        dialog!!.window!!.setLayout(
            dm.widthPixels,
            dialog!!.window!!.attributes.height
        )

        //取消黑色背景
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.tvDisagree.setOnClickListener {
            dismiss()
        }

        vb.icClose.setOnClickListener {
            dismiss()
        }

        // The callback runs before dismiss. When agreeClick is null, the tap only closes the
        // dialog.
        vb.tvAgree.setOnClickListener {
            agreeClick?.invoke()
            dismiss()
        }

        // The two replaceSpan calls are chained: the first highlights the user-service-agreement
        // title, and the second highlights the privacy-policy title in the resulting text. Both
        // use the same color.
        vb.tvContent.text =
            "为保障您的合法权益，请您先阅读并同意《危司机用户服务协议》《危司机隐私政策》".replaceSpan("《危司机用户服务协议》") {
                arrayOf(
                    HighlightSpan(
                        ContextCompat.getColor(requireContext(), R.color.color_FF7F2F),
                        click = {
                            startActivity(Intent(requireContext(), ShowHtmlActivity::class.java).apply {
                                // "2" goes with the service-agreement title, and "1" goes with the
                                // privacy-policy title below.
                                putExtra("type", "2")
                            })
                        })
                )
            }.replaceSpan("《危司机隐私政策》") {
                arrayOf(
                    HighlightSpan(
                        ContextCompat.getColor(requireContext(), R.color.color_FF7F2F),
                        click = {
                            startActivity(Intent(requireContext(), ShowHtmlActivity::class.java).apply {
                                putExtra("type", "1")
                            })
                        })
                )
            }

        //点击事件
        vb.tvContent.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Left empty because this dialog reads nothing from its view model.
     */
    override fun createObserver() {
    }

}
