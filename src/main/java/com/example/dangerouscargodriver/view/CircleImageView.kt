package com.example.dangerouscargodriver.view

import android.content.Context
import android.util.AttributeSet

/**
 * 圆形头像，画圆的事交给 de.hdodenhof 的 CircleImageView
 */
class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : de.hdodenhof.circleimageview.CircleImageView(context, attrs, defStyle)
