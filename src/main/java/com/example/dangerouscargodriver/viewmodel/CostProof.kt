/*
 * Holds one serializable proof file for an expense, as a file name plus a path.
 */
package com.example.dangerouscargodriver.viewmodel

import java.io.Serializable

/**
 * 报销凭证文件（图片）
 */
class CostProof : Serializable {
    var file_name: String? = null
    var file_path: String? = null
}
