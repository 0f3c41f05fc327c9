/*
 * Walks one logged-in user through the MSDS look-up. An empty search is refused, and a search by
 * name lists the chemical. The chemical's MSDS opens with its sections collapsed until one is
 * tapped. Each step waits on the current activity and the shown texts before the next.
 */
package com.example.dangerouscargodriver

import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.msds.CheckChemicalsActivity
import com.example.dangerouscargodriver.ui.activity.msds.MSDSDetailsActivity
import com.example.dangerouscargodriver.utils.SPUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The MSDS look-up (J29): from the mine tab, a search by name lists the chemical, whose MSDS opens by section. */
@RunWith(RobolectricTestRunner::class)
class MsdsTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    @Test
    fun aChemicalFoundByNameOpensItsMsds() {
        SPUtil.put("isFirst", false)
        AppRun.launch()
        AppRun.until(30.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.login(server, "13900000051")
        AppRun.clickId(R.id.rb_home)
        AppRun.scrollTo("化学品查询", "我的钱包")
        AppRun.click("化学品查询")
        AppRun.until(10.0, "the search") { AppRun.current() is CheckChemicalsActivity }
        // Searching before any keyword is typed is refused with a toast, which is checked at once
        // with no wait.
        AppRun.click("搜索")
        assertEquals("请输入化学品名称、UN号或CAS号", ShadowToast.getTextOfLatestToast())
        AppRun.type(R.id.et_keyword, "硫酸")
        AppRun.click("搜索")
        AppRun.until(10.0, "the result") { "硫酸（磺镪水）" in AppRun.texts() }

        AppRun.click("硫酸（磺镪水）")
        AppRun.until(10.0, "the MSDS") { AppRun.current() is MSDSDetailsActivity && "危险性概述" in AppRun.texts() }
        // The page shows the chemical's other name, its UN number and the section titles, while a
        // section's body stays hidden until its title is tapped.
        assertTrue(AppRun.texts().containsAll(listOf("磺镪水", "1830", "泄漏应急处理")))
        assertTrue("健康危害" !in AppRun.texts())
        // Opening the section shows its text and the 收起 control.
        AppRun.click("危险性概述")
        AppRun.until(10.0, "the section open") { "对皮肤、黏膜有强烈的刺激和腐蚀作用" in AppRun.texts() && "收起" in AppRun.texts() }
    }
}
