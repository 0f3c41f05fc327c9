/*
 * Runs the app against the in-process stub server as a newly approved transport company. It adds a
 * loading address through the form and the region picker, then renames it and checks that only the
 * new name is listed.
 */
package com.example.dangerouscargodriver

import com.example.dangerouscargodriver.ui.activity.address.AddEditAddressActivity
import com.example.dangerouscargodriver.ui.activity.address.AddressManagementActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J36: a loading address is added, edited and listed. */
@RunWith(RobolectricTestRunner::class)
class AddressBookTest {
    private val server = AppRun.server()

    /**
     * Stops the server after each test, so the next test starts its own.
     */
    @After
    fun stop() = server.stop()

    @Test
    fun aLoadingAddressIsAddedAndEdited() {
        AppRun.companyUser(server, "13900003601", "宁通危运有限公司")
        AppRun.click("收发地")
        // until keeps running the app in short steps and fails after three times the seconds
        // given.
        AppRun.until(10.0, "the address book") { AppRun.current() is AddressManagementActivity && "添加装货地" in AppRun.texts() }
        AppRun.click("添加装货地")
        AppRun.until(10.0, "the form") { AppRun.current() is AddEditAddressActivity && "添加装货地" in AppRun.texts() }
        AppRun.type(R.id.et_co_name, "金陵石化")
        AppRun.type(R.id.et_contact, "王工")
        AppRun.type(R.id.et_phone, "13911112222")
        AppRun.clickId(R.id.tv_area)
        // Each level is waited for, then tapped inside rv_list, so the same text elsewhere on
        // screen is not hit.
        for (region in listOf("江苏省", "南京市", "玄武区")) {
            AppRun.until(10.0, region) { region in AppRun.texts() }
            AppRun.click(region, R.id.rv_list)
        }
        AppRun.until(10.0, "the area") { "江苏省 南京市 玄武区" in AppRun.texts() }
        AppRun.type(R.id.et_address, "中山路1号")
        AppRun.click("保存")
        AppRun.until(10.0, "the address listed") { AppRun.current() is AddressManagementActivity && "金陵石化" in AppRun.texts() }

        AppRun.click("金陵石化")
        // Confirms that the edit form opened with the saved area already filled in.
        AppRun.until(10.0, "the address to edit") { AppRun.current() is AddEditAddressActivity && "编辑地址" in AppRun.texts() && "江苏省 南京市 玄武区" in AppRun.texts() }
        AppRun.type(R.id.et_co_name, "金陵石化二厂")
        AppRun.click("保存")
        AppRun.until(10.0, "the edited address") { AppRun.current() is AddressManagementActivity && "金陵石化二厂" in AppRun.texts() }
        // texts holds whole strings, so the renamed entry's longer text does not match the old
        // name; the check passes only when the old row is gone.
        assertTrue("金陵石化" !in AppRun.texts())
    }
}
