/*
 * Holds the stored path returned for one uploaded file.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 上传文件接口返回的文件
 */
class UploadFile : Serializable {
    var path: String? = null
}
