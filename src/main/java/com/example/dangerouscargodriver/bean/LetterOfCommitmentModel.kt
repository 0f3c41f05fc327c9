/*
 * One commitment file; it still needs signing when file_need_sign is 1 and staff_is_sign is not 1.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 入驻承诺书文件
 */
class LetterOfCommitmentModel : Serializable {
    var file_id: Int? = null
    var file_path: String? = null //文件地址，签署后为签名后的文件
    var sign_file: String? = null //签名后的文件（签署接口返回）
    var file_name: String? = null
    var file_type: String? = null //pdf、doc、docx
    var file_need_sign: Int? = null //1 需要签字
    var staff_is_sign: Int? = null //1 已签字
}
