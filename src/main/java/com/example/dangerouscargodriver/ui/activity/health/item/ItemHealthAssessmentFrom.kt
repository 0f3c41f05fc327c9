/*
 * Builds the health-assessment form row for a DslAdapter list. Every bind reattaches the
 * carotid-plaque toggle and the history link, then checks the payloads. "update_v" and "update_g"
 * only touch the history link. A full bind or "update_lock" runs lock, which copies
 * mHealthAssessDetailModelData into every field and disables input. If that property is still
 * null, the form is left as inflated and stays editable.
 */
package com.example.dangerouscargodriver.ui.activity.health.item

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.HealthAssessDetailModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.activity.health.HealthAssessmentHistoryActivity

/**
 * 健康评估的填写表单。
 * "update_lock"（及之后的每次整行绑定）：用 mHealthAssessDetailModelData 回填并锁定（查看已提交的评估）；
 * "update_v" / "update_g"：有、没有历史评估时显示、隐藏"历史评估"入口。
 */
class ItemHealthAssessmentFrom : DslAdapterItem() {

    /**
     * Submitted assessment to show. While it is null, no payload fills or locks anything, so it
     * must be assigned before "update_lock" is requested.
     */
    var mHealthAssessDetailModelData: HealthAssessDetailModel? = null

    init {
        itemTag = "ItemHealthAssessmentFrom"
        itemLayoutId = R.layout.item_health_assessment_from
    }

    /**
     * Listeners are set again on every call, including payload-only binds, so each bind leaves the
     * holder wired to this item.
     */
    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        // 颈动脉斑块选"是"才填症状
        itemHolder.v<RadioGroup>(R.id.rg_carotid_plaque)?.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rb_carotid_plaque_yes) itemHolder.view(R.id.et_symptoms)?.visible()
            else itemHolder.view(R.id.et_symptoms)?.gone()
        }
        itemHolder.view(R.id.tv_history)?.setOnClickListener {
            it.context.startActivity(Intent(it.context, HealthAssessmentHistoryActivity::class.java))
        }

        when {
            // Branches are tried in order and only the first match runs. A payload list holding
            // both "update_v" and "update_lock" shows the history link but does not refill the
            // form.
            payloads.containsPayload("update_v") -> itemHolder.view(R.id.tv_history)?.visible()
            payloads.containsPayload("update_g") -> itemHolder.view(R.id.tv_history)?.gone()
            // 已提交的评估每次绑定都回填，整行重绑后也不会变回空表
            payloads.isEmpty() || payloads.containsPayload("update_lock") -> mHealthAssessDetailModelData?.let { lock(itemHolder, it) }
        }
    }

    /**
     * Fills the form from data and disables every input it writes. Views missing from the layout
     * are skipped through the null-safe lookups.
     */
    private fun lock(itemHolder: DslViewHolder, data: HealthAssessDetailModel) {
        // A null value becomes an empty string and anything else goes through toString, so an age
        // of 45 shows as "45".
        fun text(id: Int, value: Any?) {
            itemHolder.v<EditText>(id)?.apply {
                setText(value?.toString() ?: "")
                isEnabled = false
            }
        }

        // Only a value of exactly 1 selects the yes button; 0, 2 or null all select the no button.
        // For example, sex 1 checks rb_man and sex 2 checks rb_woman.
        fun check(groupId: Int, yes: Boolean, yesId: Int, noId: Int) {
            itemHolder.v<RadioGroup>(groupId)?.apply {
                check(if (yes) yesId else noId)
                // Disables each button itself rather than the group, so every option refuses taps.
                for (i in 0 until childCount) getChildAt(i).isEnabled = false
            }
        }
        text(R.id.et_name, data.name)
        check(R.id.rg_gender, data.sex == 1, R.id.rb_man, R.id.rb_woman)
        text(R.id.et_age, data.age)
        check(R.id.rg_north_and_south, data.region == 1, R.id.rb_north, R.id.rb_south)
        check(R.id.rg_urban_or_rural, data.area == 1, R.id.rb_urban, R.id.rb_rural)
        text(R.id.et_waist_circumference, data.waist)
        check(R.id.rg_total_cholesterol_unit, data.chole == 1, R.id.rb_dl, R.id.rb_mmol)
        text(R.id.et_total_cholesterol, data.max_chole)
        check(R.id.rg_high_density_lipoprotein_cholesterol_unit, data.g_chole == 1, R.id.rb_high_dl, R.id.rb_high_mmol)
        text(R.id.et_high_density_lipoprotein_cholesterol, data.max_g_chole)
        text(R.id.et_systolic_blood_pressure, data.pressure)
        text(R.id.et_diastolic_blood_pressure, data.diastolic)
        check(R.id.rg_antihypertensive_medication, data.is_med == 1, R.id.rb_antihypertensive_medication_yes, R.id.rb_antihypertensive_medication_no)
        check(R.id.rg_diabetes, data.is_diabetes == 1, R.id.rb_diabetes_yes, R.id.rb_diabetes_no)
        check(R.id.rg_smoking, data.is_smoke == 1, R.id.rb_smoking_yes, R.id.rb_smoking_no)
        check(R.id.rg_cardiovascular_and_cerebrovascular, data.is_ascvd == 1, R.id.rb_cardiovascular_and_cerebrovascular_yes, R.id.rb_cardiovascular_and_cerebrovascular_no)
        check(R.id.rg_carotid_plaque, data.is_carotid_plaque == 1, R.id.rb_carotid_plaque_yes, R.id.rb_carotid_plaque_no)
        text(R.id.et_symptoms, data.symptom)
        // Sets symptom visibility directly, because the group listener only fires when the checked
        // button actually changes.
        itemHolder.view(R.id.et_symptoms)?.visibility = if (data.is_carotid_plaque == 1) View.VISIBLE else View.GONE
    }
}
