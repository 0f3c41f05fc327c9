package com.example.dangerouscargodriver.bean.event

import java.io.Serializable

/**
 * 包装信息回传（EventViewModel.packingEventModelEvent 的载荷）；no field of it is read in this tree
 * yet.
 */
class PackingEventModel : Serializable
