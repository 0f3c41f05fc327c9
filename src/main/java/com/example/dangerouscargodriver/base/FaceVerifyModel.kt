/*
 * Serializable holder for one log_id string, null until set.
 */
package com.example.dangerouscargodriver.base

import java.io.Serializable

/**
 * 人脸核验结果：核验记录 id，入驻提交时带上
 */
class FaceVerifyModel : Serializable {
    var log_id: String? = null
}
