/*
 * Fills an order row's action area with exactly what fits the order's current state. It shows
 * either a non-tappable status hint, a tappable action button or, in one case, a refuse link
 * followed by a button. fragmentInit is the only entry point. It chooses between two decision
 * tables by sg_add_way, then branches on order_status and current_user_type, and finally on the
 * same order's assistance, audit, receipt, payment and cancellation fields. Views come from three
 * private factories. Every tappable view reports a tap to onChick with its own label and the
 * order, so the receiver can tell actions apart only by that label text.
 */
package com.example.dangerouscargodriver.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.utils.DlcTextUtils

/**
 * Holds the order, the container that receives the views and the tap callback. fragmentInit only
 * appends to llChick and never clears it, so calling it twice on the same container stacks
 * duplicate hints or buttons. rejectionRejection defaults to true and is read only in the second
 * table, at status 10 for user type 3, where it decides whether the refuse link is added.
 */
class BaseOrderChick(
    var context: Context,
    var data: OrderListBean?,
    var llChick: ViewGroup,
    var rejectionRejection: Boolean = true,
    var onChick: (String, OrderListBean) -> Unit
) {
    /**
     * 按订单状态和当前用户类型添加提示文字或操作按钮
     */
    fun fragmentInit() {
        // Only an sg_add_way of exactly 2 selects the first table. A null order, a null base_info
        // or any other value takes the second table, where a null status matches no case and
        // nothing is appended.
        if (data?.base_info?.sg_add_way == 2) {
            // Statuses outside 10, 15, 20, 30, 40, 50, 60, 70 and 80 append nothing. Statuses 10
            // and 15 share one branch; only user types 4 and 5 look at the status again to tell
            // them apart.
            when (data?.status_info?.order_status) {
                in listOf(10, 15) -> {
                    // A user type with no case here, such as 0, 7 or null, leaves the container
                    // empty for statuses 10 and 15.
                    when (data?.base_info?.current_user_type) {
                        3 -> {
                            // For user type 3, only order_type 2 goes through the assistance
                            // checks. Any other order type, null included, gets the 提醒出车 button
                            // directly.
                            if (data?.base_info?.order_type == 2) {
                                // An assistance_enter_way of 1 is tested before the driver-entry
                                // field, so it yields the reminder button even when
                                // assistance_driver_enter is empty or "0".
                                if (data?.base_info?.assistance_enter_way == 1) {
                                    llChick.addView(buttonTextView("提醒出车", data))
                                } else if (!DlcTextUtils().isEmpty(data?.base_info?.assistance_driver_enter)
                                    && data?.base_info?.assistance_driver_enter != "0"
                                ) {
                                    // This branch is reached only when DlcTextUtils reports
                                    // assistance_driver_enter as non-empty and its value is not
                                    // the string "0". The audit status then decides: "0" leads to
                                    // a payment or confirmation button, "3" to the reminder
                                    // button, and any other value, null included, to the
                                    // wait-for-driver-entry hint.
                                    when (data?.base_info?.assistance_info_audit_status) {
                                        "0" -> {
                                            // Payment comes first only when settlement_method is 1
                                            // and is_paid is anything but 1. For example,
                                            // settlement 1 with is_paid null gives 支付运费, while
                                            // settlement 2 gives 确认信息 whatever is_paid holds.
                                            if (data?.payment_info?.settlement_method == 1
                                                && data?.payment_info?.is_paid != 1
                                            ) {
                                                llChick.addView(buttonTextView("支付运费", data))
                                            } else {
                                                llChick.addView(buttonTextView("确认信息", data))
                                            }
                                        }
                                        "3" -> {
                                            llChick.addView(buttonTextView("提醒出车", data))
                                        }
                                        else -> {
                                            llChick.addView(showTextView("等待驾驶员录入信息"))
                                        }
                                    }
                                } else if (data?.base_info?.assistance_enter_way == 3) {
                                    llChick.addView(showTextView("等待驾驶员出车"))
                                } else {
                                    llChick.addView(showTextView("等待驾驶员录入信息"))
                                }
                            } else {
                                llChick.addView(buttonTextView("提醒出车", data))
                            }
                        }
                        in listOf(1, 2) -> {
                            // For user types 1 and 2, any order_type other than 2 goes straight to
                            // the 出车 button.
                            if (data?.base_info?.order_type == 2) {
                                // The check needs the exact string "0", so a null or empty driver
                                // entry is not caught here and moves on to the enter-way test.
                                // This differs from type 3's branch, which treats empty like "0".
                                if (data?.base_info?.assistance_driver_enter == "0") {
                                    llChick.addView(buttonTextView("去添加承运信息", data))
                                } else if (data?.base_info?.assistance_enter_way == 1 || data?.base_info?.assistance_enter_way == 3) {
                                    llChick.addView(buttonTextView("出车", data))
                                } else {
                                    // Audit "0" means waiting on the cargo owner and "3" allows
                                    // departure. Every other value, null included, shows the
                                    // rejection-reason button.
                                    when (data?.base_info?.assistance_info_audit_status) {
                                        "0" -> {
                                            llChick.addView(showTextView("等待货主确认信息"))
                                        }
                                        "3" -> {
                                            llChick.addView(buttonTextView("出车", data))
                                        }
                                        else -> {
                                            llChick.addView(buttonTextView("查看驳回理由", data))
                                        }
                                    }
                                }
                            } else {
                                llChick.addView(buttonTextView("出车", data))
                            }
                        }
                        in listOf(4, 5) -> {
                            // User types 4 and 5 tell status 10 apart from 15 here. At status 15
                            // each path ends in the 等待驾驶员出车 hint.
                            if (data?.status_info?.order_status == 10) {
                                if (data?.base_info?.order_type == 2) {
                                    // For assistance orders the driver entry "0" shows the
                                    // wait-for-entry hint. A null entry does not match "0" and
                                    // goes on to the payment check below.
                                    if (data?.base_info?.assistance_driver_enter == "0") {
                                        llChick.addView(showTextView("等待驾驶员录入信息"))
                                    } else {
                                        // Once driver info exists, a hint is added only for
                                        // settlement method 2 with is_paid not equal to 1. Every
                                        // other combination, such as settlement 1 or is_paid 1,
                                        // leaves the container empty for this order.
                                        if (data?.payment_info?.settlement_method == 2) {
                                            if (data?.payment_info?.is_paid != 1) {
                                                llChick.addView(showTextView("等待货主确认并支付运费"))
                                            }
                                        }
                                    }
                                } else {
                                    // Orders that are not assistance orders always show the
                                    // wait-for-owner-confirmation hint at status 10.
                                    llChick.addView(showTextView("等待货主确认信息"))
                                }
                            } else {
                                if (data?.status_info?.order_status == 10) {
                                    if (data?.base_info?.order_type == 2) {
                                        if (data?.base_info?.assistance_driver_enter == "0") {
                                            llChick.addView(showTextView("等待驾驶员录入信息"))
                                        } else {
                                            if (data?.payment_info?.settlement_method == 2) {
                                                if (data?.payment_info?.is_paid != 1) {
                                                    llChick.addView(showTextView("等待货主确认并支付运费"))
                                                }
                                            }
                                        }
                                    } else {
                                        llChick.addView(showTextView("等待驾驶员出车"))
                                    }
                                } else {
                                    llChick.addView(showTextView("等待驾驶员出车"))
                                }
                            }
                        }
                        // User type 6 ignores order type, assistance and payment fields, and
                        // always shows the wait-for-departure hint at statuses 10 and 15.
                        6 -> {
                            llChick.addView(showTextView("等待驾驶员出车"))
                        }
                    }
                }
                // From status 20 through 40, a cancellation in progress comes first for user types
                // 1 to 3. is_cancelling must equal the string "1", and it then replaces the normal
                // action with 查看取消进度.
                20 -> {
                    when (data?.base_info?.current_user_type) {
                        3 -> {
                            if (data?.cancel_info?.is_cancelling == "1") {
                                llChick.addView(buttonTextView("查看取消进度", data))
                            } else {
                                llChick.addView(showTextView("未完成装货"))
                            }
                        }
                        in listOf(1, 2) -> {
                            if (data?.cancel_info?.is_cancelling == "1") {
                                llChick.addView(buttonTextView("查看取消进度", data))
                            } else {
                                // Drivers and escorts (types 1 and 2) get the load-complete action
                                // button; type 3 only sees the hint above.
                                llChick.addView(buttonTextView("装货完成", data))
                            }
                        }
                        in listOf(4, 5) -> {
                            // For types 4 and 5, cancel_info.current_user_type is a string naming
                            // who cancels. A value other than "1", "2" or "3" appends nothing even
                            // while a cancellation runs.
                            if (data?.cancel_info?.is_cancelling == "1") {
                                when (data?.cancel_info?.current_user_type) {
                                    "1" -> {
                                        llChick.addView(showTextView("驾驶员取消详情"))
                                    }
                                    "2" -> {
                                        llChick.addView(showTextView("押运员取消详情"))
                                    }
                                    "3" -> {
                                        llChick.addView(showTextView("货主取消详情"))
                                    }
                                }
                            } else {
                                llChick.addView(showTextView("未装货完成"))
                            }
                        }
                        6 -> {
                            llChick.addView(showTextView("未完成装货"))
                        }
                    }
                }
                // At status 30, types 4, 5 and 6 show the in-transit hint without any cancellation
                // check. Only types 1 to 3 look at is_cancelling.
                30 -> {
                    when (data?.base_info?.current_user_type) {
                        3 -> {
                            if (data?.cancel_info?.is_cancelling == "1") {
                                llChick.addView(buttonTextView("查看取消进度", data))
                            } else {
                                llChick.addView(showTextView("运输中未卸货"))
                            }
                        }
                        in listOf(1, 2) -> {
                            if (data?.cancel_info?.is_cancelling == "1") {
                                llChick.addView(buttonTextView("查看取消进度", data))
                            } else {
                                // Types 1 and 2 get the unload-complete button when no
                                // cancellation is running.
                                llChick.addView(buttonTextView("卸货完成", data))
                            }
                        }
                        in listOf(4, 5) -> {
                            llChick.addView(showTextView("运输中未卸货"))
                        }
                        6 -> {
                            llChick.addView(showTextView("运输中未卸货"))
                        }
                    }
                }
                // At status 40, receipt handling depends mainly on is_receipt and the payment
                // fields.
                40 -> {
                    when (data?.base_info?.current_user_type) {
                        3 -> {
                            if (data?.cancel_info?.is_cancelling == "1") {
                                llChick.addView(buttonTextView("查看取消进度", data))
                            } else {
                                // is_receipt 0 gives an approval button, worded to include payment
                                // when settlement method is 2. is_receipt 2 offers payment only
                                // for settlement method 3 and otherwise appends nothing. Any other
                                // value, null included, shows a waiting hint whose wording depends
                                // on whether order_type is 3.
                                when (data?.base_info?.is_receipt) {
                                    0 -> {
                                        if (data?.payment_info?.settlement_method == 2) {
                                            llChick.addView(buttonTextView("确认回单并支付运费", data))
                                        } else {
                                            llChick.addView(buttonTextView("审批回单", data))
                                        }
                                    }
                                    2 -> {
                                        if (data?.payment_info?.settlement_method == 3) {
                                            llChick.addView(buttonTextView("支付运费", data))
                                        }
                                    }
                                    else -> {
                                        llChick.addView(
                                            showTextView(
                                                if (data?.base_info?.order_type == 3) "等待专线联系人上传回单"
                                                else "等待驾驶员上传回单"
                                            )
                                        )
                                    }
                                }
                            }
                        }
                        in listOf(1, 2) -> {
                            if (data?.cancel_info?.is_cancelling == "1") {
                                llChick.addView(buttonTextView("查看取消进度", data))
                            } else if (data?.base_info?.order_type == 3) {
                                llChick.addView(buttonTextView("分享至专线联系人", data))
                            } else {
                                when (data?.base_info?.is_receipt) {
                                    0 -> {
                                        // Only is_paid equal to 0 together with settlement method
                                        // 2 adds the payment wording. For example, is_paid null
                                        // with settlement 2 falls to the plain 等待货主确认回单 hint.
                                        if (data?.payment_info?.is_paid == 0) {
                                            if (data?.payment_info?.settlement_method == 2) {
                                                llChick.addView(showTextView("等待货主确认回单并支付运费"))
                                            } else {
                                                llChick.addView(showTextView("等待货主确认回单"))
                                            }
                                        } else {
                                            llChick.addView(showTextView("等待货主确认回单"))
                                        }
                                    }
                                    1 -> {
                                        llChick.addView(buttonTextView("查看驳回理由", data))
                                    }
                                    2 -> {
                                        // With is_receipt 2, settlement 2 waits for the owner to
                                        // confirm and pay, settlement 3 offers the 提醒支付 button,
                                        // and any other method shows the plain confirmation hint.
                                        when (data?.payment_info?.settlement_method) {
                                            2 -> {
                                                llChick.addView(showTextView("等待货主确认回单并支付运费"))
                                            }
                                            3 -> {
                                                llChick.addView(buttonTextView("提醒支付", data))
                                            }
                                            else -> {
                                                llChick.addView(showTextView("等待货主确认回单"))
                                            }
                                        }
                                    }
                                    else -> {
                                        // Any is_receipt other than 0, 1 or 2, null included, asks
                                        // this user to upload the receipt.
                                        llChick.addView(
                                            buttonTextView(
                                                "上传回单",
                                                data
                                            )
                                        )
                                    }
                                }
                            }
                        }
                        in listOf(4, 5) -> {
                            // Types 4 and 5 single out only is_receipt 2, where the wording
                            // depends on is_paid being exactly 1. Every other receipt value shows
                            // the wait-for-driver-upload hint.
                            if (data?.base_info?.is_receipt == 2) {
                                if (data?.payment_info?.is_paid == 1) {
                                    llChick.addView(showTextView("等待货主确认回单"))
                                } else {
                                    llChick.addView(showTextView("等待货主确认回单并支付运费"))
                                }
                            } else {
                                llChick.addView(showTextView("等待驾驶员上传回单"))
                            }
                        }
                        6 -> {
                            // Type 6 maps is_receipt the same way types 1 and 2 do, but without
                            // the cancellation or order_type 3 checks, and with 提醒支付 offered for
                            // is_receipt 2 whatever the settlement method.
                            if (data?.base_info?.is_receipt == 0) {
                                if (data?.payment_info?.settlement_method == 2) {
                                    llChick.addView(showTextView("等待货主确认回单并支付运费"))
                                } else {
                                    llChick.addView(showTextView("等待货主确认回单"))
                                }
                            } else if (data?.base_info?.is_receipt == 1) {
                                llChick.addView(buttonTextView("查看驳回理由", data))
                            } else if (data?.base_info?.is_receipt == 2) {
                                llChick.addView(buttonTextView("提醒支付", data))
                            } else {
                                llChick.addView(buttonTextView("上传回单", data))
                            }
                        }
                    }

                }
                // Statuses 50 to 80 ignore user type and every other field. 50 shows the completed
                // hint, and 60, 70 and 80 all show the same expired hint.
                50 -> {
                    llChick.addView(showTextView("已完成"))
                }
                in listOf(60, 70) -> {
                    llChick.addView(showTextView("已失效"))
                }
                80 -> {
                    llChick.addView(showTextView("已失效"))
                }
            }
        } else {
            // In the second table only user types 1, 2 and 3 get anything at statuses 10 to 40.
            // Status 10 chooses its button by payment_form instead of settlement_method.
            when (data?.status_info?.order_status) {
                10 -> {
                    when (data?.base_info?.current_user_type) {
                        3 -> {
                            // payment_form 2 leads to confirmation; any other value, null
                            // included, leads to payment. In both cases the refuse link is added
                            // first, when enabled, so it sits before the main button in the
                            // container.
                            if (data?.payment_info?.payment_form == 2) {
                                if (rejectionRejection) {
                                    llChick.addView(showRefuseTextView("拒绝", data))
                                }
                                llChick.addView(
                                    buttonTextView(
                                        "确认信息",
                                        data
                                    )
                                )
                            } else {
                                if (rejectionRejection) {
                                    llChick.addView(showRefuseTextView("拒绝", data))
                                }
                                llChick.addView(
                                    buttonTextView(
                                        "支付运费",
                                        data
                                    )
                                )
                            }
                        }
                        in listOf(1, 2) -> {
                            // Drivers and escorts can only wait while the cargo owner confirms the
                            // order at status 10.
                            llChick.addView(
                                showTextView(
                                    "等待货主确认信息"
                                )
                            )
                        }
                    }

                }
                in listOf(15) -> {

                    // Status 15 needs no further fields: type 3 can send a reminder and types 1
                    // and 2 can depart.
                    when (data?.base_info?.current_user_type) {
                        3 -> {
                            llChick.addView(
                                buttonTextView(
                                    "提醒出车",
                                    data
                                )
                            )
                        }
                        in listOf(1, 2) -> {
                            llChick.addView(
                                buttonTextView(
                                    "出车",
                                    data
                                )
                            )
                        }
                    }

                }
                in listOf(20) -> {

                    // Status 20 repeats the first table's rules for types 1 to 3. A cancellation
                    // string of "1" shows its progress; otherwise type 3 sees a hint and types 1
                    // and 2 get the load-complete button.
                    when (data?.base_info?.current_user_type) {
                        3 -> {
                            val isCancelling = data?.cancel_info?.is_cancelling
                            if (isCancelling == "1") {
                                llChick.addView(
                                    buttonTextView(
                                        "查看取消进度",
                                        data
                                    )
                                )
                            } else {
                                llChick.addView(
                                    showTextView(
                                        "未完成装货"
                                    )
                                )
                            }
                        }
                        in listOf(1, 2) -> {
                            val isCancelling = data?.cancel_info?.is_cancelling
                            if (isCancelling == "1") {
                                llChick.addView(
                                    buttonTextView(
                                        "查看取消进度",
                                        data
                                    )
                                )
                            } else {
                                llChick.addView(
                                    buttonTextView(
                                        "装货完成",
                                        data
                                    )
                                )
                            }
                        }

                    }

                }
                in listOf(30) -> {

                    // Status 30 mirrors status 20, with the in-transit hint for type 3 and the
                    // unload-complete button for types 1 and 2.
                    when (data?.base_info?.current_user_type) {
                        3 -> {
                            val isCancelling = data?.cancel_info?.is_cancelling
                            if (isCancelling == "1") {
                                llChick.addView(
                                    buttonTextView(
                                        "查看取消进度",
                                        data
                                    )
                                )
                            } else {
                                llChick.addView(
                                    showTextView(
                                        "运输中，未卸货"
                                    )
                                )
                            }
                        }
                        in listOf(1, 2) -> {
                            val isCancelling = data?.cancel_info?.is_cancelling
                            if (isCancelling == "1") {
                                llChick.addView(
                                    buttonTextView(
                                        "查看取消进度",
                                        data
                                    )
                                )
                            } else {
                                llChick.addView(
                                    buttonTextView(
                                        "卸货完成",
                                        data
                                    )
                                )
                            }

                        }

                    }

                }
                in listOf(40) -> {

                    when (data?.base_info?.current_user_type) {
                        3 -> {
                            val isCancelling = data?.cancel_info?.is_cancelling
                            if (isCancelling == "1") {
                                llChick.addView(
                                    buttonTextView(
                                        "查看取消进度",
                                        data
                                    )
                                )
                            } else {
                                // is_receipt 0 shows the approval button. is_receipt 2 shows a
                                // payment button only when payment_form is 1 and otherwise appends
                                // nothing. Any other value shows the wait-for-upload hint.
                                when (data?.base_info?.is_receipt) {
                                    0 -> {
                                        llChick.addView(
                                            buttonTextView(
                                                "审批回单",
                                                data
                                            )
                                        )
                                    }
                                    2 -> {
                                        val payWay = data?.payment_info?.payment_form
                                        if (payWay == 1) {
                                            llChick.addView(
                                                buttonTextView(
                                                    "支付运费",
                                                    data
                                                )
                                            )
                                        }
                                    }
                                    else -> {
                                        llChick.addView(
                                            showTextView(
                                                "等待驾驶员上传回单"
                                            )
                                        )
                                    }
                                }
                            }
                        }
                        in listOf(1, 2) -> {
                            val isCancelling = data?.cancel_info?.is_cancelling
                            if (isCancelling == "1") {
                                llChick.addView(
                                    buttonTextView(
                                        "查看取消进度",
                                        data
                                    )
                                )
                            } else {
                                // This table has no payment or order_type 3 branch for drivers.
                                // is_receipt 0 waits, 1 shows the rejection reason, and every
                                // other value, 2 and null included, shows the upload button.
                                when (data?.base_info?.is_receipt) {
                                    0 -> {
                                        llChick.addView(
                                            showTextView(
                                                "等待货主确认回单"
                                            )
                                        )
                                    }
                                    1 -> {
                                        llChick.addView(
                                            buttonTextView(
                                                "查看驳回理由",
                                                data
                                            )
                                        )
                                    }
                                    else -> {
                                        llChick.addView(
                                            buttonTextView(
                                                "上传回单",
                                                data
                                            )
                                        )
                                    }
                                }
                            }
                        }

                    }

                }
                in listOf(50) -> {
                    // Statuses 50 to 80 show fixed hints whatever the user type, the same as the
                    // first table.
                    llChick.addView(
                        showTextView(
                            "已完成"
                        )
                    )
                }
                in listOf(60) -> {
                    llChick.addView(
                        showTextView(
                            "已失效"
                        )
                    )
                }
                in listOf(70) -> {
                    llChick.addView(
                        showTextView(
                            "已失效"
                        )
                    )
                }
                in listOf(80) -> {
                    llChick.addView(
                        showTextView(
                            "已失效"
                        )
                    )
                }
            }
        }

    }


    /**
     * 提示文字Textview
     */
    private fun showTextView(showText: String): TextView {
        // A plain status hint in 16sp orange text with no click listener, so the user can read it
        // but not tap it.
        val showTextView = TextView(context)
        showTextView.text = showText
        showTextView.textSize = 16f
        showTextView.setTextColor(
            ContextCompat.getColor(
                showTextView.context,
                R.color.c_FF9526
            )
        )
        return showTextView
    }

    /**
     * 按钮Textview
     */
    private fun buttonTextView(showText: String, data: OrderListBean?): TextView {
        // An action button whose tap sends its label as the action key together with the order, so
        // the receiver can tell actions apart only by this string.
        val backTextView = TextView(context)
        backTextView.text = showText
        backTextView.textSize = 16f
        backTextView.setTextColor(
            ContextCompat.getColor(
                backTextView.context,
                R.color.c_333333
            )
        )
        // The rounded yellow background sets buttons apart from the orange hints.
        backTextView.setBackgroundResource(R.drawable.bg_log_rounded_yellow_30)
        // SizeUtils.dp2px turns 7dp into pixels for each side, so the padding stays the same
        // physical size across screen densities.
        backTextView.setPadding(
            SizeUtils.dp2px(7f),
            SizeUtils.dp2px(7f),
            SizeUtils.dp2px(7f),
            SizeUtils.dp2px(7f)
        )
        backTextView.setOnClickListener {
            // Every call site sits inside a branch where a field of data matched a non-null value,
            // so data is non-null whenever this runs.
            onChick.invoke(showText, data!!)
        }
        return backTextView
    }

    /**
     * 拒绝按钮Textview
     */
    private fun buttonRefuseTextView(
        showText: String,
        data: OrderListBean,
        llRefuseAndBack: ViewGroup
    ): TextView {
        // Inflating with the container as parent gives the view that container's layout params.
        // Passing false leaves adding it to the caller, and the cast below requires the layout's
        // root to be a TextView.
        val refuseTextView = LayoutInflater.from(context)
            .inflate(R.layout.view_refuse_text, llRefuseAndBack, false)
        refuseTextView.setOnClickListener {
            onChick.invoke(showText, data)
        }
        return refuseTextView as TextView
    }

    /**
     * 拒绝textview
     */
    private fun showRefuseTextView(showText: String, data: OrderListBean?): TextView {
        // The refuse link is blue 16sp text with 10dp of right padding, which separates it from
        // the button added right after it.
        val refuseTextView = TextView(context)
        refuseTextView.text = showText
        refuseTextView.setPadding(0, 0, SizeUtils.dp2px(10f), 0)
        refuseTextView.textSize = 16f
        refuseTextView.setTextColor(
            ContextCompat.getColor(
                refuseTextView.context,
                R.color.c_5576fa
            )
        )
        refuseTextView.setOnClickListener {
            // Like the buttons, it reports its own label, here 拒绝, so the tap handler can tell a
            // refusal from a confirmation or payment.
            onChick.invoke(showText, data!!)
        }
        return refuseTextView
    }

}
