/*
 * Acts as a View click listener, being a function from View to Unit, that brings MainActivity
 * forward with index 2 using the given ItemUserInfo's context.
 */
package com.example.dangerouscargodriver.ui.fragment.control

import android.content.Intent
import android.view.View
import com.example.dangerouscargodriver.ui.MainActivity

/**
 * 点用户信息（名字、公司、头像）：回到首页的"我的"tab
 */
internal class ItemClickAction(
    private val item: ItemUserInfo
) : (View) -> Unit {

    override fun invoke(view: View) {
        val intent = Intent(item.context, MainActivity::class.java)
        intent.putExtra("index", 2)
        // 已在栈里的首页收到 onNewIntent，切到"我的"
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // CLEAR_TOP also finishes any activities above that MainActivity in the task.
        item.context.startActivity(intent)
    }
}
