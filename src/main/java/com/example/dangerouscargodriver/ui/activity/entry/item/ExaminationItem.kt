/*
 * Binds one exam question into a shared recycler list. The question text is prefixed with its
 * number, and its answers are shown in a nested list. A question counts as answered once
 * question_answer_id is set. Until then, a wrong pick shows a toast and turns the number red,
 * while a right pick records the answer id and locks the question. Each pick also marks that
 * answer as checked and fires submitButtonEvent. The index field picks a top, middle or bottom
 * card style.
 */
package com.example.dangerouscargodriver.ui.activity.entry.item

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.className
import com.blankj.utilcode.util.SizeUtils
import com.drake.spannable.replaceSpan
import com.drake.spannable.span.HighlightSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.QuestionModel
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.utils.dlcIsEmpty

/**
 * @description：考试item
 */
class ExaminationItem : DslAdapterItem() {
    /**
     * itemTag uses the class name, and the layout is shared with the commitment-letter item.
     */
    init {
        itemTag = className()
        itemLayoutId = R.layout.item_letter_of_commitment
    }

    /**
     * Each item owns one answer adapter and reuses it on every bind. The adapter's list is
     * refreshed from mQuestionModel each time.
     */
    private val mMultipleChoiceQuestionAdapter = MultipleChoiceQuestionAdapter()

    /**样式index 0第一个格式  1中间的格式 2是最后一个格式*/
    var index = 0

    var mQuestionModel: QuestionModel? = null

    /**
     * The caller sets this number, which is shown as the question's prefix, for example "3.".
     */
    var position = 0

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        itemHolder.tv(R.id.tv_content)?.text = "${position}.${mQuestionModel?.question_content}"
        itemHolder.rv(R.id.rv_promise)?.apply {
            layoutManager = LinearLayoutManager(itemHolder.context)
            adapter = mMultipleChoiceQuestionAdapter
            // 条目点击事件
            mMultipleChoiceQuestionAdapter.setOnItemClickListener { _, _, answerPosition ->
                /**有值表示已经回答了 ，不能重新选择*/
                if (mQuestionModel?.question_answer_id.dlcIsEmpty()){
                    val answer = mMultipleChoiceQuestionAdapter.data[answerPosition]
                    /**当前点击的是不是正确答案*/
                    val isRight = answer.is_right ==1
                    // A wrong pick leaves question_answer_id empty, so the user can keep choosing
                    // until the right answer is picked.
                    if (!isRight){
                        toast("请选择正确答案")
                        itemHolder.tv(R.id.tv_content)?.apply {
                            val content = "${position}.${mQuestionModel?.question_content}"
                            // 高亮题号
                            val string = content.replaceSpan("${position}."){
                                // Only the number prefix is coloured, because replaceSpan matches
                                // the text "position." within the content.
                                HighlightSpan(color = ContextCompat.getColor(itemHolder.context, R.color.color_FF3E2E))
                            }
                            text = string
                        }
                    }else{
                        // Once this id is set, the empty check above blocks any further picks on
                        // this question.
                        mQuestionModel?.question_answer_id = answer.answer_id.toString()
                    }

                    // Both wrong and right picks are marked checked, so earlier wrong picks stay
                    // marked as well.
                    answer.is_checked = 1

                    mMultipleChoiceQuestionAdapter.notifyItemChanged(answerPosition)
                    // This fires on every accepted pick, and the value is always an empty string.
                    eventViewModel.submitButtonEvent.value =  ""
                }
            }
        }
        // 设置答案列表
        mMultipleChoiceQuestionAdapter.setList(mQuestionModel?.answer_list)
        // 根据位置设置条目样式
        when (index){
            // All three branches set the same bottom inset and white decoration colour. Only the
            // background and padding differ. Index 0 gets top rounding and 15dp top padding, index
            // 2 gets bottom rounding and 15dp bottom padding, and any other value gets a flat
            // white card with no vertical padding.
            0 ->  itemHolder.view(R.id.ll_main)?.apply {
                setBackgroundResource(R.drawable.bg_log_rounded_white_top_top_15) // 顶部圆角背景
                setPadding(SizeUtils.dp2px(10F), SizeUtils.dp2px(15F), SizeUtils.dp2px(10F), 0)
                this@ExaminationItem.itemBottomInsert = SizeUtils.dp2px(20F)
                this@ExaminationItem.itemDecorationColor = ContextCompat.getColor(itemHolder.context,R.color.white)
            }
            2 ->  itemHolder.view(R.id.ll_main)?.apply {
                setBackgroundResource(R.drawable.bg_log_rounded_white_button_15) // 底部圆角背景
                setPadding(SizeUtils.dp2px(10F), 0, SizeUtils.dp2px(10F), SizeUtils.dp2px(15F))
                this@ExaminationItem.itemBottomInsert = SizeUtils.dp2px(20F)
                this@ExaminationItem.itemDecorationColor = ContextCompat.getColor(itemHolder.context,R.color.white)
            }
            else -> {
                itemHolder.view(R.id.ll_main)?.apply {
                    setBackgroundResource(R.color.white)
                    setPadding(SizeUtils.dp2px(10F), 0, SizeUtils.dp2px(10F), 0)
                    this@ExaminationItem.itemBottomInsert = SizeUtils.dp2px(20F)
                    this@ExaminationItem.itemDecorationColor = ContextCompat.getColor(itemHolder.context,R.color.white)
                }
            }
        }
    }
}
