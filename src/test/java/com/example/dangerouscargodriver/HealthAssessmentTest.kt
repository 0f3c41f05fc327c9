/*
 * Logs in, fills the health form opened from the mine tab and waits for its score, then reopens
 * the form from the same tab, which now offers the history, and opens the saved record. The record
 * is shown by the same HealthAssessmentActivity with the same view ids, so the test reads its
 * fields by id to check that the answers were kept and that the name can no longer be edited.
 */
package com.example.dangerouscargodriver

import android.widget.EditText
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.health.HealthAssessmentActivity
import com.example.dangerouscargodriver.ui.activity.health.HealthAssessmentHistoryActivity
import com.example.dangerouscargodriver.utils.SPUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * J28 (on a tall screen, so that the mine tab shows its 健康评估 entry): the answers are scored, and
 * the record opened from the history shows them, locked, with its score.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1400dp")
class HealthAssessmentTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    /**
     * True when any shown text contains 风险评分; used both for the fresh result and for the saved
     * record.
     */
    private fun scoreShown() = AppRun.texts().any { "风险评分" in it }

    @Test
    fun anAssessmentIsScoredAndItsRecordShowsTheAnswers() {
        SPUtil.put("isFirst", false)
        AppRun.launch()
        AppRun.until(30.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.login(server, "13900000061")
        AppRun.click("我的")
        AppRun.until(10.0, "the mine tab") { "健康评估" in AppRun.texts() }
        AppRun.click("健康评估")
        AppRun.until(10.0, "the form") { AppRun.current() is HealthAssessmentActivity && "开始评估" in AppRun.texts() }
        // Before the first assessment there is no history, so 历史评估 must be absent.
        assertFalse("历史评估" in AppRun.texts())

        AppRun.type(R.id.et_name, "赵六")
        AppRun.clickId(R.id.rb_man)
        AppRun.type(R.id.et_age, "55")
        AppRun.type(R.id.et_waist_circumference, "90")
        AppRun.type(R.id.et_total_cholesterol, "5.2")
        AppRun.type(R.id.et_high_density_lipoprotein_cholesterol, "1.1")
        AppRun.type(R.id.et_systolic_blood_pressure, "150")
        AppRun.type(R.id.et_diastolic_blood_pressure, "95")
        AppRun.clickId(R.id.rb_smoking_yes)
        AppRun.click("开始评估")
        // Both conditions together show that the form has switched to its result.
        AppRun.until(10.0, "the score") { scoreShown() && "开始评估" !in AppRun.texts() }

        // Opened again, the form offers the history, whose record shows the answers, locked.
        AppRun.current()!!.finish()
        AppRun.until(10.0, "the mine tab") { AppRun.current() is MainActivity }
        AppRun.click("健康评估")
        AppRun.until(10.0, "the history entry") { AppRun.current() is HealthAssessmentActivity && "历史评估" in AppRun.texts() }
        AppRun.click("历史评估")
        AppRun.until(10.0, "the history") { AppRun.current() is HealthAssessmentHistoryActivity && "赵六" in AppRun.texts() }
        AppRun.click("赵六")
        AppRun.until(10.0, "the record") { AppRun.current() is HealthAssessmentActivity && "评估历史" in AppRun.texts() && "赵六" in AppRun.texts() }
        val record = AppRun.current()!!
        val name = record.findViewById<EditText>(R.id.et_name)
        assertFalse(name.isEnabled)
        // The record keeps the entered age text exactly and the smoking answer checked.
        assertEquals("55", record.findViewById<EditText>(R.id.et_age).text.toString())
        assertTrue(record.findViewById<RadioButton>(R.id.rb_smoking_yes).isChecked)
        // Scrolling the record's list to position 2 brings the score into view before the wait
        // below.
        record.findViewById<RecyclerView>(R.id.rv_dsl).scrollToPosition(2)
        AppRun.until(10.0, "the record's score") { scoreShown() }
    }
}
