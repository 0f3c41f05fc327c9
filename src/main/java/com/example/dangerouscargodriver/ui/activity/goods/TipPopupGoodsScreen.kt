/*
 * A full-screen drop-down filter for the goods list with two grids: a single-choice goods category
 * (two fixed entries) and a multi-choice carriage class list from the caller. Selections live in
 * each SgClass's clickItem flag; reset clears the flags, and confirm passes copies of the selected
 * entries to the callback. Closing in any way runs the dismiss callback.
 */
package com.example.dangerouscargodriver.ui.activity.goods

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.base.itemdecoration.BaseSpacesItemDecorationThree
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.databinding.PopupGoodsScreenBinding
import com.example.dangerouscargodriver.ui.activity.resource.item.CargoCategoryAdapter

/**
 * 货物列表的筛选弹窗，从 anchor 下方展开：货物品类（危货/普货，单选，再点一次取消）与承运类别（多选）。
 * 点确定把选中的品类和承运类别交给 confirm 后关闭；重置清空所选；关闭时回调 dismiss
 */
class TipPopupGoodsScreen(
    private val activity: Activity,
    private val anchor: View,
    sgClassList: ArrayList<SgClass>?,
    private val confirm: (ArrayList<SgClass>, ArrayList<SgClass>) -> Unit,
    private val dismiss: () -> Unit
) {

    // 货物品类，与服务端的品类 id 一致：1 危货，2 普货
    private val categoryList = arrayListOf(category(1, "危货"), category(2, "普货"))
    /**
     * When a list is given, this is the caller's list itself, so clickItem changes persist on
     * those objects after the popup closes.
     */
    private val sgClasses = sgClassList ?: ArrayList()

    /**
     * The same adapter class serves both grids, each with its own instance.
     */
    private val categoryAdapter = CargoCategoryAdapter()
    private val sgClassAdapter = CargoCategoryAdapter()

    private val binding = PopupGoodsScreenBinding.inflate(LayoutInflater.from(activity))
    /**
     * Full-screen and focusable, so it takes touches until dismissed; the dimmed area below the
     * card is part of the root view.
     */
    private val popupWindow = PopupWindow(
        binding.root,
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT,
        true
    )

    init {
        grid(binding.rvCategory, categoryAdapter, categoryList)
        grid(binding.rvSgClass, sgClassAdapter, sgClasses)
        // Single choice with deselect: tapping the selected entry clears all, tapping another
        // selects only it. With the first entry on, tapping it again leaves none; tapping the
        // second leaves only the second.
        categoryAdapter.setOnItemClickListener { _, _, position ->
            categoryList.forEachIndexed { index, sgClass ->
                sgClass.clickItem = index == position && !sgClass.clickItem
            }
            categoryAdapter.notifyDataSetChanged()
        }
        // Multi choice: each tap flips just that entry and redraws only its cell.
        sgClassAdapter.setOnItemClickListener { _, _, position ->
            sgClasses[position].clickItem = !sgClasses[position].clickItem
            sgClassAdapter.notifyItemChanged(position)
        }
        binding.tvReset.setOnClickListener {
            categoryList.forEach { it.clickItem = false }
            sgClasses.forEach { it.clickItem = false }
            categoryAdapter.notifyDataSetChanged()
            sgClassAdapter.notifyDataSetChanged()
        }
        binding.tvConfirm.setOnClickListener {
            // Dismissing first fires the dismiss callback synchronously, so it runs before confirm
            // receives the selections.
            popupWindow.dismiss()
            confirm(ArrayList(categoryList.filter { it.clickItem }), ArrayList(sgClasses.filter { it.clickItem }))
        }
        // 点卡片下方的半透明处关闭
        binding.flRoot.setOnClickListener { popupWindow.dismiss() }
        // A background drawable is set so outside touches can close the popup.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true
        popupWindow.setOnDismissListener { dismiss() }
    }

    /**
     * 在 anchor 下方展开
     */
    fun showPop() {
        // Skips showing on a finishing activity and avoids opening a second time while already
        // visible.
        if (activity.isFinishing || popupWindow.isShowing) return
        popupWindow.showAsDropDown(anchor)
    }

    private fun grid(rv: RecyclerView, adapter: CargoCategoryAdapter, list: ArrayList<SgClass>) {
        // Both grids use three columns with 10dp gaps.
        rv.layoutManager = GridLayoutManager(activity, 3)
        rv.addItemDecoration(BaseSpacesItemDecorationThree(3, SizeUtils.dp2px(10f), SizeUtils.dp2px(10f), 0))
        rv.adapter = adapter
        adapter.setList(list)
    }

    /**
     * Builds the fixed category entries as SgClass objects so both grids can share one adapter
     * type.
     */
    private fun category(id: Int, name: String) = SgClass().apply {
        class_id = id
        class_name = name
    }
}
