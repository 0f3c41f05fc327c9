package com.example.dangerouscargodriver.base.utils

import com.blankj.utilcode.util.SPUtils

/**
 * 本地保存的小设置。MMKV 的 native 库在这里跑不起来，由 SharedPreferences 来存
 */
object MMKVUtils {
    private val sp: SPUtils get() = SPUtils.getInstance("mmkv")

    /**
     * 已经设置成功的极光别名
     */
    val alias: Set<String> get() = sp.getStringSet("alias")

    fun setAlias(alias: String?) {
        if (alias != null) sp.put("alias", this.alias + alias)
    }
}
