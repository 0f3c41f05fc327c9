/*
 * Drives employee onboarding: the view model loads the files to sign and the exam questions, and
 * one observer rebuilds both lists and sets the state text and button visibility from is_submit.
 * Signing needs a signature URL; without one the user goes to the signature page, whose upload
 * comes back through signatureUrlEvent and triggers signing. Submitting needs every question
 * answered, checked again on each submitButtonEvent. A reset asks for confirmation first, and a
 * successful submit reloads the data.
 */
package com.example.dangerouscargodriver.ui.activity.entry

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityEmployeeEntryBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.activity.entry.item.ExaminationItem
import com.example.dangerouscargodriver.ui.activity.entry.item.LetterOfCommitmentAdapter
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.view.TipPopupTitleNewWindow
import com.example.dangerouscargodriver.viewmodel.EmployeeEntryViewModel

/**
 * 员工入职：签署入职文件、完成入职考试后提交；已入职的可重新入职
 */
class EmployeeEntryActivity : BaseAmazingActivity<ActivityEmployeeEntryBinding, EmployeeEntryViewModel>(
    ActivityEmployeeEntryBinding::inflate
) {

    /**
     * The file adapter is bound in initView; examAdapter is lazy but is also first touched there.
     */
    private val fileAdapter = LetterOfCommitmentAdapter()
    private val examAdapter by lazy { DslAdapter() }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "员工入职"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.rvFile.layoutManager = LinearLayoutManager(this)
        vb.rvFile.adapter = fileAdapter
        vb.rvExam.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        vb.rvExam.adapter = examAdapter
        // The decoration draws the exam items' own spacing and corners on rvExam.
        DslItemDecoration().attachToRecyclerView(vb.rvExam)
    }

    override fun initData() {
        mViewModel.getOnBoardingFiles()
        // 入职引导只提示一次
        mViewModel.promptPageStatus()
    }

    override fun createObserver() {
        // Each load rebuilds the whole page, so after sign, submit or reset the screen reflects
        // server state only once this fires.
        mViewModel.mOnBoardingFilesLiveData.observe(this) { model ->
            fileAdapter.setList(model.file_list)
            // A null question list becomes empty, so no exam items are added.
            val questions = model.test_paper_list.orEmpty()
            examAdapter.render {
                // Clearing first keeps a reload from appending a second copy of the questions.
                clearItems()
                questions.forEachIndexed { i, question ->
                    addLastItem(ExaminationItem().apply {
                        mQuestionModel = question
                        // Numbering is 1-based for display: the third question gets 3.
                        position = i + 1
                        // 0 第一题（顶部圆角） 2 最后一题（底部圆角） 1 中间
                        index = when (i) {
                            // With three questions the indexes are 0, 1, 2; with a single question
                            // i is 0, so the first case wins and it gets 0, not 2.
                            0 -> 0
                            questions.size - 1 -> 2
                            else -> 1
                        }
                    })
                }
            }
            // Only is_submit 1 counts as finished; any other value shows the sign and submit
            // buttons.
            if (model.is_submit == 1) {
                vb.tvState.text = "您已完成入职"
                vb.tvSign.gone()
                vb.tvSubmit.gone()
            } else {
                vb.tvState.text = "请阅读并签署入职文件，答对全部试题后提交入职"
                vb.tvSign.visible()
                vb.tvSubmit.visible()
            }
            // Recomputed here because the answers come with the newly loaded questions.
            updateSubmitButton()
        }
        mViewModel.submitOnBoardingLiveData.observe(this) {
            // Only a true result reloads; a failed submit leaves the page as it was.
            if (it) mViewModel.getOnBoardingFiles()
        }
        mViewModel.mPromptPageStatusModelLiveData.observe(this) {
            // The guide popup appears only for status 0; confirming it calls promptPageStatusSave.
            if (it.status == 0) {
                TipPopupTitleNewWindow(
                    this, "员工入职", "入职需签署入职文件并完成入职考试，全部完成后提交。",
                    { mViewModel.promptPageStatusSave() }, "我知道了", "关闭"
                ).showPopupWindow()
            }
        }
        // 签名录入页上传的签名，用它签署文件
        eventViewModel.signatureUrlEvent.observe(this) {
            // The URL is stored on the view model first because onBoardingFileSignName signs with
            // it.
            mViewModel.signatureUrl = it
            mViewModel.onBoardingFileSignName()
        }
        // 每答一题都重新检查提交按钮
        eventViewModel.submitButtonEvent.observe(this) {
            updateSubmitButton()
        }
    }

    override fun initListener() {
        setOnClick(vb.tvSign, vb.tvSubmit, vb.tvReset)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_sign -> {
                // 没有签名时先到签名录入页签名，上传后回到这里签署
                if (mViewModel.signatureUrl.dlcIsEmpty()) {
                    startActivity(Intent(this, SignatureEntryActivity::class.java))
                } else {
                    mViewModel.onBoardingFileSignName()
                }
            }
            R.id.tv_submit -> {
                // Submission is blocked until allAnswered passes, regardless of the button's faded
                // look.
                if (!allAnswered()) {
                    toast("请答对全部试题")
                } else {
                    mViewModel.submitOnBoarding()
                }
            }
            // Reset runs only after the user confirms in the popup.
            R.id.tv_reset -> TipPopupTitleNewWindow(
                this, "提示", "重新入职需要重新签署文件并完成考试，确定吗？",
                { mViewModel.resetOnBoarding() }, "确定", "取消"
            ).showPopupWindow()
        }
    }

    /**
     * True only when data is loaded and every question has a non-empty question_answer_id; null
     * data gives false, while a loaded empty question list gives true, since all() on an empty
     * list is true.
     */
    private fun allAnswered(): Boolean =
        mViewModel.mOnBoardingFilesLiveData.value?.test_paper_list?.all { !it.question_answer_id.dlcIsEmpty() } == true

    private fun updateSubmitButton() {
        // Alpha is only a visual hint; the tap still reaches onClick, which re-checks.
        vb.tvSubmit.alpha = if (allAnswered()) 1f else 0.5f
    }
}
