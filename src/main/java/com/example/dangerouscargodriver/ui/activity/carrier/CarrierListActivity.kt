/*
 * Lists the company's carriers with search. A tap opens a team page in delete mode for team
 * carriers, or the personnel detail for individual carriers. Search text changes and every
 * onResume reload carrierListLiveData, whose observer fills CarrierAdapter and toggles the empty
 * message. CarrierAdapter turns the split name, contact and phone segments into text in which
 * matched segments are coloured.
 */
package com.example.dangerouscargodriver.ui.activity.carrier

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.CarrierListModel
import com.example.dangerouscargodriver.bean.ValueHit
import com.example.dangerouscargodriver.databinding.ActivityCarrierListBinding
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.motorcade.MotorcadeActivity
import com.example.dangerouscargodriver.viewmodel.CarrierListViewModel

/**
 * 承运商列表：企业的承运商，搜索命中的文字高亮；车队承运商进入车队详情，个人承运商进入人员详情（都可删除承运商）
 */
class CarrierListActivity : BaseAmazingActivity<ActivityCarrierListBinding, CarrierListViewModel>(
    ActivityCarrierListBinding::inflate
) {

    /**
     * Same adapter class that CarrierAdministrationActivity uses for its search results.
     */
    private val carrierAdapter = CarrierAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "承运商列表"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.rvList.layoutManager = LinearLayoutManager(this)
        vb.rvList.adapter = carrierAdapter
        carrierAdapter.setOnItemClickListener { _, _, position ->
            val item = carrierAdapter.data[position]
            // The team id wins when both ids are set; a row with neither id ignores the tap.
            if (item.truck_team_id != null) {
                startActivity(Intent(this, MotorcadeActivity::class.java).apply {
                    putExtra("data", item.truck_team_id)
                    putExtra("type", "delete")
                })
            } else if (item.staff_id != null) {
                startActivity(Intent(this, PersonnelDetailsActivity::class.java).putExtra("userRoleId", item.staff_id))
            }
        }
        vb.etSearch.doAfterTextChanged {
            // Reloads on every edit with the trimmed text, so clearing the field lists with an
            // empty search.
            mViewModel.carrierList(it.toString().trim())
        }
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // 从车队详情删除承运商返回后刷新
        mViewModel.carrierList(vb.etSearch.text.toString().trim())
    }

    override fun createObserver() {
        mViewModel.carrierListLiveData.observe(this) {
            carrierAdapter.setList(it)
            vb.tvEmpty.visibleOrGone(it.isEmpty())
        }
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }

    /**
     * 承运商一行：名称、类型、联系人与电话，命中片段高亮
     */
    class CarrierAdapter : BaseQuickAdapter<CarrierListModel, BaseViewHolder>(R.layout.item_tools_text) {
        /**
         * Contact and phone are highlighted separately and joined by two spaces; tv_time shows the
         * company name, or empty text when it is absent.
         */
        override fun convert(holder: BaseViewHolder, item: CarrierListModel) {
            // The name and its hit segments are each taken from the first non-null of the team,
            // company and team_name fields, in that order.
            val name = item.truck_team_name ?: item.company_name ?: item.team_name
            val nameHits = item.truck_team_name_arr ?: item.company_name_arr ?: item.team_name_arr
            // When segments exist, hits builds the text only from them and ignores the name
            // string.
            holder.setText(R.id.tv_title, hits(nameHits, name))
                // exist 为 1 表示还不是本企业的承运商（承运管理的搜索结果）
                .setText(R.id.tv_status, if (item.exist == 1) "可添加" else item.carrier_type_name)
                .setText(R.id.tv_content, SpannableStringBuilder(hits(item.contact_arr, item.contact)).append("  ").append(hits(item.phone_arr, item.phone)))
                .setText(R.id.tv_time, item.company_name ?: "")
        }

        /**
         * 命中片段（hit 为 1）标成蓝色；没有片段时用原文
         */
        private fun hits(parts: ArrayList<ValueHit>?, text: String?): CharSequence {
            // With no segments the plain text is used, and a null text becomes empty.
            if (parts.isNullOrEmpty()) return text ?: ""
            val out = SpannableStringBuilder()
            parts.forEach {
                // Each span starts at the length before the append, so it colours only that
                // segment; e.g. "ab"(hit 0) then "cd"(hit 1) colours offsets 2 to 4.
                val start = out.length
                // A null segment value appends nothing, so any span for it is empty.
                out.append(it.value ?: "")
                if (it.hit == 1) {
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from picking up the
                    // colour.
                    out.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_5576FF)),
                        start, out.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            return out
        }
    }
}
