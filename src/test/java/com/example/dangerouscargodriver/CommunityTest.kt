package com.example.dangerouscargodriver

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.fragment.home.InteractionDetailsActivity
import com.example.dangerouscargodriver.ui.fragment.home.InteractionFragment
import com.example.dangerouscargodriver.ui.fragment.home.PostMessageActivity
import com.example.dangerouscargodriver.ui.fragment.home.PostMessageListActivity
import com.example.dangerouscargodriver.utils.SPUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.time.Clock
import java.time.Duration

/**
 * J22: a post with a picture, liked, commented on, replied to and reported by another user, whose
 * notices reach the author's badge and list; only the author is offered 删除, and deletes it.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    private val statement = "平台声明：内容观点仅代表作者本人，危司机互动仅提供信息发布和存储空间服务。"


    /** The home tab's community feed, refreshed. */
    private fun openFeed() {
        AppRun.clickId(R.id.rb_main_home)
        AppRun.until(10.0, "the home tab") { "互动" in AppRun.texts() }
        AppRun.click("互动")
        AppRun.until(10.0, "the feed") { "行业互动" in AppRun.texts() && feed() != null }
        AppRun.refresh(feed()!!.vb.smlList)
        AppRun.run(1.0)
    }

    /** Scrolls the feed down to the post. */
    private fun showPost() = AppRun.until(10.0, "the post in the feed") { AppRun.scrollDown(); "今天装货顺利" in AppRun.texts() }

    private fun feed(): InteractionFragment? = AppRun.fragments()
        .filterIsInstance<InteractionFragment>().firstOrNull { it.isResumed }

    /** Logs out from the mine tab's settings and logs in as another user from the login screen. */
    private fun switchUser(phone: String) {
        AppRun.logout()
        AppRun.phoneLogin(server, phone)
    }

    /** The view of this id in the feed's row that shows the text. */
    private fun inRow(text: String, id: Int): View {
        val rv = feed()!!.vb.rvDsl
        for (i in 0 until rv.childCount) {
            val row = rv.getChildAt(i)
            if (has(row, text)) return row.findViewById(id)
        }
        error("no row with \"$text\"")
    }

    private fun has(v: View, text: String): Boolean =
        (v is TextView && v.text.toString() == text) || (v is ViewGroup && (0 until v.childCount).any { has(v.getChildAt(it), text) })

    @Test
    fun aPostIsLikedCommentedRepliedReportedNoticedAndDeleted() {
        SPUtil.put("isFirst", false)
        AppRun.launch()
        AppRun.until(30.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.login(server, "13900000041")
        openFeed()

        // The author posts a picture with a text; an empty post is refused by the screen.
        AppRun.click("发布")
        AppRun.until(10.0, "the publish sheet") { "发动态" in AppRun.texts() }
        AppRun.click("发动态")
        AppRun.until(10.0, "the post form") { AppRun.current() is PostMessageActivity }
        AppRun.click("发布")
        assertEquals("请发布文字或图片", ShadowToast.getTextOfLatestToast())
        val photos = { AppRun.current()!!.findViewById<RecyclerView>(R.id.rv_photos) }
        AppRun.pickPicture { photos().getChildAt(0).performClick(); AppRun.run(0.3) }
        AppRun.until(10.0, "the picture") { photos().childCount == 2 }
        AppRun.type(R.id.et_content, "今天装货顺利")
        AppRun.click("发布")
        AppRun.until(10.0, "the feed") { AppRun.current() is MainActivity }
        showPost()

        // Another user likes it, comments (an empty comment isn't sent), replies and reports it.
        switchUser("13900000042")
        openFeed()
        showPost()
        inRow("今天装货顺利", R.id.tv_like).performClick()
        AppRun.until(10.0, "the like") { (inRow("今天装货顺利", R.id.tv_like) as TextView).text == "1" }
        AppRun.click("今天装货顺利")
        AppRun.until(10.0, "the detail") { AppRun.current() is InteractionDetailsActivity && statement in AppRun.texts() }
        AppRun.clickId(R.id.fl_review)
        AppRun.until(10.0, "the comment box") { "发送" in AppRun.texts() }
        AppRun.click("发送")
        assertEquals(1, AppRun.texts().count { it == "发送" })
        AppRun.type(R.id.et_review, "注意安全")
        AppRun.click("发送")
        AppRun.until(10.0, "the comment") { AppRun.scrollDown(); "注意安全" in AppRun.texts() && "评论 1" in AppRun.texts() }
        assertEquals("1", AppRun.current()!!.findViewById<TextView>(R.id.tv_review).text.toString())
        AppRun.click("回复")
        AppRun.until(10.0, "the reply box") { "发送" in AppRun.texts() }
        AppRun.type(R.id.et_review, "收到")
        AppRun.click("发送")
        AppRun.until(10.0, "the reply") { AppRun.scrollDown(); AppRun.texts().any { it.contains("收到") } && "评论 2" in AppRun.texts() }
        // The refreshes after the comment and the reply show the platform's statement once.
        AppRun.current()!!.findViewById<RecyclerView>(R.id.rv_dsl).scrollToPosition(0)
        AppRun.until(10.0, "the statement") { statement in AppRun.texts() }
        assertEquals(1, AppRun.texts().count { it == statement })

        AppRun.clickId(R.id.iv_more)
        AppRun.until(10.0, "the post's menu") { "举报" in AppRun.texts() }
        assertFalse("删除" in AppRun.texts())
        AppRun.click("举报")
        AppRun.until(10.0, "the report form") { "请选择举报原因" in AppRun.texts() }
        AppRun.click("提交")
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast())
        AppRun.click("请选择举报原因")
        AppRun.until(10.0, "the reasons") { "虚假信息" in AppRun.texts() }
        AppRun.click("虚假信息")
        AppRun.click("确定")
        AppRun.click("提交")
        AppRun.until(10.0, "the report") { ShadowToast.getTextOfLatestToast() == "举报成功" }

        // The author, back a few minutes later (a new SMS code), sees two notices on the badge and in the list,
        // then deletes the post.
        server.store().setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofMinutes(3)))
        switchUser("13900000041")
        openFeed()
        AppRun.until(10.0, "the badge") { feed()!!.parentFragment!!.requireView().findViewById<TextView>(R.id.tv_num).let { it.isShown && it.text == "2" } }
        AppRun.clickId(R.id.iv_message)
        AppRun.until(10.0, "the notices") {
            AppRun.current() is PostMessageListActivity && "赞了你的帖子" in AppRun.texts() && AppRun.texts().any { it.contains("注意安全") }
        }
        AppRun.backToMain()
        showPost()
        AppRun.click("今天装货顺利")
        AppRun.until(10.0, "the detail") { AppRun.current() is InteractionDetailsActivity && statement in AppRun.texts() }
        AppRun.clickId(R.id.iv_more)
        AppRun.until(10.0, "the post's menu") { "删除" in AppRun.texts() }
        AppRun.click("删除")
        AppRun.until(10.0, "the deletion") { AppRun.current() is MainActivity && ShadowToast.getTextOfLatestToast() == "删除成功" }
        AppRun.until(10.0, "the feed without it") { "今天装货顺利" !in AppRun.texts() }
    }
}
