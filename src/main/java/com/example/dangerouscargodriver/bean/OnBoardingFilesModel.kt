/*
 * Everything a new employee handles during onboarding: the files to sign, the exam questions, and
 * whether onboarding is finished.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 员工入职：要签署的文件（承诺书等）和考试题
 */
class OnBoardingFilesModel : Serializable {
    var file_list: ArrayList<LetterOfCommitmentModel>? = null
    var test_paper_list: ArrayList<QuestionModel>? = null //试题，答完后原样提交
    var is_submit: Int? = null //1 已完成入职
}
