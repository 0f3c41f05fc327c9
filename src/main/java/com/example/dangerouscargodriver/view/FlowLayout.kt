package com.example.dangerouscargodriver.view

import android.content.Context
import android.util.AttributeSet

/**
 * 标签流式布局：子 View 一行排满换行（订单卡片的货物标签），即 FlowLayout 库的 FlowLayout
 */
class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.zhy.view.flowlayout.FlowLayout(context, attrs)
