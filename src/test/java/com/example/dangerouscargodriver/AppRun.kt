package com.example.dangerouscargodriver

import android.app.Activity
import android.app.ActivityManager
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
import com.example.dangerouscargodriver.ui.activity.personal.AddPersonalInformationActivity
import com.example.dangerouscargodriver.ui.activity.log_in.LogInActivity
import com.example.dangerouscargodriver.ui.activity.log_in.PhoneLogInActivity
import com.example.dangerouscargodriver.ui.activity.options.AddOptionsActivity
import com.example.dangerouscargodriver.ui.activity.options.VehicleInformationActivity
import com.example.dangerouscargodriver.ui.activity.platform.EnterPlatformPersonalSuccessActivity
import com.example.dangerouscargodriver.ui.activity.platform.company.EnterPlatformCompanyStepOneActivity
import com.example.dangerouscargodriver.ui.activity.platform.company.EnterPlatformCompanyStepTwoActivity
import com.example.dangerouscargodriver.ui.activity.resource.ordinary.PublishResourceStepOneNewActivity
import com.example.dangerouscargodriver.ui.activity.successful.ReleaseSuccessActivity
import com.example.dangerouscargodriver.utils.SPUtil
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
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
    private val controllers = mutableMapOf<Activity, org.robolectric.android.controller.ActivityController<Activity>>()
    private var top: Activity? = null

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
        // A new task that clears the old one closes every screen open (Robolectric keeps no tasks).
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 && intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0) {
            activities.filter { !it.isFinishing && !it.isDestroyed }.forEach { it.finish() }
        }
        destroyFinished()
        // The activity that the new one covers is paused and stopped, as Android does.
        current()?.let { if (stopped.add(it)) controllers[it]?.pause()?.stop() }
        val controller = Robolectric.buildActivity(cls, intent).setup()
        return controller.get().also {
            activities += it
            controllers[it] = controller
            top = it
            updateTask()
        }
    }

    /** Turns the device: the activity on top is destroyed and made again from its saved state, as Android does; returns the new one. */
    fun turn(): Activity {
        val old = current()!!
        val controller = controllers.remove(old)!!.recreate()
        return controller.get().also { activities[activities.indexOf(old)] = it; controllers[it] = controller; top = it }
    }

    /** Robolectric keeps no tasks: ActivityManager tells the running task's base, the oldest activity still open. */
    private fun updateTask() {
        val base = activities.firstOrNull { !it.isFinishing && !it.isDestroyed } ?: return
        shadowOf(app.getSystemService(ActivityManager::class.java))
            .setTasks(listOf(ActivityManager.RunningTaskInfo().apply { baseActivity = base.componentName }))
    }

    /** The activities that another covers: paused and stopped until they are on top again. */
    private val stopped = mutableSetOf<Activity>()

    /** Android destroys each finished activity, after pausing and stopping it when it was still running. */
    private fun destroyFinished() {
        for (done in activities.filter { it.isFinishing && !it.isDestroyed }) {
            val controller = controllers[done] ?: continue
            if (stopped.remove(done)) controller.destroy() else controller.pause().stop().destroy()
        }
    }

    /** When the activity on top has finished, the one under it comes back: restarted and resumed, as Android does. */
    private fun returnToTop() {
        destroyFinished()
        val now = current() ?: return
        if (now === top) return
        if (stopped.remove(now)) controllers[now]?.restart()?.resume()
        top = now
        updateTask()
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
            returnToTop()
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

    /** Runs until the condition holds (or the time is up, which fails): the seconds given, three times over for a slow or loaded machine. */
    fun until(seconds: Double = 10.0, what: String = "the app to get there", condition: () -> Boolean) {
        val end = System.nanoTime() + (seconds * 3e9).toLong()
        while (!condition()) {
            check(System.nanoTime() < end) { "timed out waiting for $what; shown: ${texts()}; last toast: ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()}" }
            run(0.1)
        }
    }

    /**
     * The app waits on nothing: no request of its clients on its way or waiting for its turn (looked at first), and nothing for the main thread
     * to do within half a second (an answer, or a screen's first load, which comes a moment after the screen shows).
     */
    fun idle(): Boolean = listOf(true, false).none {
        (com.example.dangerouscargodriver.base.httputils.ApiServiceLiveData.retrofit(it).callFactory() as okhttp3.OkHttpClient).dispatcher().let { d -> d.runningCallsCount() + d.queuedCallsCount() > 0 }
    } && shadowOf(Looper.getMainLooper()).nextScheduledTaskTime.let { it == Duration.ZERO || it.toMillis() > android.os.SystemClock.uptimeMillis() + 500 }

    /** The fragments of the activity on top (or of the fragment manager given), nested ones too. */
    fun fragments(fm: androidx.fragment.app.FragmentManager = (current() as FragmentActivity).supportFragmentManager): List<androidx.fragment.app.Fragment> =
        fm.fragments.flatMap { listOf(it) + if (it.isAdded) fragments(it.childFragmentManager) else emptyList() }

    /** The activity on top: the last one opened that has not finished. */
    fun current(): Activity? = activities.lastOrNull { !it.isFinishing && !it.isDestroyed }

    /** The texts a person sees: the top activity's views, then any dialog fragment's. */
    fun texts(activity: Activity? = current()): List<String> {
        val out = mutableListOf<String>()
        windows(activity).forEach { collect(it, out) }
        return out
    }

    /** The top activity's window, then its dialog fragments' (nested fragments' too), then its other dialogs and popups. */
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
        // Plain dialogs and popup windows of the activity are windows of their own too.
        for (root in windowRoots()) if (root !in out && root.context.activity() === activity) out += root
        return out
    }

    /** Every window's root view that the window manager holds, oldest first. */
    @Suppress("UNCHECKED_CAST")
    private fun windowRoots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }
        return (views.get(global.getMethod("getInstance").invoke(null)) as List<View>).toList()
    }

    private fun android.content.Context.activity(): Activity? =
        generateSequence(this) { (it as? android.content.ContextWrapper)?.baseContext }.firstOrNull { it is Activity } as? Activity

    /** Waits for the shown view that matches (the topmost window's first, or the screen's own first). */
    private fun shown(what: String, topmost: Boolean = true, match: (View) -> Boolean): View {
        var found: View? = null
        until(10.0, what) {
            found = windows(current()).let { if (topmost) it.reversed() else it }.firstNotNullOfOrNull { root -> find(root, match) }
            found != null
        }
        return found!!
    }

    /** Taps the shown text (the topmost window's first, once it shows), through the nearest view that takes taps. */
    fun click(text: String) {
        settle()
        val found = shown("\"$text\"") { it is TextView && it.text.toString() == text }
        val target = generateSequence(found) { it.parent as? View }.firstOrNull { it.isClickable } ?: found
        target.performClick()
        run(0.3)
    }

    /**
     * A person taps once the shown lists have stopped moving (for three seconds at most): a refresh that still runs or
     * closes makes the layout skip the one that the tap's answer asks for.
     */
    private fun settle() {
        fun moving(v: View): Boolean = v.isShown && (v is com.scwang.smart.refresh.layout.api.RefreshLayout &&
            v.state != com.scwang.smart.refresh.layout.constant.RefreshState.None || v is ViewGroup && (0 until v.childCount).any { moving(v.getChildAt(it)) })
        var steps = 0
        while (steps++ < 30 && windows(current()).any { moving(it) }) run(0.1)
    }

    /** Taps the shown view of this id (the topmost window's first, once it shows). */
    fun clickId(id: Int) {
        settle()
        shown("view ${app.resources.getResourceEntryName(id)}") { it.id == id }.performClick()
        run(0.3)
    }

    /** Taps the shown text inside the shown view of this id (a list of the topmost window that has one). */
    fun click(text: String, inside: Int) {
        settle()
        val parent = shown("view ${app.resources.getResourceEntryName(inside)}") { it.id == inside }
        var found: View? = null
        until(10.0, "\"$text\"") { found = find(parent) { it is TextView && it.text.toString() == text }; found != null }
        generateSequence(found) { it.parent as? View }.takeWhile { it !== parent }.firstOrNull { it.isClickable }?.performClick()
            ?: found!!.performClick()
        run(0.3)
    }

    /** Types into the shown field of this id, once it shows. */
    fun type(id: Int, text: String) {
        (shown("field ${app.resources.getResourceEntryName(id)}", topmost = false) { it.id == id } as TextView).text = text
    }

    /** Logs in by phone from the work tab's login prompt, answering the picture check and reading the SMS code off the server. */
    fun login(server: StubServer, phone: String) {
        current()!!.findViewById<View>(R.id.rb_main_chat).performClick()
        until(10.0, "the login prompt") { "您还未登录" in texts() }
        click("去登录")
        until(10.0, "the login screen") { current() is LogInActivity }
        phoneLogin(server, phone)
    }

    /** Logs in by phone from the login screen on top. */
    fun phoneLogin(server: StubServer, phone: String) {
        current()!!.findViewById<View>(R.id.linPhone).performClick()
        until(10.0, "the agreement or the phone login") { current() is PhoneLogInActivity || "同意并登录" in texts() }
        if (current() !is PhoneLogInActivity) click("同意并登录")
        until(10.0, "the phone login") { current() is PhoneLogInActivity }
        type(R.id.etUserId, phone)
        // a phone that logged in before has its used code on the server until the new one comes
        val used = UserApi.lastSmsCode(server.store(), phone)
        click("获取验证码")
        until(10.0, "the picture check") { texts().any { it.endsWith("= ?") } }
        val (a, b) = Regex("(\\d+) \\+ (\\d+)").find(texts().first { it.endsWith("= ?") })!!.destructured
        type(R.id.et_answer, (a.toInt() + b.toInt()).toString())
        click("确定")
        until(10.0, "the SMS code") { UserApi.lastSmsCode(server.store(), phone).let { it != null && it != used } }
        type(R.id.etCode, UserApi.lastSmsCode(server.store(), phone))
        click("登录")
        until(20.0, "the main screen, logged in") { current() is MainActivity && "去登录" !in texts() }
    }

    /**
     * Picks a picture for the shown upload box (its text): the album from the sheet, then, as the picker
     * would, hands back a small PNG to the screen that asked (the picker's own screens are closed).
     */
    fun pickPicture(box: String) = pickPicture { click(box) }

    /** As [pickPicture], for an upload box that shows no text: the view is tapped. */
    fun pickPicture(box: View) = pickPicture { box.performClick().also { run(0.3) } }

    /** Picks a picture as above, from an upload box that the given action taps (one without a text). */
    fun pickPicture(open: () -> Unit) {
        val screen = current()!!
        open()
        click("从相册选择")
        val request = generateSequence { shadowOf(screen).nextStartedActivityForResult }
            .first { it.intent.component?.className?.startsWith("com.luck.picture") == true }
        // the picker answers once, with the pick below (a second answer is lost to a fragment that asked)
        while (current() !== screen) current()!!.also { answered += it }.finish().also { run(0.2) }
        val png = File.createTempFile("picture", ".png")
        png.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val media = LocalMedia().apply {
            path = png.path
            compressPath = png.path
        }
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(media)))
        run(0.5)
    }

    /**
     * From the work tab's entry prompt, the logged-in user applies to enter the platform as a transport
     * company: the entry form, then the business licence and road transport permit pictures; ends on the
     * application's page, awaiting the platform's review.
     */
    fun applyAsCompany(name: String, contact: String, phone: String) {
        until(10.0, "the entry prompt") { "去入驻" in texts() }
        click("去入驻")
        until(10.0, "the entry choice") { "危险货物运输企业" in texts() }
        click("危险货物运输企业")
        until(10.0, "the company form") { current() is EnterPlatformCompanyStepOneActivity && "危险货物运输企业" in texts() }
        type(R.id.et_company_name, name)
        type(R.id.et_legal_person, contact)
        type(R.id.et_contact, contact)
        type(R.id.et_contact_phone, phone)
        current()!!.findViewById<View>(R.id.tv_district).performClick()
        for (region in listOf("江苏省", "南京市", "玄武区")) {
            until(10.0, region) { region in texts() }
            click(region)
        }
        type(R.id.et_address, "玄武大道1号")
        click("下一步")
        until(10.0, "the pictures") { current() is EnterPlatformCompanyStepTwoActivity }
        pickPicture("点击上传营业执照")
        pickPicture("点击上传道路运输经营许可证")
        until(10.0, "the uploads") { "点击上传营业执照" !in texts() && "点击上传道路运输经营许可证" !in texts() }
        click("提交审核")
        until(10.0, "the application") { current() is EnterPlatformPersonalSuccessActivity && "入驻申请已提交" in texts() }
    }

    /**
     * Logs in by phone, enters the platform as a transport company that the platform approves, and waits
     * for the work tab to show the company's tools.
     */
    fun enterCompany(server: StubServer, phone: String, name: String) {
        login(server, phone)
        enterPlatform(server, name)
    }

    /** Enters the platform from the work tab as a transport company that the platform approves. */
    fun enterPlatform(server: StubServer, name: String) {
        applyAsCompany(name, "李经理", "13800000000")
        val audits = server.store().table("settled_audits")
        until(10.0, "the application") { audits.any { it["co_name"]?.asString == name } }
        PageApi.approveSettled(server.store(), audits.first { it["co_name"]?.asString == name }["audit_id"].asInt)
        backToMain()
        refresh(current()!!.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smr_work))
        until(20.0, "the company's tools") { "人员管理" in texts() }
    }

    /** From the work tab's 车辆管理, the company adds a tank truck of this plate; ends back on the main screen. */
    fun addTruck(plate: String) {
        click("车辆管理")
        until(10.0, "the vehicles") { current() is com.example.dangerouscargodriver.ui.activity.truck.VehiclesActivity }
        click("添加车辆")
        until(10.0, "the truck form and its options") {
            (current() as? com.example.dangerouscargodriver.ui.activity.truck.add.AddTruckActivity)?.mViewModel?.attrLiveData?.value != null
        }
        type(R.id.et_truck_no, plate)
        for ((id, option) in listOf(R.id.tv_truck_class to "罐式", R.id.tv_sg_class to "易燃液体")) {
            current()!!.findViewById<View>(id).performClick()
            until(10.0, option) { option in texts() }
            click(option)
            click("确定")
            type(R.id.et_weight, "30")
        }
        click("保存")
        until(10.0, "the truck saved") { current() is com.example.dangerouscargodriver.ui.activity.truck.VehiclesActivity }
        backToMain()
    }

    /**
     * Pulls the list down to refresh, as a person would, once it is at rest (the layout takes no refresh while one
     * runs or closes), and waits until the refresh has come and gone.
     */
    fun refresh(layout: com.scwang.smart.refresh.layout.api.RefreshLayout) {
        until(10.0, "the list at rest") { layout.state == com.scwang.smart.refresh.layout.constant.RefreshState.None }
        layout.autoRefresh()
        var began = false
        until(10.0, "the refresh") {
            began = began || layout.state != com.scwang.smart.refresh.layout.constant.RefreshState.None
            began && layout.state == com.scwang.smart.refresh.layout.constant.RefreshState.None
        }
    }

    /** Scrolls each shown list of the top screen to its end, so that rows below the fold are drawn. */
    fun scrollDown() {
        fun visit(v: View) {
            if (!v.isShown) return
            if (v is androidx.recyclerview.widget.RecyclerView && v.parent !is androidx.viewpager2.widget.ViewPager2) {
                v.adapter?.let { v.scrollToPosition(it.itemCount - 1) }
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) visit(v.getChildAt(i))
        }
        windows(current()).forEach { visit(it) }
        run(0.5)
    }

    /** From the company's staff list, opens the add form and fills in a new staff member of this role. */
    fun fillNewStaff(role: String, name: String, phone: String) {
        click("新增人员")
        until(10.0, "the add form") { current() is AddPersonalInformationActivity && "请选择人员身份" in texts() }
        click("请选择人员身份")
        until(10.0, "the roles") { role in texts() }
        click(role)
        click("确定")
        type(R.id.et_name, name)
        type(R.id.et_identity, "11010519491231002X")
        type(R.id.et_account, phone)
    }

    /** Closes screens down to the main screen. */
    fun backToMain() = backTo(MainActivity::class.java)

    /** Goes back to the screen of the given kind, finishing the screens above it. */
    fun backTo(screen: Class<out Activity>) {
        while (!screen.isInstance(current())) current()!!.finish().also { run(0.3) }
    }

    /** Logs out from the mine tab's 个人设置; ends on the login screen. */
    fun logout() {
        backToMain()
        clickId(R.id.rb_home)
        // the mine tab's list may have been scrolled down with the other pages' lists before
        until(10.0, "the settings' entry") { scrollDown(); "个人设置" in texts() }
        click("个人设置")
        until(10.0, "the settings") { "退出登录" in texts() }
        // A request still on its way when the token goes comes back refused and opens the login screen anew, as on a
        // device: the tap waits for the app's loads.
        until(10.0, "the app's loads") { idle() }
        click("退出登录")
        until(10.0, "the login screen") { current() is LogInActivity }
    }

    /** From the work tab, publishes the cargo sources a pasted text names (智能发货); ends on the main screen. */
    fun publishPasted(text: String) {
        click("发布货源")
        until(10.0, "the publish form") { current() is PublishResourceStepOneNewActivity && "确认发布" in texts() }
        click("智能发货")
        type(R.id.et_content, text)
        click("智能识别")
        until(10.0, "the sources") { "信息完整" in texts() }
        type(R.id.et_contact, "李经理")
        type(R.id.et_phone, "13911112222")
        click("全部发布")
        until(20.0, "the success page") { current() is ReleaseSuccessActivity }
        backToMain()
    }

    /** From the work tab, publishes a truck source from Xuanwu, Nanjing to Lixia, Jinan (a van for corrosives, 30 t, long-term); ends on the main screen. */
    fun publishTruckSource() {
        click("发布车源")
        until(10.0, "the truck source form") { current() is AddOptionsActivity && "*出发地" in texts() }
        click("+ 添加", R.id.ll_start_city)
        pickRegions("江苏省", "南京市", "玄武区")
        click("+ 添加", R.id.ll_end_city)
        pickRegions("山东省", "济南市", "历下区")
        click("+ 填写车辆信息")
        until(10.0, "the vehicle form") { current() is VehicleInformationActivity && "危险品厢式货车" in texts() }
        click("危险品厢式货车")
        click("腐蚀性物质")
        scrollForm()
        type(R.id.et_weight, "30")
        click("确定")
        // the form's vehicle row takes the choice when it binds it, so it must show before the form scrolls on
        until(10.0, "the truck source form with the vehicle") { current() is AddOptionsActivity && "30.0吨" in texts() }
        scrollForm()
        click("长期")
        type(R.id.et_name, "李经理")
        click("发布")
        until(20.0, "the success page") { current() is ReleaseSuccessActivity }
        backToMain()
    }

    /** Scrolls the screen's form (its list) to its end, to reach the last fields. */
    fun scrollForm() {
        current()!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_dsl).let { it.scrollToPosition(it.adapter!!.itemCount - 1) }
        run(0.5)
    }

    /** Scrolls the shown list that holds the text [inList] row by row until [text] shows. */
    fun scrollTo(text: String, inList: String) {
        until(10.0, inList) { inList in texts() }
        val holds = { v: View -> v is androidx.recyclerview.widget.RecyclerView && find(v) { it is TextView && it.text.toString() == inList } != null }
        // the innermost such list (the tabs' pager is one too)
        var list = windows(current()).firstNotNullOf { root -> find(root, holds) } as androidx.recyclerview.widget.RecyclerView
        while (true) list = (0 until list.childCount).firstNotNullOfOrNull { find(list.getChildAt(it), holds) } as? androidx.recyclerview.widget.RecyclerView ?: break
        var i = 0
        while (text !in texts() && i < list.adapter!!.itemCount) {
            list.scrollToPosition(i++)
            run(0.2)
        }
        until(10.0, text) { text in texts() }
    }

    /** Picks a region level by level in the region picker. */
    fun pickRegions(vararg names: String) {
        for (name in names) {
            until(10.0, name) { name in texts() }
            click(name, R.id.rv_list)
        }
        run(0.5)
    }

    /** Taps the button of the popup window shown last (a confirmation). */
    fun clickPopup(id: Int) {
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(id).performClick()
        run(0.3)
    }

    /**
     * From the app's start: a new user logs in, enters the platform as a transport company, and the
     * platform approves it; ends on the work tab showing the company's tools and order buttons.
     */
    fun companyUser(server: StubServer, phone: String, coName: String) {
        SPUtil.put("isFirst", false)
        launch()
        until(30.0, "the main screen") { current() is MainActivity }
        enterCompany(server, phone, coName)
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
