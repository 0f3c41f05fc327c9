package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 引导提示页的状态（按 prompt_type 查询）
 */
class PromptPageStatusModel : Serializable {
    /**
     * Only 0 means the prompt has not been shown; null is a separate case.
     */
    var status: Int? = null //0 未提示过
}
