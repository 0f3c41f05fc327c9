package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 客户合同详情；passed whole between screens as a Serializable extra, no field of it is read in
 * this tree yet.
 */
class ContractDetailModel : Serializable
