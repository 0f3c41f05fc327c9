/*
 * Publishes a job posting as a logged-in user and checks it end to end. Tapping 发布 with nothing
 * filled in gives the position message. Then the form is filled through pickers and typed fields
 * and published. The posting is listed, its detail opens, and it appears in 我的招聘, where a long
 * press deletes it. pick() and scrollTo() serve the form: one chooses from a picker, the other
 * brings lower rows into layout so their fields can be found by id.
 */
package com.example.dangerouscargodriver

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.recruitment.AJobPostingActivity
import com.example.dangerouscargodriver.ui.activity.recruitment.JobWantedActivity
import com.example.dangerouscargodriver.ui.activity.recruitment.PostingJobPostingsActivity
import com.example.dangerouscargodriver.ui.activity.successful.ReleaseSuccessActivity
import com.example.dangerouscargodriver.utils.SPUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J23: a job posting published from the home tab's recruitment list is listed there and opens in its detail. */
@RunWith(RobolectricTestRunner::class)
class RecruitmentTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    /**
     * The picker opens from the clicked view. The wait is for the option's text, then it is tapped
     * and 确定 confirms it.
     */
    private fun pick(viewId: Int, option: String) {
        AppRun.current()!!.findViewById<View>(viewId).performClick()
        AppRun.until(10.0, option) { option in AppRun.texts() }
        AppRun.click(option)
        AppRun.click("确定")
    }

    /** Scrolls the form's list to its item at this position. */
    private fun scrollTo(position: Int) {
        // A RecyclerView only lays out rows near the screen, so rows further down need this before
        // type() can find their fields.
        AppRun.current()!!.findViewById<RecyclerView>(R.id.rv_dsl).scrollToPosition(position)
    }

    @Test
    fun aPublishedJobIsListedAndOpens() {
        SPUtil.put("isFirst", false)
        AppRun.launch()
        AppRun.until(30.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.login(server, "13900000021")
        AppRun.current()!!.findViewById<View>(R.id.rb_main_home).performClick()
        AppRun.until(10.0, "the home tab") { "互动" in AppRun.texts() }
        AppRun.click("互动")
        AppRun.until(10.0, "the recruitment tab") { "招聘" in AppRun.texts() }
        AppRun.click("招聘")
        AppRun.until(10.0, "the recruitment list") { "发布招聘" in AppRun.texts() }
        AppRun.click("发布招聘")
        AppRun.until(10.0, "the posting form") { AppRun.current() is PostingJobPostingsActivity }

        // A required field left empty: the screen's own message.
        AppRun.click("发布")
        // The first required field is the position, so its message is the one shown.
        assertEquals("请选择职位名称", ShadowToast.getTextOfLatestToast())

        // Picking waits until the view model's mAttrBean has a value, before any picker is opened.
        AppRun.until(10.0, "the form's options") { (AppRun.current() as PostingJobPostingsActivity).mViewModel.mAttrBean.value != null }
        pick(R.id.tv_position, "危险品驾驶员")
        pick(R.id.tv_years, "3-5年")
        // Remarks sit at position 2, and the seeker and contact fields at position 3.
        scrollTo(2)
        AppRun.type(R.id.et_remarks, "持证上岗，熟悉罐车")
        scrollTo(3)
        AppRun.type(R.id.tv_seekers, "张师傅")
        AppRun.type(R.id.tv_contact_information, "13900000022")
        AppRun.click("发布")
        AppRun.until(10.0, "the success page") { AppRun.current() is ReleaseSuccessActivity }

        AppRun.backToMain()
        // The row is matched by a prefix of the position name, so a longer or shortened text in
        // the list still matches.
        AppRun.until(10.0, "the posting in the list") { AppRun.texts().any { it.startsWith("危险品驾") } }
        AppRun.click(AppRun.texts().first { it.startsWith("危险品驾") })
        // The texts are joined, so 张师傅 is found even inside a longer label.
        AppRun.until(10.0, "the detail") { AppRun.current() is JobWantedActivity && "张师傅" in AppRun.texts().joinToString() }

        // My postings list it; deleting it empties the list.
        AppRun.backToMain()
        AppRun.click("我的招聘")
        AppRun.until(10.0, "my postings") { AppRun.current() is AJobPostingActivity && AppRun.texts().any { it.contains("危险品驾驶员") } }
        // A long press on the first row brings up the delete popup, and tv_confirm in it confirms.
        AppRun.current()!!.findViewById<RecyclerView>(R.id.rv_dsl).getChildAt(0).performLongClick()
        AppRun.clickPopup(R.id.tv_confirm)
        // The test requires both the success toast and the posting's absence from the list.
        AppRun.until(10.0, "the deletion") { ShadowToast.getTextOfLatestToast() == "删除成功" && AppRun.texts().none { it.contains("危险品驾驶员") } }
    }
}
