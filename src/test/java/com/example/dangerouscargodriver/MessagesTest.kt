package com.example.dangerouscargodriver

import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ui.activity.company.CompanyNewDetailsActivity
import com.example.dangerouscargodriver.ui.activity.msg.MsgListActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The messages (J38): a company's admin finds the platform's approval among the system notices; a tap
 * marks it read and opens the company; the rest are marked read at once.
 */
@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    @Test
    fun theApprovalNoticeIsReadAndOpensTheCompany() {
        AppRun.companyUser(server, "13900000071", "顺安危运有限公司")
        AppRun.clickId(R.id.ivMsg)
        AppRun.until(10.0, "the messages") { AppRun.current() is MsgListActivity && "系统通知(2)" in AppRun.texts() }
        AppRun.clickId(R.id.linMsgSystemInfo)
        AppRun.until(10.0, "the system notices") { "入驻审核通过" in AppRun.texts() && "平台公告" in AppRun.texts() }
        AppRun.click("入驻审核通过")
        AppRun.until(10.0, "the company") { AppRun.current() is CompanyNewDetailsActivity && "顺安危运有限公司" in AppRun.texts() }

        AppRun.current()!!.finish()
        AppRun.until(10.0, "one notice unread") { AppRun.current() is MsgListActivity && "系统通知(1)" in AppRun.texts() }
        AppRun.click("全部已读")
        AppRun.until(10.0, "all read") { "系统通知" in AppRun.texts() && "系统通知(1)" !in AppRun.texts() }

        // With the token refused, a pull on the list ends instead of spinning on.
        server.store().revoke(AuthController.Instance().token)
        AppRun.refresh(AppRun.current()!!.findViewById(R.id.refreshLayout))
    }
}
