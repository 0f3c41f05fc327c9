/*
 * Shows a checklist of inspection items above the list of past inspection records, both requested
 * from SafetyInspectionViewModel at start. Ticking a row writes straight into that item's normal
 * flag, so itemAdapter's data holds the current answers. Submitting passes only the trimmed remark
 * to saveInspection. Each saveInspectionLiveData emission clears the remark and marks every item
 * normal again.
 */
package com.example.dangerouscargodriver.ui.activity.inspection

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.InspectionItemModel
import com.example.dangerouscargodriver.bean.InspectionRecordModel
import com.example.dangerouscargodriver.databinding.ActivitySafetyInspectionBinding
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.viewmodel.SafetyInspectionViewModel

/**
 * 安全检查：逐项检查所绑定的车辆（勾选为正常），异常时填写说明后提交；下方为检查记录
 */
class SafetyInspectionActivity : BaseAmazingActivity<ActivitySafetyInspectionBinding, SafetyInspectionViewModel>(
    ActivitySafetyInspectionBinding::inflate
) {

    private val itemAdapter = ItemAdapter()
    private val recordAdapter = RecordAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "安全检查"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.rvItems.layoutManager = LinearLayoutManager(this)
        vb.rvItems.adapter = itemAdapter
        vb.rvRecords.layoutManager = LinearLayoutManager(this)
        vb.rvRecords.adapter = recordAdapter
    }

    /**
     * Items and records are requested independently, and each fills its own adapter when its
     * LiveData emits.
     */
    override fun initData() {
        mViewModel.inspectionItems()
        mViewModel.inspectionList()
    }

    override fun createObserver() {
        mViewModel.itemsLiveData.observe(this) {
            itemAdapter.setList(it)
        }
        mViewModel.recordListLiveData.observe(this) {
            recordAdapter.setList(it)
            // The empty hint follows the record list: it is shown for zero records and hidden
            // otherwise.
            vb.tvRecordsEmpty.visibleOrGone(it.isEmpty())
        }
        // 提交成功后清空说明，检查项恢复为正常
        mViewModel.saveInspectionLiveData.observe(this) {
            vb.etRemark.setText("")
            // Resets the model objects first, then notifyDataSetChanged rebinds every row so the
            // checkboxes show the reset state.
            itemAdapter.data.forEach { item -> item.normal = true }
            itemAdapter.notifyDataSetChanged()
        }
    }

    override fun initListener() {
        setOnClick(vb.tvSubmit)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Only the remark is passed here; the per-item answers live in the normal flags of
            // itemAdapter's data objects.
            R.id.tv_submit -> mViewModel.saveInspection(vb.etRemark.text.toString().trim())
        }
    }

    /**
     * 检查项：勾选状态直接写回 normal
     */
    private class ItemAdapter : BaseQuickAdapter<InspectionItemModel, BaseViewHolder>(R.layout.item_tools_check) {
        override fun convert(holder: BaseViewHolder, item: InspectionItemModel) {
            holder.getView<CheckBox>(R.id.cb_item).apply {
                // 先去掉监听再设置勾选，复用的行不会改到别的项
                setOnCheckedChangeListener(null)
                text = item.name
                isChecked = item.normal
                // The listener captures the item bound in this call, so a toggle updates only the
                // row's current item.
                setOnCheckedChangeListener { _, checked -> item.normal = checked }
            }
        }
    }

    private class RecordAdapter : BaseQuickAdapter<InspectionRecordModel, BaseViewHolder>(R.layout.item_tools_text) {
        override fun convert(holder: BaseViewHolder, item: InspectionRecordModel) {
            // A null abnormal_count counts as 0, so such a record shows as all normal. With
            // abnormal_count 2 the row shows "异常2项" plus the abnormal items and remark. With 0 it
            // shows normal_count, or 0 when that is null.
            val abnormal = (item.abnormal_count ?: 0) > 0
            // A missing truck number or staff name becomes an empty string, leaving the two-space
            // separator in place.
            holder.setText(R.id.tv_title, "${item.truck_no ?: ""}  ${item.staff_name ?: ""}")
                .setText(R.id.tv_status, if (abnormal) "异常${item.abnormal_count}项" else "全部正常")
                .setText(
                    R.id.tv_content,
                    if (abnormal) "异常：${item.abnormal_items}\n说明：${item.remark ?: ""}" else "正常${item.normal_count ?: 0}项"
                )
                .setText(R.id.tv_time, item.create_time)
        }
    }
}
