package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 热门银行（分页结果里的 hot_list）
 */
class HotBankModel : Serializable
