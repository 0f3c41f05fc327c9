package com.example.dangerouscargodriver.view

import android.content.Context
import android.widget.PopupWindow

/**
 * 结算方式弹窗（发布货源第二步持有，未弹出）
 */
class SettlementMethodPopupWindow(context: Context) : PopupWindow(context)
