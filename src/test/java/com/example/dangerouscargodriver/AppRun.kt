package com.example.dangerouscargodriver

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.log_in.LogInActivity
import com.example.dangerouscargodriver.ui.activity.log_in.PhoneLogInActivity
import com.example.dangerouscargodriver.ui.activity.platform.EnterPlatformActivity
import com.example.dangerouscargodriver.utils.SPUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.PageApi
import stubserver.StubServer
import stubserver.UserApi
import java.io.File
import java.time.Duration

/**
 * Runs the app as Android would under Robolectric, for the start command and the tests: the stand-in
 * backend in-process, the manifest's launcher activity, then every activity the app starts, while the
 * main looper runs in step with real time (network replies arrive on other threads).
 */
object AppRun {
    private val app get() = RuntimeEnvironment.getApplication()
    private val activities = mutableListOf<Activity>()

    /** The stand-in backend on a free port of 127.0.0.1, with the app's base URL pointed at it. */
    fun server(): StubServer = StubServer.start().useForApp()

    /** Launches the manifest's launcher activity, or returns null when the manifest names none. */
    fun launch(): Activity? {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.resolveActivity(intent, 0) ?: return null
        // DialogX follows the activities of the Application it first met; each run here has a new one, as a new process would.
        com.kongzue.dialogx.DialogX.init(app)
        return open(intent.setClassName(app, info.activityInfo.name))
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get().also { activities += it }
    }

    /** Lets the app run for the given real time, opening each activity it starts; returns the one on top. */
    fun run(seconds: Double = 3.0): Activity? {
        val end = System.nanoTime() + (seconds * 1e9).toLong()
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            deliverResults()
            val next = shadowOf(app).nextStartedActivity
            if (next == null) Thread.sleep(20) else {
                // An implicit intent opens the app's own activity that handles it; another app's is not here.
                val target = next.component ?: app.packageManager.resolveActivity(next, 0)?.activityInfo
                    ?.let { ComponentName(it.packageName, it.name) }
                if (target?.packageName == app.packageName) open(next.setComponent(target))
                else println("Started outside the app: $next")
            }
        }
        return current()
    }

    private val answered = mutableSetOf<Activity>()

    /** Hands each finished activity's result to the activity below it, when that one started it for a result. */
    private fun deliverResults() {
        for ((i, done) in activities.withIndex()) {
            if (!done.isFinishing || !answered.add(done)) continue
            val caller = activities.subList(0, i).lastOrNull { !it.isFinishing && !it.isDestroyed } ?: continue
            runCatching { shadowOf(caller).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent) }
        }
    }

    /** Runs until the condition holds (or the time is up, which fails). */
    fun until(seconds: Double = 10.0, what: String = "the app to get there", condition: () -> Boolean) {
        val end = System.nanoTime() + (seconds * 1e9).toLong()
        while (!condition()) {
            check(System.nanoTime() < end) { "timed out waiting for $what" }
            run(0.1)
        }
    }

    /** The activity on top: the last one opened that has not finished. */
    fun current(): Activity? = activities.lastOrNull { !it.isFinishing && !it.isDestroyed }

    /** The texts a person sees: the top activity's views, then any dialog fragment's. */
    fun texts(activity: Activity? = current()): List<String> {
        val out = mutableListOf<String>()
        windows(activity).forEach { collect(it, out) }
        return out
    }

    /** The top activity's window, then its dialog fragments' (nested fragments' too). */
    private fun windows(activity: Activity?): List<View> {
        activity ?: return emptyList()
        val out = mutableListOf(activity.window.decorView)
        fun dialogs(fm: androidx.fragment.app.FragmentManager) {
            for (f in fm.fragments) {
                if (f is DialogFragment) f.dialog?.window?.decorView?.let { out += it }
                if (f.isAdded) dialogs(f.childFragmentManager)
            }
        }
        if (activity is FragmentActivity) dialogs(activity.supportFragmentManager)
        return out
    }

    /** Taps the shown text (the topmost window's first), through the nearest view that takes taps. */
    fun click(text: String) {
        var found: View? = null
        for (root in windows(current()).reversed()) {
            found = find(root) { it is TextView && it.text.toString() == text }
            if (found != null) break
        }
        val target = generateSequence(found ?: error("no shown \"$text\" in ${texts()}")) { it.parent as? View }
            .firstOrNull { it.isClickable } ?: found
        target.performClick()
        run(0.3)
    }

    /** Taps the shown view of this id (the topmost window's first). */
    fun clickId(id: Int) {
        val view = windows(current()).reversed().firstNotNullOfOrNull { root -> find(root) { it.id == id } }
            ?: error("no shown view ${app.resources.getResourceEntryName(id)}")
        view.performClick()
        run(0.3)
    }

    /** Taps the shown text inside the shown view of this id (a list of the topmost window that has one). */
    fun click(text: String, inside: Int) {
        val parent = windows(current()).reversed().firstNotNullOfOrNull { root -> find(root) { it.id == inside } }
            ?: error("no shown view ${app.resources.getResourceEntryName(inside)}")
        val found = find(parent) { it is TextView && it.text.toString() == text } ?: error("no shown \"$text\" in ${texts()}")
        generateSequence(found) { it.parent as? View }.takeWhile { it !== parent }.firstOrNull { it.isClickable }?.performClick()
            ?: found.performClick()
        run(0.3)
    }

    /** Types into the shown field of this id. */
    fun type(id: Int, text: String) {
        val field = windows(current()).firstNotNullOfOrNull { root -> find(root) { it.id == id } } as? TextView
            ?: error("no shown field ${app.resources.getResourceEntryName(id)}")
        field.text = text
    }

    /** Logs in by phone from the work tab's login prompt, answering the picture check and reading the SMS code off the server. */
    fun login(server: StubServer, phone: String) {
        current()!!.findViewById<View>(R.id.rb_main_chat).performClick()
        until(10.0, "the login prompt") { "您还未登录" in texts() }
        click("去登录")
        until(10.0, "the login screen") { current() is LogInActivity }
        current()!!.findViewById<View>(R.id.linPhone).performClick()
        run(0.5)
        click("同意并登录")
        until(10.0, "the phone login") { current() is PhoneLogInActivity }
        type(R.id.etUserId, phone)
        click("获取验证码")
        until(10.0, "the picture check") { texts().any { it.endsWith("= ?") } }
        val (a, b) = Regex("(\\d+) \\+ (\\d+)").find(texts().first { it.endsWith("= ?") })!!.destructured
        type(R.id.et_answer, (a.toInt() + b.toInt()).toString())
        click("确定")
        until(10.0, "the SMS code") { UserApi.lastSmsCode(server.store(), phone) != null }
        type(R.id.etCode, UserApi.lastSmsCode(server.store(), phone))
        click("登录")
        until(20.0, "the main screen, logged in") { current() is MainActivity && "去登录" !in texts() }
    }

    /**
     * From the app's start: a new user logs in, enters the platform as a transport company, and the
     * platform approves it; ends on the work tab showing the company's tools and order buttons.
     */
    fun companyUser(server: StubServer, phone: String, coName: String) {
        SPUtil.put("isFirst", false)
        launch()
        until(30.0, "the main screen") { current() is MainActivity }
        login(server, phone)
        click("去入驻")
        until(10.0, "the entry form") { current() is EnterPlatformActivity && "危险货物运输企业" in texts() }
        click("危险货物运输企业")
        type(R.id.et_name, coName)
        type(R.id.et_contact, "李经理")
        click("提交入驻申请")
        until(10.0, "the application") { server.store().table("settled_audits").isNotEmpty() }
        PageApi.approveSettled(server.store(), server.store().table("settled_audits").last()["audit_id"].asInt)
        current()!!.finish()
        until(10.0, "the work tab") { current() is MainActivity }
        current()!!.findViewById<SmartRefreshLayout>(R.id.smr_work).autoRefresh()
        until(20.0, "the company's tools and order buttons") { "订单配置" in texts() && "派单发货" in texts() }
    }

    private fun find(view: View, match: (View) -> Boolean): View? {
        if (!view.isShown) return null
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    private fun collect(view: View, out: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }

    /** Draws the top activity's window into a PNG under target/. */
    fun screenshot(name: String, activity: Activity? = current()): File? {
        val root = activity?.window?.decorView ?: return null
        val width = if (root.width > 0) root.width else 1080
        val height = if (root.height > 0) root.height else 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        // Dialogs are windows of their own: draw each one over the screen, centred.
        if (activity is FragmentActivity) {
            activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
                .mapNotNull { it.dialog?.window?.decorView }.forEach { dialog ->
                    canvas.save()
                    canvas.translate((width - dialog.width) / 2f, (height - dialog.height) / 2f)
                    dialog.draw(canvas)
                    canvas.restore()
                }
        }
        val file = File("target/$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
