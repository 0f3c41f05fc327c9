package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 入驻承诺书文件
 */
class LetterOfCommitmentModel : Serializable {
    var file_name: String? = null
    var file_type: String? = null //pdf、doc、docx
    var file_need_sign: Int? = null //1 需要签字
    var staff_is_sign: Int? = null //1 已签字
}
