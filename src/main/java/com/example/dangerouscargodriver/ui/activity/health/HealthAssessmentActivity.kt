/*
 * Shows a cardiovascular risk assessment screen that either collects a new assessment or displays
 * a saved one, depending on the integer "assess_id" extra. initView builds a DslAdapter list
 * holding the form item, plus a hint text when the id is 0. initData then asks the view model for
 * healthAssessListOne in new mode, or for the saved detail otherwise. Saving copies every form
 * field from the form item's view holder into an AddHealthAssessBody. The save result also ends in
 * a detail request, so both modes finish in the detail observer, which appends the result and
 * advice items and hands the data to the form item.
 */
package com.example.dangerouscargodriver.ui.activity.health

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.angcyo.dsladapter.gone
import com.angcyo.dsladapter.itemViewHolder
import com.angcyo.dsladapter.removeItem
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityHealthAssessmentBinding
import com.example.dangerouscargodriver.ui.activity.health.item.ItemHealthAssessmentAdvice
import com.example.dangerouscargodriver.ui.activity.health.item.ItemHealthAssessmentFrom
import com.example.dangerouscargodriver.viewmodel.AddHealthAssessBody
import com.example.dangerouscargodriver.viewmodel.HealthAssessmentViewModel

class HealthAssessmentActivity : BaseAmazingActivity<ActivityHealthAssessmentBinding, HealthAssessmentViewModel>(ActivityHealthAssessmentBinding::inflate) {
    val dslAdapter: DslAdapter by lazy {
        DslAdapter()
    }

    val mItemHealthAssessmentFrom: ItemHealthAssessmentFrom by lazy {
        ItemHealthAssessmentFrom()
    }

    /**
     * Defaults to 0 when the extra is absent, and 0 selects new-assessment mode in the title, list
     * setup and data loading.
     */
    val assessId: Int by lazy {
        intent.getIntExtra("assess_id", 0)
    }

    /**
     * Kept in a field because the detail observer later drives a smooth scroll through this same
     * manager.
     */
    private val mLinearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.ibBack.setOnClickListener {
            finish()
        }

        vb.title.headTitle.text =
            resources.getString(
                if (assessId == 0) R.string.cardiovascular_disease_risk_assessment
                else R.string.evaluation_history
            )

        //<editor-fold desc="列表初始化">
        vb.rvDsl.apply {
            layoutManager = mLinearLayoutManager
            adapter = dslAdapter
        }
        // The decoration is attached so that per-item insets such as itemBottomInsert are applied
        // as spacing below those items.
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        // The form is always the first item. The hint item is tagged "item_hit_text" so it can be
        // looked up by tag, and in history mode any item with that tag is removed instead.
        dslAdapter.render {
            addLastItem(mItemHealthAssessmentFrom)
            if (assessId == 0) {
                dslItem(R.layout.item_dsl_text) {
                    itemTag = "item_hit_text"
                    itemBindOverride = { itemHolder, _, _, _ ->
                        itemHolder.tv(R.id.tv_text)?.run {
                            textSize = 13f
                            setTextColor(ContextCompat.getColor(this@HealthAssessmentActivity, R.color.c_999999))
                            text = "可以填写您最近一次的体检数据。本工具仅用于心脑血管病风险的初步评估，不能代替临床诊断，具体治疗措施请咨询专业医师。"
                        }
                    }
                    // Converts 10dp to pixels for the gap below the hint text.
                    itemBottomInsert = SizeUtils.dp2px(10f)
                }
            } else {
                removeItem("item_hit_text")
            }
        }
        //</editor-fold desc="列表初始化">
    }

    override fun initData() {
        // In new mode the view model first runs healthAssessListOne. A saved assessment hides the
        // save bar at once and loads its detail, so no new submission can be made.
        if (assessId <= 0) mViewModel.healthAssessListOne() else {
            vb.flSave.gone()
            mViewModel.healthAssessDetail(assessId)
        }
    }

    override fun createObserver() {
        // The emitted result carries the new assess_id. Hiding the save bar and loading that
        // detail moves the screen into the same read-only display used for history.
        mViewModel.addHealthAssessLiveData.observe(this) {
            vb.flSave.gone()
            mViewModel.healthAssessDetail(it.assess_id)
        }
        mViewModel.healthAssessDetailLiveData.observe(this) {
            // Appends the result layout and an advice item built from it.list after the existing
            // form (and hint) items.
            dslAdapter.render {
                dslItem(R.layout.item_evaluation_results) {
                    itemBottomInsert = SizeUtils.dp2px(10f)
                }
                addLastItem(ItemHealthAssessmentAdvice(it.list))
            }
            // The form item receives the loaded data before "update_lock" is sent, so its update
            // can read the fresh values.
            mItemHealthAssessmentFrom.mHealthAssessDetailModelData = it
            mItemHealthAssessmentFrom.updateAdapterItem("update_lock")

            // Runs only for a fresh save, not when opening history. The listener waits for the
            // next layout pass so the newly rendered items exist, and it removes itself on the
            // first call so the scroll runs once per detail emission.
            if (assessId <= 0) {
                vb.rvDsl.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        vb.rvDsl.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        mLinearLayoutManager.startSmoothScroll(object : LinearSmoothScroller(this@HealthAssessmentActivity) {
                            // SNAP_TO_START aligns the target item's top with the list's top
                            // instead of scrolling only until it becomes visible.
                            override fun getVerticalSnapPreference(): Int {
                                return SNAP_TO_START
                            }
                        }.apply {
                            targetPosition = 1
                        })
                    }
                })
            }
        }
        // Any positive count sends "update_v" to the form item; zero or a negative count sends
        // "update_g".
        mViewModel.healthAssessListOneLiveData.observe(this) {
            if (it > 0) {
                mItemHealthAssessmentFrom.updateAdapterItem("update_v")
            } else {
                mItemHealthAssessmentFrom.updateAdapterItem("update_g")
            }
        }
    }

    override fun initListener() {
        // Registers the save button so its clicks reach onClick, which matches it by R.id.tv_save.
        setOnClick(vb.tvSave)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_save -> {
                // Each field is read from the form item's current view holder. If the holder or
                // view is missing, text fields become null and each radio group falls back to its
                // else value; for example, chole is 2 unless rb_dl is checked.
                mViewModel.addHealthAssess(
                    AddHealthAssessBody().also {
                        it.name = mItemHealthAssessmentFrom.itemViewHolder()?.et(R.id.et_name)?.text?.toString()
                        it.sex = if ((mItemHealthAssessmentFrom.itemViewHolder()?.v(R.id.rg_gender) as? RadioGroup)?.checkedRadioButtonId == R.id.rb_man) 1 else 0
                        // toIntOrNull turns empty or non-numeric input such as "4a" into null
                        // rather than throwing.
                        it.age = mItemHealthAssessmentFrom.itemViewHolder()?.et(R.id.et_age)?.text?.toString()?.toIntOrNull()
                        it.region = if ((mItemHealthAssessmentFrom.itemViewHolder()?.v(R.id.rg_north_and_south) as? RadioGroup)?.checkedRadioButtonId == R.id.rb_north) 1 else 0
                        it.area = if ((mItemHealthAssessmentFrom.itemViewHolder()?.v(R.id.rg_urban_or_rural) as? RadioGroup)?.checkedRadioButtonId == R.id.rb_urban) 1 else 0
                        it.waist = mItemHealthAssessmentFrom.itemViewHolder()?.et(R.id.et_waist_circumference)?.text?.toString()?.toIntOrNull()
                        it.chole = if ((mItemHealthAssessmentFrom.itemViewHolder()?.v(R.id.rg_total_cholesterol_unit) as? RadioGroup)?.checkedRadioButtonId == R.id.rb_dl) 1 else 2
                        // The cholesterol values are parsed as floats, so an input like "5.2" is
                        // kept, while the integer fields would reject it.
                        it.max_chole = mItemHealthAssessmentFrom.itemViewHolder()?.et(R.id.et_total_cholesterol)?.text?.toString()?.toFloatOrNull()
                        it.g_chole = if ((mItemHealthAssessmentFrom.itemViewHolder()?.v(R.id.rg_high_density_lipoprotein_cholesterol_unit) as? RadioGroup)?.checkedRadioButtonId == R.id.rb_high_dl) 1 else 2
                        it.max_g_chole =
                            mItemHealthAssessmentFrom.itemViewHolder()?.et(R.id.et_high_density_lipoprotein_cholesterol)?.text?.toString()?.toFloatOrNull()
                        it.pressure = mItemHealthAssessmentFrom.itemViewHolder()?.et(R.id.et_systolic_blood_pressure)?.text?.toString()?.toIntOrNull()
                        it.diastolic = mItemHealthAssessmentFrom.itemViewHolder()?.et(R.id.et_diastolic_blood_pressure)?.text?.toString()?.toIntOrNull()
                        it.is_med =
                            if ((mItemHealthAssessmentFrom.itemViewHolder()?.v(R.id.rg_antihypertensive_medication) as? RadioGroup)?.checkedRadioButtonId == R.id.rb_antihypertensive_medication_yes) 1 else 0
                        it.is_diabetes =
                            if ((mItemHealthAssessmentFrom.itemViewHolder()?.v(R.id.rg_diabetes) as? RadioGroup)?.checkedRadioButtonId == R.id.rb_diabetes_yes) 1 else 0
                        it.is_smoke =
                            if ((mItemHealthAssessmentFrom.itemViewHolder()?.v(R.id.rg_smoking) as? RadioGroup)?.checkedRadioButtonId == R.id.rb_smoking_yes) 1 else 0
                        it.is_ascvd =
                            if ((mItemHealthAssessmentFrom.itemViewHolder()?.v(R.id.rg_cardiovascular_and_cerebrovascular) as? RadioGroup)?.checkedRadioButtonId == R.id.rb_cardiovascular_and_cerebrovascular_yes) 1 else 0
                        it.is_carotid_plaque =
                            if ((mItemHealthAssessmentFrom.itemViewHolder()?.v(R.id.rg_carotid_plaque) as? RadioGroup)?.checkedRadioButtonId == R.id.rb_carotid_plaque_yes) 1 else 0
                        // Symptoms are read only when carotid plaque is answered yes; otherwise
                        // symptom stays at the body's default.
                        if (it.is_carotid_plaque == 1) {
                            it.symptom = mItemHealthAssessmentFrom.itemViewHolder()?.et(R.id.et_symptoms)?.text?.toString()
                        }
                    }
                )
            }
        }
    }
}
