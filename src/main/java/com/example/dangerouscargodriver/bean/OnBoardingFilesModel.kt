package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 员工入职：要签署的文件和考试题
 */
class OnBoardingFilesModel : Serializable {
    var file_list: ArrayList<FileModel>? = null
    var test_paper_list: ArrayList<QuestionModel>? = null //试题，答完后原样提交

    /**
     * 一份入职文件
     */
    class FileModel : Serializable {
        var file_id: Int? = null
        var file_path: String? = null
        var staff_is_sign: Int? = null //1 已签署
        var sign_file: String? = null //签名后的文件（签署接口返回）
    }
}
