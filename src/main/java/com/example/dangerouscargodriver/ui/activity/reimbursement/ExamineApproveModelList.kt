package com.example.dangerouscargodriver.ui.activity.reimbursement

import com.example.dangerouscargodriver.bean.ExamineApproveModel
import java.io.Serializable

/**
 * 批量支付的报销单（放进 Bundle 传给支付弹窗）
 */
class ExamineApproveModelList(var newList: ArrayList<ExamineApproveModel> = ArrayList()) : Serializable
