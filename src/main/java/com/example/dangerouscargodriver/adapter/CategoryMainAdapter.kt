package com.example.dangerouscargodriver.adapter

import android.content.Context
import com.talmedex.style.multipicker.widget.bean.MultiItemBean

/**
 * 首页筛选栏：货物种类，可多选
 */
class CategoryMainAdapter(context: Context, private val list: ArrayList<MultiItemBean>) :
    FilterTagAdapter(context, { list.size }, { list[it].name })
