package com.example.dangerouscargodriver.view

import android.content.Context
import android.util.AttributeSet

/**
 * 标签流式布局：子 view 从左到右排，一行满了换行
 */
class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.zhy.view.flowlayout.FlowLayout(context, attrs)
