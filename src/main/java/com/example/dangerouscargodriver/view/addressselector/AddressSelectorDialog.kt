/*
 * Bottom-sheet picker that walks province, city and district one level at a time. open loads a
 * level's children through the view model, and pick stores the tap and either opens the next level
 * or calls finish. finish copies the selection, optionally remembers it and hands it to onSelect.
 * picked and level are the shared state: open clears every level after the one it opens, and the
 * observer ignores results whose parent id does not match the current level. Area lists are cached
 * per parent id for the life of the process, and remembered choices are kept per type.
 */
package com.example.dangerouscargodriver.view.addressselector

import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseBottomDialogFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.address.ProvinceModel
import com.example.dangerouscargodriver.databinding.DialogAddressSelectorBinding
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.visible

/**
 * 省市区选择（地区来自后台，逐级加载）。
 * - 选到区（或没有下一级的市）即完成，把省、市、区交给 onSelect；
 * - canShowThreeList[i] 为 true 时第 i 级列表最前面多一项"不限"：省级是"全国"（交回三个 null），
 *   市级是"全省"、区级是"全市"（id 为 "0"，选中即完成）；
 * - isSelectAnyLevel：可以停在任意一级，点"确定"交回已选的部分；
 * - isRemember：记住这次的选择，下次（同一 type）打开时回到这里；initPosition：打开时回到记住的选择；
 * - 地区加载失败时把错误信息交给 onCancel。
 */
class AddressSelectorDialog :
    BaseBottomDialogFragment<AddressSelectorViewModel, DialogAddressSelectorBinding>(DialogAddressSelectorBinding::inflate) {

    /**
     * Set only through show; a dialog the system recreates has none of these, which initView
     * checks through onSelect.
     */
    private var onCancel: ((String?) -> Unit)? = null
    private var onSelect: ((ProvinceModel?, ProvinceModel?, ProvinceModel?) -> Unit)? = null
    /**
     * Indexed by level; a missing or false entry means that level gets no unlimited row.
     */
    private var canShowThreeList: ArrayList<Boolean>? = null
    private var isRemember = false
    private var isSelectAnyLevel = false
    private var initPosition = false
    /**
     * Key into remembered; callers that share a type share one remembered choice.
     */
    private var type = 0

    /**
     * 已选的省、市、区
     */
    private val picked = arrayOfNulls<ProvinceModel>(3)

    /**
     * 正在选的一级：0 省 1 市 2 区
     */
    private var level = 0

    /**
     * Rows are coloured by comparing ids with picked[level], so a restored choice is highlighted
     * once its list loads.
     */
    private val adapter = object : BaseQuickAdapter<ProvinceModel, BaseViewHolder>(R.layout.item_address_selector) {
        override fun convert(holder: BaseViewHolder, item: ProvinceModel) {
            holder.setText(R.id.tv_name, item.name)
            val selected = picked[level]?.id == item.id
            holder.setTextColor(
                R.id.tv_name,
                ContextCompat.getColor(context, if (selected) R.color.dlg_color_5576FA else R.color.dlg_color_333333)
            )
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (onSelect == null) {
            // 重建后没有回调，不能再用
            dismissAllowingStateLoss()
            return
        }
        vb.rvList.layoutManager = LinearLayoutManager(requireContext())
        vb.rvList.adapter = adapter
        // Clicks go to pick with the tapped model, including the synthetic unlimited row whose id
        // is "0".
        adapter.setOnItemClickListener { _, _, position -> pick(adapter.data[position]) }
        vb.ivClose.setOnClickListener { dismiss() }
        if (isSelectAnyLevel) vb.tvConfirm.visible() else vb.tvConfirm.gone()
        vb.tvConfirm.setOnClickListener { finish() }
        // A tab reopens only when the level before it is picked, so open never loads children of
        // an empty parent.
        listOf(vb.tvTabProvince, vb.tvTabCity, vb.tvTabDistrict).forEachIndexed { index, tab ->
            tab.setOnClickListener { if (index == 0 || picked[index - 1] != null) open(index) }
        }
        // Restores when remembering or initPosition is on and a province was stored, then opens
        // the deepest stored level. For example, a stored province and city with no district calls
        // open(1), which reloads that province's cities with the city highlighted. A stored
        // nationwide choice is all nulls and so starts at the province list.
        val last = remembered[type]
        if ((isRemember || initPosition) && last != null && last[0] != null) {
            last.forEachIndexed { i, m -> picked[i] = m }
            open(last.indexOfLast { it != null }.coerceAtLeast(0))
        } else {
            open(0)
        }
    }

    override fun createObserver() {
        // Each result carries its parent id. A result for another level, such as a late city list
        // arriving after the user went back to provinces, is dropped.
        mViewModel.areaLiveData.observe(viewLifecycleOwner) { (parentId, list) ->
            // 只显示当前这一级的结果
            if (parentId != parentOf(level)) return@observe
            val rows = ArrayList<ProvinceModel>()
            // The unlimited row goes before the real areas and is named by level: nationwide,
            // whole province or whole city.
            if (canShowThreeList?.getOrNull(level) == true) {
                rows.add(ProvinceModel().apply {
                    id = "0"
                    name = arrayOf("全国", "全省", "全市")[level]
                })
            }
            rows.addAll(list)
            // An empty child list below the province level means the parent is final. For a city
            // without districts, picked holds the province and city, and finish returns them with
            // a null district.
            if (list.isEmpty() && level > 0) {
                // 上一级没有下级地区：上一级就是终点
                finish()
                return@observe
            }
            adapter.setList(rows)
        }
        // Load failures only reach the caller; the list stays as it was, which is empty after
        // open.
        mViewModel.errorLiveData.observe(viewLifecycleOwner) {
            onCancel?.invoke(it)
        }
    }

    /**
     * Province lists use parent "0", and a missing parent pick also falls back to "0".
     */
    private fun parentOf(level: Int): String = if (level == 0) "0" else picked[level - 1]?.id ?: "0"

    /**
     * 打开第 index 级：显示它的列表，后面各级的选择清空
     */
    private fun open(index: Int) {
        // Sets the level before the request, since a cached list is delivered at once through the
        // observer that compares against parentOf(level).
        level = index
        for (i in index + 1 until 3) picked[i] = null
        showTabs()
        adapter.setList(emptyList())
        mViewModel.areaList(parentOf(index))
    }

    private fun pick(item: ProvinceModel) {
        // Picking at any level drops the deeper picks, so changing the province forgets the old
        // city and district.
        picked[level] = item
        for (i in level + 1 until 3) picked[i] = null
        // The nationwide check must come before the generic id "0" check, because only at the
        // province level is the pick cleared to null.
        when {
            // "全国"：不限地区
            level == 0 && item.id == "0" -> {
                picked[0] = null
                finish()
            }
            // "全省"、"全市"，或已选到区
            item.id == "0" || level == 2 -> finish()
            else -> open(level + 1)
        }
    }

    /**
     * Tabs up to the current level are shown, each with its pick's name or a hint, and only the
     * current tab is highlighted.
     */
    private fun showTabs() {
        val tabs: List<TextView> = listOf(vb.tvTabProvince, vb.tvTabCity, vb.tvTabDistrict)
        val hints = arrayOf("请选择省", "请选择市", "请选择区")
        tabs.forEachIndexed { i, tab ->
            tab.text = picked[i]?.name ?: hints[i]
            tab.visibility = if (i <= level) android.view.View.VISIBLE else android.view.View.GONE
            tab.setTextColor(
                ContextCompat.getColor(requireContext(), if (i == level) R.color.dlg_color_5576FA else R.color.dlg_color_333333)
            )
        }
    }

    private fun finish() {
        // Hands out new models that hold only id and name, so the caller cannot change the stored
        // picks through them.
        val copies = picked.map { m -> m?.let { ProvinceModel().apply { id = it.id; name = it.name } } }
        // copyOf copies the array, so later picks in this dialog do not change the remembered
        // entry.
        if (isRemember) remembered[type] = picked.copyOf()
        dismiss()
        onSelect?.invoke(copies[0], copies[1], copies[2])
    }

    companion object {
        /**
         * 记住的选择，按 type 分开
         */
        private val remembered = HashMap<Int, Array<ProvinceModel?>>()

        /**
         * Stores the options on a new instance and shows it under a fixed tag; the Fragment and
         * FragmentActivity overloads only pick the child or support fragment manager.
         */
        fun show(
            fm: FragmentManager,
            onCancel: (String?) -> Unit,
            onSelect: (ProvinceModel?, ProvinceModel?, ProvinceModel?) -> Unit,
            canShowThreeList: ArrayList<Boolean>? = null,
            isRemember: Boolean = false,
            isSelectAnyLevel: Boolean = false,
            initPosition: Boolean = false,
            type: Int = 0
        ): AddressSelectorDialog {
            val dialog = AddressSelectorDialog()
            dialog.onCancel = onCancel
            dialog.onSelect = onSelect
            dialog.canShowThreeList = canShowThreeList
            dialog.isRemember = isRemember
            dialog.isSelectAnyLevel = isSelectAnyLevel
            dialog.initPosition = initPosition
            dialog.type = type
            dialog.show(fm, "AddressSelectorDialog")
            return dialog
        }

        fun show(
            fragment: Fragment,
            onCancel: (String?) -> Unit,
            onSelect: (ProvinceModel?, ProvinceModel?, ProvinceModel?) -> Unit,
            canShowThreeList: ArrayList<Boolean>? = null,
            isRemember: Boolean = false,
            isSelectAnyLevel: Boolean = false,
            initPosition: Boolean = false,
            type: Int = 0
        ): AddressSelectorDialog = show(
            fragment.childFragmentManager, onCancel, onSelect, canShowThreeList, isRemember, isSelectAnyLevel, initPosition, type
        )

        fun show(
            activity: FragmentActivity,
            onCancel: (String?) -> Unit,
            onSelect: (ProvinceModel?, ProvinceModel?, ProvinceModel?) -> Unit,
            canShowThreeList: ArrayList<Boolean>? = null,
            isRemember: Boolean = false,
            isSelectAnyLevel: Boolean = false,
            initPosition: Boolean = false,
            type: Int = 0
        ): AddressSelectorDialog = show(
            activity.supportFragmentManager, onCancel, onSelect, canShowThreeList, isRemember, isSelectAnyLevel, initPosition, type
        )
    }
}

/**
 * Loads one level of areas by parent id, and answers from the process-wide cache when it can.
 */
class AddressSelectorViewModel : BaseViewModel() {

    /**
     * (上级 id, 下级地区)
     */
    val areaLiveData = MutableLiveData<Pair<String, List<ProvinceModel>>>()
    val errorLiveData = MutableLiveData<String>()

    /**
     * Only successful loads are cached, empty lists included. A failed parent is requested again
     * next time, while an area without children is not requested again.
     */
    fun areaList(parentId: String) {
        cache[parentId]?.let {
            areaLiveData.value = parentId to it
            return
        }
        request({ mApiNoToken.miscAreaList(mapOf("parent_id" to parentId).getJsonRequestBody()) }, {
            val list = it.data?.areaData ?: arrayListOf()
            cache[parentId] = list
            areaLiveData.value = parentId to list
        }, {
            // Failures post only the message to errorLiveData; nothing is sent on areaLiveData.
            errorLiveData.value = it.message
        }, false)
    }

    companion object {
        /**
         * 地区不常变，按上级 id 缓存
         */
        private val cache = HashMap<String, List<ProvinceModel>>()
    }
}
