/*
 * Adds one good to a company user's empty catalogue. The form first refuses 确定 with no name; then
 * the name, UN code and CAS fields are filled, and the list shows the good with its count once the
 * form closes.
 */
package com.example.dangerouscargodriver

import com.example.dangerouscargodriver.ui.activity.goods.ListOfGoodsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J35: a hazardous good is added to the company's catalogue and listed; saving without a name is refused. */
@RunWith(RobolectricTestRunner::class)
class GoodsCatalogueTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    @Test
    fun aGoodIsAddedAndListed() {
        AppRun.companyUser(server, "13900003501", "安顺危运有限公司")
        AppRun.click("货物清单")
        AppRun.until(10.0, "the catalogue") { AppRun.current() is ListOfGoodsActivity && "暂无数据" in AppRun.texts() }
        AppRun.click("添加货物")
        AppRun.until(10.0, "the form") { "取消" in AppRun.texts() }
        // Pressed with every field empty; the toast is read right after the click, with no wait.
        AppRun.click("确定")
        assertEquals("请输入货物名称", ShadowToast.getTextOfLatestToast())
        AppRun.type(R.id.et_name, "甲醇")
        AppRun.type(R.id.et_un_code, "1230")
        AppRun.type(R.id.et_cas, "67-56-1")
        AppRun.click("确定")
        AppRun.until(10.0, "the good listed") { "甲醇" in AppRun.texts() && "已添加1个货物" in AppRun.texts() }
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        // The form's 取消 is gone once saved, so the form has closed.
        assertTrue("取消" !in AppRun.texts())
    }
}
