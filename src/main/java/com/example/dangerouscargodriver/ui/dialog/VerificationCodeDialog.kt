/*
 * Runs a question-and-answer check before a text code is requested. VerificationCodeViewModel
 * fetches a question and keeps its captcha_id, then sends the typed answer with that id for
 * checking. The dialog asks for the first question at the end of initView and for a new one after
 * a refresh or any failed check. A returned token dismisses the dialog and is handed to onToken;
 * when no onToken was passed to the constructor, the token goes nowhere.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.fragment.BaseDialogFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.DialogVerificationCodeBinding
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast

/**
 * 获取短信验证码前的图形验证：后台出一道算术题，答对后拿到一次性 token 交给 onToken（随手机号去要短信验证码）
 */
class VerificationCodeDialog(var onToken: ((String) -> Unit)? = null) :
    BaseDialogFragment<VerificationCodeViewModel, DialogVerificationCodeBinding>(DialogVerificationCodeBinding::inflate) {

    /**
     * Widens the window to the display width and clears its background.
     */
    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        dialog!!.window!!.setLayout(dm.widthPixels, dialog!!.window!!.attributes.height)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.ivClose.setOnClickListener { dismiss() }
        vb.tvRefresh.setOnClickListener {
            // Clears the old answer so it is not sent against the new question.
            vb.etAnswer.setText("")
            mViewModel.captcha()
        }
        vb.tvConfirm.setOnClickListener {
            val answer = vb.etAnswer.text.toString().trim()
            // Empty answers are refused locally without spending a check.
            if (answer.isEmpty()) {
                toast("请输入计算结果")
                return@setOnClickListener
            }
            mViewModel.verify(answer)
        }
        mViewModel.captcha()
    }

    override fun createObserver() {
        mViewModel.questionLiveData.observe(viewLifecycleOwner) {
            vb.tvQuestion.text = it
        }
        mViewModel.tokenLiveData.observe(viewLifecycleOwner) {
            // Dismissed before onToken runs, so the caller continues with the dialog already
            // closing.
            dismiss()
            onToken?.invoke(it)
        }
        mViewModel.failLiveData.observe(viewLifecycleOwner) {
            // 答错或题目失效：清空输入，换一道题
            vb.etAnswer.setText("")
            mViewModel.captcha()
        }
    }
}

/**
 * captchaId links a verify to the question last fetched, so verify must follow a successful
 * captcha or captcha_id is sent as null.
 */
class VerificationCodeViewModel : BaseViewModel() {
    val questionLiveData = MutableLiveData<String>()
    val tokenLiveData = MutableLiveData<String>()
    val failLiveData = MutableLiveData<String>()

    private var captchaId: String? = null

    /**
     * 出一道新题
     */
    fun captcha() = request({ mApiNoToken.miscCaptcha(mapOf<String, Any?>().getJsonRequestBody()) }, {
        // Both values come from the data object; a missing key leaves captchaId or the question
        // null.
        captchaId = it.data?.get("captcha_id")?.asString
        questionLiveData.value = it.data?.get("question")?.asString
    }, {}, false)

    /**
     * 校验答案，答对得到 token
     */
    fun verify(answer: String) = request({
        mApiNoToken.miscCaptchaVerify(mapOf("captcha_id" to captchaId, "answer" to answer).getJsonRequestBody())
    }, {
        // A success without a token string sets nothing, so the dialog stays open with the same
        // question.
        it.data?.get("token")?.asString?.let { token -> tokenLiveData.value = token }
    }, {
        // The message only signals failure; the dialog ignores its text and fetches a new
        // question.
        failLiveData.value = it.message
    })
}
