package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 热门银行（分页返回的 hot_list）；no field of it is read in this tree yet.
 */
class HotBankModel : Serializable
