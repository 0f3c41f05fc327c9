/*
 * This page turns pasted text into cargo entries and publishes them together. Recognition replaces
 * infoList and re-renders one row per entry. Each row can open
 * EditIntelligenceConsignmentActivity, whose result either replaces or removes that entry.
 * Publishing first validates everything, then asks the view model for distances by area name. When
 * that result arrives, batchAddSg runs with contact and phone. Success opens
 * ReleaseSuccessActivity and closes the host activity.
 */
package com.example.dangerouscargodriver.ui.activity.resource.ordinary

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.dslItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.bean.InfoX
import com.example.dangerouscargodriver.databinding.FragmentIntelligenceConsignmentBinding
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.successful.ReleaseSuccessActivity
import com.example.dangerouscargodriver.utils.isPhoneRegex
import com.example.dangerouscargodriver.viewmodel.IntelligenceConsignmentViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 智能发货：粘贴一段货源文字，识别成多条货源（sgDataDiscern），逐条可编辑或单独发布
 * （EditIntelligenceConsignmentActivity：100 保存、200 已发布），填好联系人后一起发布（batchAddSg）。
 */
class IntelligenceConsignmentFragment :
    BaseAmazingFragment<FragmentIntelligenceConsignmentBinding, IntelligenceConsignmentViewModel>(
        FragmentIntelligenceConsignmentBinding::inflate
    ) {

    private val dslAdapter = DslAdapter()
    /**
     * These are the recognised entries in row order. Row index i is the index sent to the editor,
     * and the entry is sent to the server as key i + 1.
     */
    private val infoList = arrayListOf<InfoX>()

    override fun initView(savedInstanceState: Bundle?) {
        vb.rvList.layoutManager = LinearLayoutManager(requireContext())
        vb.rvList.adapter = dslAdapter
    }

    override fun lazyLoadData() {
    }

    override fun initListener() {
        setOnClick(vb.tvDiscern, vb.tvPublish)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_discern -> {
                // Blank text only shows a toast, and recognition runs only on non-blank text.
                if (vb.etContent.text.isNullOrBlank()) toast("请粘贴货源信息") else mViewModel.sgDataDiscern(vb.etContent.text.toString())
            }
            R.id.tv_publish -> {
                // The checks run in order: entries exist, contact is not blank, the phone matches
                // the regex, then each entry is complete. The first failure shows a toast and
                // returns from onClick.
                if (infoList.isEmpty()) return toast("请先识别货源信息")
                if (vb.etContact.text.isNullOrBlank()) return toast("请输入联系人姓名")
                if (!vb.etPhone.text.toString().isPhoneRegex()) return toast("请输入联系人手机号码")
                infoList.forEachIndexed { index, info ->
                    if (!info.isPerfect()) return toast("第${index + 1}条货源信息不完整，请编辑")
                }
                // Each entry maps to request params. The origin and destination are area_data[0]
                // and area_data[1], and ids have "-" replaced by ",", so "11-1101" becomes
                // "11,1101". installTime is in seconds and is multiplied by 1000 before
                // formatting. expected_price is null when payment_form is 2.
                mViewModel.getDistanceByAreaName(ArrayList(infoList.mapIndexed { index, info -> sgOf(index, info) }))
            }
        }
    }

    /**
     * 一条货源的发布参数（与 EditIntelligenceConsignmentActivity 单独发布时的相同），from_name/to_name 用来取坐标与里程
     */
    private fun sgOf(index: Int, info: InfoX) = hashMapOf<String, Any?>(
        "key" to index + 1,
        "from_name" to info.area_data?.get(0)?.name,
        "to_name" to info.area_data?.get(1)?.name,
        "from_id" to info.area_data?.get(0)?.id?.replace("-", ","),
        "to_id" to info.area_data?.get(1)?.id?.replace("-", ","),
        "goods_name" to info.sg_name,
        "sg_class_id" to info.core_attr?.id,
        "sg_weight" to info.heft,
        "truck_class_id" to info.truck_class?.get(0)?.id,
        "load_start_time" to SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(info.installTime!! * 1000L)),
        "payment_form" to info.payment_form,
        "expected_price" to if (info.payment_form != 2) info.expected_price else null,
        "remark" to info.str
    )

    /**
     * Every call rebuilds all rows from infoList. clearItems prevents duplicates after an edit or
     * removal.
     */
    private fun render() {
        dslAdapter.render {
            clearItems()
            infoList.forEachIndexed { index, info ->
                dslItem(R.layout.item_intelligence_info) {
                    itemBindOverride = { holder, _, _, _ ->
                        holder.tv(R.id.tv_route)?.text = "${info.area_data?.getOrNull(0)?.name ?: "?"} → ${info.area_data?.getOrNull(1)?.name ?: "?"}"
                        holder.tv(R.id.tv_info)?.text = listOfNotNull(info.sg_name, info.heft?.let { "${it}吨" }, info.core_attr?.name,
                            info.truck_class?.joinToString(",") { it.class_name ?: "" }).joinToString(" ")
                        holder.tv(R.id.tv_state)?.text = if (info.isPerfect()) "信息完整" else "待完善"
                        holder.tv(R.id.tv_edit)?.setOnClickListener {
                            // Request code 1 is used. The index identifies which entry the result
                            // refers to, and size, contact and phone give the editor context for
                            // publishing on its own.
                            startActivityForResult(Intent(requireContext(), EditIntelligenceConsignmentActivity::class.java)
                                .putExtra("infoX", info)
                                .putExtra("index", index)
                                .putExtra("size", infoList.size)
                                .putExtra("contact", vb.etContact.text.toString())
                                .putExtra("phone", vb.etPhone.text.toString()), 1)
                        }
                    }
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The requestCode is not checked. Missing data or an index outside the list gives -1 or an
        // out-of-range value, and the result is ignored.
        val index = data?.getIntExtra("index", -1) ?: -1
        if (index !in infoList.indices) return
        when (resultCode) {
            // Code 100 replaces the entry with the edited copy. Code 200 removes it because it was
            // published on its own. Any other code returns without re-rendering.
            100 -> infoList[index] = data?.getSerializableExtra("infoX") as InfoX
            200 -> infoList.removeAt(index)
            else -> return
        }
        render()
    }

    override fun createObserver() {
        // Each recognition result replaces the whole list.
        mViewModel.sgDataDiscernViewModel.observe(viewLifecycleOwner) {
            infoList.clear()
            infoList.addAll(it.info ?: arrayListOf())
            // The recognised phone fills the field only when it is empty, so a typed phone is
            // kept.
            if (vb.etPhone.text.isNullOrEmpty()) vb.etPhone.setText(it.phone)
            render()
        }
        mViewModel.sgListDataAddress.observe(viewLifecycleOwner) {
            // The loading dialog is dismissed before the batch request. The list returned with
            // distances is sent as sg_list.
            mViewModel.loadingChange.dismissDialog.value = true
            mViewModel.batchAddSg(hashMapOf(
                "sg_contact" to vb.etContact.text.toString(),
                "sg_contact_phone" to vb.etPhone.text.toString(),
                "sg_list" to it
            ))
        }
        mViewModel.batchAddSgState.observe(viewLifecycleOwner) {
            // last_sg_id and BULKDELIVERY tell the success page what was published, and the host
            // activity is closed so back does not return here.
            startActivity(Intent(requireContext(), ReleaseSuccessActivity::class.java)
                .putExtra("sg_id", it.last_sg_id)
                .putExtra("type", ReleaseSuccessActivity.BULKDELIVERY))
            requireActivity().finish()
        }
    }
}
