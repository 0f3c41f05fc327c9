package com.example.dangerouscargodriver

import com.example.dangerouscargodriver.ui.activity.truck.TruckSourceListActivity
import com.example.dangerouscargodriver.ui.fragment.home.SgListHomeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Publishing a truck source (J11) as a company's user, from the work tab: the truck hall
 * lists it once however often it is refreshed, and the tools' "车源管理" lists it as the user's.
 */
@RunWith(RobolectricTestRunner::class)
class PublishTruckSourceTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    @Test
    fun aPublishedTruckSourceIsListedInTheTruckHall() {
        AppRun.companyUser(server, "13900000031", "顺安危运有限公司")
        // The checks below expect this truck source to run from 玄武区 to 历下区.
        AppRun.publishTruckSource()
        AppRun.clickId(R.id.rb_main_home)
        AppRun.click("车源大厅")
        AppRun.until(20.0, "the truck source in the hall") { AppRun.texts().containsAll(listOf("玄武区", "历下区")) }
        // Refreshing must not duplicate the source: 历下区 stays at one.
        AppRun.refresh(truckHall().vb.smrList)
        assertEquals(1, AppRun.texts().count { it == "历下区" })

        AppRun.clickId(R.id.rb_main_chat)
        AppRun.click("车源管理")
        AppRun.until(10.0, "my truck sources") { AppRun.current() is TruckSourceListActivity && "玄武区 → 历下区" in AppRun.texts() }
    }

    private fun truckHall(): SgListHomeFragment {
        return AppRun.fragments()
            .filterIsInstance<SgListHomeFragment>().first { it.isResumed && it.arguments?.getInt("type") == 2 }
    }
}
