package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 列表条目数量（EventViewModel.itemCountEvent 的载荷）；no field of it is read in this tree yet.
 */
class CountModel : Serializable
