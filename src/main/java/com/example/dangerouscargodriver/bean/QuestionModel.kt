/*
 * One onboarding exam question with nested AnswerModel options, each flagged for correctness and
 * selection.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 入职考试的一道选择题
 */
class QuestionModel : Serializable {
    var question_id: Int? = null
    var question_content: String? = null
    var question_answer_id: String? = null //答对后选中的答案id，空表示还没答对
    var answer_list: ArrayList<AnswerModel>? = null

    /**
     * 一个选项
     */
    class AnswerModel : Serializable {
        var answer_id: Int? = null
        var answer_content: String? = null
        /**
         * Any value other than 1, including null, marks a wrong option.
         */
        var is_right: Int? = null //1 正确答案
        var is_checked: Int? = null //1 已选
    }
}
