/*
 * Binds one answer option of an exam question, coloring its text by whether it was picked and, if
 * picked, whether it is right.
 */
package com.example.dangerouscargodriver.ui.activity.entry.item

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.QuestionModel

/**
 * @description：试题选项adapter，选过的选项按对错标色
 */
class MultipleChoiceQuestionAdapter :
    BaseQuickAdapter<QuestionModel.AnswerModel, BaseViewHolder>(R.layout.item_multiple_choice_question) {

    override fun convert(holder: BaseViewHolder, item: QuestionModel.AnswerModel) {
        // 只有点过的选项才显示对错
        val color = when {
            // Order matters: an unpicked option stays dark even when is_right is 1, so correct
            // answers are not revealed before a pick.
            item.is_checked != 1 -> R.color.color_333333
            item.is_right == 1 -> R.color.color_42D887
            else -> R.color.color_FF3E2E
        }
        // The color resource is resolved through ContextCompat because setTextColor takes a color
        // value, not a resource id.
        holder.setText(R.id.tv_answer, item.answer_content)
            .setTextColor(R.id.tv_answer, ContextCompat.getColor(context, color))
    }
}
