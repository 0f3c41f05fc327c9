/*
 * Builds the action area of an order list item: onClickInit reads the status, user-type,
 * order-type, carrier-type, receipt and cancellation fields of an OrderListBean and appends views
 * to the given container. Each view is either a tappable label or plain status text. The two
 * private factories make these views, and tappable ones send taps back to onChick with the label
 * text and the order, so the caller tells actions apart by the label string. Orders with
 * sg_add_way 1 use a short status table whose cancellation check comes first, while all other
 * orders use a longer table where each status handles cancellation itself.
 */
package com.example.dangerouscargodriver.base

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.OrderListBean

/**
 * Holds the inputs for one build: context creates the TextViews, data is the order every branch
 * reads, llChick receives the views and onChick handles taps. Nothing is cached, so after data
 * changes a new onClickInit call builds from the new values.
 */
class BaseGoodsOrderChick(var context: Context, var data: OrderListBean?,
                          var llChick: ViewGroup, var onChick: (String, OrderListBean) -> Unit) {

    /**
     * Only appends views and never removes any, so every call adds to whatever llChick already
     * holds. When data is null, every derived value is null: the sg_add_way test fails, the second
     * table is used, no status branch matches and nothing is added.
     */
    fun onClickInit() {
        val orderStatus = data?.status_info?.order_status
        //当前用户类型 1：货主，2：调度员，3：驾驶员代表，8：确认支付代表，9：支付审批代表，10：普通司机，11：普通调度
        val currentUserType = data?.base_info?.current_user_type
        // Only the values 4 and 5 are tested below, so other order types pass through most
        // branches without adding a view.
        val orderType = data?.base_info?.order_type
        //配载单位运载方式 1：单车，2：多车，3：多车多司机
        val capacityCarrierType = data?.carrier_info?.capacity_carrier_type
        //上传磅单状态 -1：待上传，0：代表待审核，1：已驳回，2：指已审核
        val isReceipt = data?.base_info?.is_receipt
        // Compared with the string "1", not a number; any other value, including null, counts as
        // not cancelling.
        val isCancelling = data?.cancel_info?.is_cancelling
        // In this table a pending cancellation replaces whatever the status would show, for every
        // status and user type.
        if (data?.base_info?.sg_add_way == 1) {//发布方式 1：WEB后台，2：司机扫码
            if (isCancelling == "1") {
                llChick.addView(buttonTextView("查看取消进度", data))
            } else {
                // User types not named in a branch, such as 8 or 9 for status 10, get no view.
                // Statuses other than 10, 20, 40, 60, 70 and 80 add nothing.
                when (orderStatus) {
                    10 -> {
                        if (currentUserType == 3) {
                            llChick.addView(buttonTextView("支付运费", data))
                        } else {
                            if(currentUserType == 1){
                                llChick.addView(contextTextView("等待货主支付运费"))
                            }
                        }
                    }

                    20 -> {
                        if (currentUserType == 3) {
                            llChick.addView(contextTextView("运输中"))
                        }else{
                            if (currentUserType == 1) {
                                llChick.addView(buttonTextView("我已送达", data))
                            }
                        }
                    }

                    40 -> {
                        if (currentUserType == 3) {
                            llChick.addView(buttonTextView("确认支付", data))
                        } else {
                            if(currentUserType == 1){
                                llChick.addView(contextTextView("等待货主确认支付"))
                            }
                        }
                    }
                    // Every user type except 10 gets the delete button, including a null type,
                    // because null != 10 is true.
                    60, 70, 80 -> {
                        if (currentUserType != 10) {
                            llChick.addView(buttonTextView("删除订单", data))
                        }
                    }
                }
            }
        } else {
            // Here the cancellation check sits inside statuses 30, 40 and 20 only, so statuses 10,
            // 15, 60, 70 and 80 ignore is_cancelling.
            when (orderStatus) {
                10, 15 -> {
                    if (currentUserType == 3) {
                        llChick.addView(buttonTextView("提醒出车", data))
                    } else {
                        // Type 1 always enters, and type 2 enters only when orderType is 4.
                        // Inside, a button appears only for orderType 4, or for orderType 5 with
                        // carrier type 3. For example, type 1 with orderType 5 and carrier 1 adds
                        // nothing, while type 2 with orderType 5 skips to the waiting text.
                        if (currentUserType == 1 || (orderType == 4 && currentUserType == 2)) {
                            if (orderType == 4) {
                                llChick.addView(buttonTextView("出车", data))
                            } else {
                                if (orderType == 5 && capacityCarrierType == 3) {//运载方式，1：单车，2：多车，3：多车多司机
                                    llChick.addView(buttonTextView("出车", data))
                                }
                            }
                        } else {
                            llChick.addView(contextTextView("等待驾驶员出车"))
                        }
                    }
                }

                30 -> {
                    if (isCancelling == "1") {
                        llChick.addView(buttonTextView("查看取消进度", data))
                    } else {
                        if (currentUserType == 3) {
                            // For the driver representative, orderType values other than 4 and 5
                            // add nothing.
                            if (orderType == 4) {
                                llChick.addView(contextTextView("运输中未卸货"))
                            } else {
                                if (orderType == 5) {
                                    if (capacityCarrierType == 3) {
                                        llChick.addView(contextTextView("运输中未卸货"))
                                    } else {
                                        llChick.addView(contextTextView("货物正在运输中"))
                                    }
                                }
                            }
                        } else {
                            // Same gate as for status 10. Type 1 with orderType 5 gets 卸货完成 only
                            // for carrier type 3 and 我已送达 otherwise, and any other orderType adds
                            // nothing.
                            if (currentUserType == 1 || (orderType == 4 && currentUserType == 2)) {
                                if (orderType == 4) {
                                    llChick.addView(buttonTextView("卸货完成", data))
                                } else {
                                    if (orderType == 5) {
                                        if (capacityCarrierType == 3) {//运载方式，1：单车，2：多车，3：多车多司机
                                            llChick.addView(buttonTextView("卸货完成", data))
                                        } else {
                                            llChick.addView(buttonTextView("我已送达", data))
                                        }
                                    }
                                }
                            } else {
                                // Reached by types other than 1 and 3, and by type 2 when
                                // orderType is not 4. Only carrier type 1 gets 货物正在运输中; any other
                                // value, null included, gets 运输中未卸货.
                                if (capacityCarrierType == 1) {//运载方式，1：单车，2：多车，3：多车多司机
                                    //这个是货物正在运输中
                                    llChick.addView(contextTextView("货物正在运输中"))
                                } else {
                                    //这个是运输中未卸货
                                    llChick.addView(contextTextView("运输中未卸货"))
                                }
                            }
                        }
                    }
                }

                40 -> {
                    // 待支付磅费的订单
                    //状态 -1：待上传，0：代表待审核，1：已驳回，2：指已审核
                    if (isCancelling == "1") {
                        llChick.addView(buttonTextView("查看取消进度", data))
                    } else {
                        // Branches on the weigh-ticket upload state; a value outside -1, 0, 1 and
                        // 2, or null, adds nothing.
                        when (isReceipt) {
                            -1 -> {
                                /**
                                 * 当前用户类型 1：货主，2：调度员，3：驾驶员代表，8：确认支付代表，9：支付审批代表，10：普通司机，11：普通调度
                                 */
                                if (currentUserType == 3 || currentUserType == 8 || currentUserType == 9) {
                                    llChick.addView(contextTextView("等待驾驶员上传磅单"))
                                } else {
                                    // Types other than 3, 8 and 9 reach here, but only type 1, or
                                    // type 2 with orderType 4, gets a view. Types 10 and 11 see
                                    // nothing while the ticket is pending.
                                    if (currentUserType == 1 || (orderType == 4 && currentUserType == 2)) {
                                        if (orderType == 4) {
                                            llChick.addView(buttonTextView("上传磅单", data))
                                        } else {
                                            if (orderType == 5) {
                                                if (capacityCarrierType == 3) {//运载方式，1：单车，2：多车，3：多车多司机
                                                    llChick.addView(buttonTextView("上传磅单", data))
                                                } else {
                                                    llChick.addView(buttonTextView("我已送达", data))
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            1 -> {
                                /**
                                 * 当前用户类型 1：货主，2：调度员，3：驾驶员代表，8：确认支付代表，9：支付审批代表，10：普通司机，11：普通调度
                                 */
                                if (currentUserType == 3 || currentUserType == 8 || currentUserType == 9) {
                                    llChick.addView(contextTextView("等待驾驶员上传磅单"))
                                } else {
                                    // Every type other than 3, 8 and 9, null included, gets the
                                    // rejection-reason button.
                                    llChick.addView(buttonTextView("查看驳回理由", data))
                                }
                            }

                            //状态 -1：待上传，0：代表待审核，1：已驳回，2：指已审核
                            0 -> {
                                when (currentUserType) {
                                    /**
                                     * 当前用户类型 1：货主，2：调度员，3：驾驶员代表，8：确认支付代表，9：支付审批代表，10：普通司机，11：普通调度
                                     */
                                    3 -> {
                                        // Falls back to the literal 审批人 when no approver name is
                                        // present; the name is used only in the waiting text.
                                        val order_approval_staff_name = data?.base_info?.order_approval_staff_name ?: "审批人"
                                        // When order_approval_staff is 1, this user can confirm
                                        // the ticket directly. Any other value, null included,
                                        // shows the waiting text instead.
                                        if (data?.base_info?.order_approval_staff == 1) {
                                            llChick.addView(buttonTextView("确认磅单", data))
                                        } else {
                                            llChick.addView(contextTextView("等待${order_approval_staff_name}确认磅单"))
                                        }
                                    }
                                    //确认支付代表
                                    8 -> {
                                        llChick.addView(buttonTextView("确认磅单", data))
                                    }

                                    //支付审批代表
                                    9 -> {
                                        val order_approval_staff_name = data?.base_info?.order_approval_staff_name ?: "审批人"
                                        llChick.addView(contextTextView("等待${order_approval_staff_name}确认磅单"))
                                    }

                                    else -> {
                                        // Types 1, 2, 10, 11 and null all land here and show the
                                        // same waiting text as the approved-ticket state.
                                        llChick.addView(contextTextView("等待货主支付运费"))
                                    }
                                }
                            }

                            2 -> {
                                when (currentUserType) {
                                    3 -> {
                                        val order_pay_staff_name = data?.base_info?.order_pay_staff_name ?: "支付人"
                                        // Mirrors the approval case: order_pay_staff 1 replaces
                                        // the waiting text with a payment button, and 支付人 is the
                                        // fallback name.
                                        if (data?.base_info?.order_pay_staff == 1) {
                                            llChick.addView(buttonTextView("确认支付", data))
                                        } else {
                                            llChick.addView(contextTextView("等待${order_pay_staff_name}支付运费"))
                                        }
                                    }

                                    9 -> {
                                        llChick.addView(buttonTextView("确认支付", data))
                                    }

                                    8 -> {
                                        val order_pay_staff_name = data?.base_info?.order_pay_staff_name ?: "支付人"
                                        llChick.addView(contextTextView("等待${order_pay_staff_name}支付运费"))
                                    }

                                    else -> {
                                        llChick.addView(contextTextView("等待货主支付运费"))
                                    }
                                }
                            }
                        }
                    }
                }

                //（60-已取消；70-派单失败；80-已过期）
                60, 70, 80 -> {
                    if (currentUserType != 10) {
                        llChick.addView(buttonTextView("删除订单", data))
                    }
                }

                20 -> {
                    // For status 20, cancellation is checked separately inside the type 3 branch
                    // and the type 1/2 branch. Types 8, 9, 10 and 11 therefore get nothing, even
                    // when a cancellation is pending.
                    if (currentUserType == 3) {
                        if (isCancelling == "1") {
                            llChick.addView(buttonTextView("查看取消进度", data))
                        } else {
                            if (orderType == 4) {
                                llChick.addView(contextTextView("未完成装货"))
                            } else {
                                if (orderType == 5) {
                                    if (capacityCarrierType == 3) {//运载方式，1：单车，2：多车，3：多车多司机
                                        llChick.addView(contextTextView("未完成装货"))
                                    } else {
                                        //这个是货物正在运输中
                                        llChick.addView(contextTextView("货物正在运输中"))
                                    }
                                }
                            }
                        }
                    } else {
                        if (currentUserType == 1 || currentUserType == 2) {
                            if (isCancelling == "1") {
                                llChick.addView(buttonTextView("查看取消进度", data))
                            } else {
                                // Type 2 passes only with orderType 4; otherwise it falls to the
                                // carrier-type text below. For example, type 2 with orderType 5
                                // and carrier 1 shows 货物正在运输中.
                                if (currentUserType == 1 || (orderType == 4 && currentUserType == 2)) {
                                    if (orderType == 4) {
                                        llChick.addView(buttonTextView("装货完成", data))
                                    } else {
                                        if (orderType == 5) {

                                            if (capacityCarrierType == 3) {//运载方式，1：单车，2：多车，3：多车多司机
                                                llChick.addView(buttonTextView("装货完成", data))
                                            } else {
                                                llChick.addView(buttonTextView("我已送达", data))
                                            }
                                        }
                                    }
                                } else {
                                    if (capacityCarrierType == 1) {//运载方式，1：单车，2：多车，3：多车多司机
                                        llChick.addView(contextTextView("货物正在运输中"))
                                    } else {
                                        llChick.addView(contextTextView("未完成装货"))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }



    /**
     * Builds a tappable label whose tap passes the label text itself as the action key, plus the
     * order. Editing a label string in onClickInit therefore changes what onChick receives. Every
     * call passes the data field as the data parameter.
     */
    private fun buttonTextView(content: String, data: OrderListBean?): TextView {
        val textView = TextView(context)
        textView.text = content
        // The single-argument setTextSize is in sp, so this is 16sp.
        textView.textSize = 16F
        textView.setTextColor(ContextCompat.getColor(textView.context, R.color.c_333333))
        textView.setBackgroundResource(R.drawable.bg_log_rounded_yellow_30)
        // Padding is given in dp and converted to pixels: 13 left and right, 7 top and 6 bottom.
        textView.setPadding(SizeUtils.dp2px(13f), SizeUtils.dp2px(7f),
            SizeUtils.dp2px(13f), SizeUtils.dp2px(6f))
        textView.setOnClickListener {
            // A null order makes the tap do nothing instead of calling onChick.
            data?.let { it -> onChick(content, it) }
        }
        return textView
    }

    /**
     * Builds non-interactive status text with no background, padding or click listener. Only the
     * orange color sets it apart from the buttons.
     */
    private fun contextTextView(content: String): TextView {
        val textView = TextView(context)
        textView.text = content
        textView.textSize = 16F
        textView.setTextColor(ContextCompat.getColor(textView.context, R.color.color_FF7F2F))
        return textView
    }

}
