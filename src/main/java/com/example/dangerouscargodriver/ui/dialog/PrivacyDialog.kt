/*
 * Shows the first-install agreement text with two tappable document titles and keeps the user on
 * it until they agree or refuse. Tapping a title opens ShowHtmlActivity with type "2" for the
 * service agreement or "1" for the privacy policy. Refusing dismisses and finishes the host
 * activity. Agreeing dismisses and calls splashAd on the WelcomeViewModel scoped to the host
 * activity, so startup goes on in whatever observes that model.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.example.dangerouscargodriver.viewmodel.WelcomeViewModel
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.view.KeyEvent
import androidx.core.content.ContextCompat
import com.drake.spannable.replaceSpan
import com.drake.spannable.span.HighlightSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseDialogFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.DialogPrivacyBinding
import com.example.dangerouscargodriver.ui.activity.log_in.ShowHtmlActivity

/**
 * 首次安装的隐私协议：同意后继续启动（启动广告、首次的引导页）；不同意则退出 App
 */
class PrivacyDialog : BaseDialogFragment<BaseViewModel, DialogPrivacyBinding>(DialogPrivacyBinding::inflate) {

    /**
     * Sizes the window to the full display width and clears its background once the dialog window
     * exists.
     */
    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        dialog!!.window!!.setLayout(dm.widthPixels, dialog!!.window!!.attributes.height)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 必须选择同意或不同意
        isCancelable = false
        dialog?.setCanceledOnTouchOutside(false)
        // Returning true for the back key consumes it, so back never closes the dialog; every
        // other key returns false and is handled as usual.
        dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }

        // replaceSpan finds each title in the text and wraps it in a HighlightSpan tinted with
        // dlg_color_FF7F2F, whose click opens the matching document page.
        vb.tvContent.text =
            "欢迎使用！我们依据相关法律制定了《用户服务协议》和《隐私政策》，请您在使用前仔细阅读并充分理解。点击“同意”即表示您已阅读并同意上述协议，我们将按协议收集和使用必要的信息，为您提供货源、车源、订单等服务。"
                .replaceSpan("《用户服务协议》") {
                    HighlightSpan(ContextCompat.getColor(requireContext(), R.color.dlg_color_FF7F2F), click = {
                        startActivity(Intent(requireContext(), ShowHtmlActivity::class.java).apply {
                            putExtra("type", "2")
                        })
                    })
                }.replaceSpan("《隐私政策》") {
                    HighlightSpan(ContextCompat.getColor(requireContext(), R.color.dlg_color_FF7F2F), click = {
                        startActivity(Intent(requireContext(), ShowHtmlActivity::class.java).apply {
                            putExtra("type", "1")
                        })
                    })
                }
        // Without LinkMovementMethod the TextView does not pass touches to clickable spans, so
        // neither title would react.
        vb.tvContent.movementMethod = LinkMovementMethod.getInstance()

        vb.tvDisagree.setOnClickListener {
            // The dialog is dismissed first, then the host activity is finished; nothing continues
            // past this screen without agreement.
            dismiss()
            requireActivity().finish()
        }
        // ViewModelProvider is given the activity, not this fragment, so splashAd reaches the same
        // WelcomeViewModel instance the host activity holds.
        vb.tvAgree.setOnClickListener {
            dismiss()
            // 同意后继续启动：取启动广告（首次安装标记由引导页结束时清掉）
            ViewModelProvider(requireActivity()).get(WelcomeViewModel::class.java).splashAd()
        }
    }

    /**
     * The dialog starts no requests of its own, so there is nothing to observe.
     */
    override fun createObserver() {
    }
}
