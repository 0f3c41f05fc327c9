/*
 * Shows a searchable, filterable list of goods and lets the user either open one, add one, or
 * select several and delete them. The view model's deleteModel flag drives the mode: its observer
 * copies the flag into every item's showClick and sets the labels of the two bottom buttons.
 * Selection lives on each item's own click flag, which the item-tap handler flips and the confirm
 * button later reads. The observers reload the list with the current search text after filters
 * change, after a deletion, after an add, and when a refresh event names this class.
 */
package com.example.dangerouscargodriver.ui.activity.goods

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityListOfGoodsBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ui.dialog.CargoNameBottomDialog
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.TipPopupTitleNewWindow
import com.example.dangerouscargodriver.viewmodel.ListOfGoodsViewModel

/**
 *
 * @Description: 货物列表
 */
class ListOfGoodsActivity : BaseAmazingActivity<ActivityListOfGoodsBinding, ListOfGoodsViewModel>(ActivityListOfGoodsBinding::inflate) {

    /**
     * Items in this adapter's data carry the click (selected) and showClick (checkbox shown) flags
     * that this activity changes in place.
     */
    private val mListOfGoodsAdapter = ListOfGoodsAdapter()
    /**
     * Stays null until sgClassList first emits, so a tap on the screen button before then does
     * nothing.
     */
    private var mTipPopupGoodsScreen: TipPopupGoodsScreen? = null

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "货物列表"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.rvList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        vb.rvList.adapter = mListOfGoodsAdapter
        mListOfGoodsAdapter.setEmptyView(R.layout.view_custom_empty)
        // In delete mode a tap toggles that item's selection instead of opening details; outside
        // it, goods_id is passed as the "id" extra.
        mListOfGoodsAdapter.setOnItemClickListener { adapter, view, position ->
            if (mViewModel.deleteModel.value == true) {
                mListOfGoodsAdapter.data[position].click = !mListOfGoodsAdapter.data[position].click
                mListOfGoodsAdapter.notifyItemChanged(position)
                // The count comes from a full scan of the items. For example, 3 of 5 selected
                // shows 3 with the yellow background, while 0 selected falls back to the grey one.
                var count = 0
                for (hazardousGoodsModel in mListOfGoodsAdapter.data) {
                    if (hazardousGoodsModel.click) {
                        count++
                    }
                }
                vb.tvConfirm.text = "确认删除($count)"
                if (count == 0) {
                    vb.tvConfirm.setBackgroundResource(R.drawable.bg_log_rounded_f3f3f3_8)
                } else {
                    vb.tvConfirm.setBackgroundResource(R.drawable.bg_log_rounded_yellow_8)
                }
            } else {
                startActivity(Intent(this, GoodsDetailsActivity::class.java).putExtra("id", mListOfGoodsAdapter.data[position].goods_id))
            }
        }
        // Only the search action starts a query. Returning false for any other action leaves it to
        // default handling.
        vb.etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mViewModel.hazardousGoodsList(vb.etSearch.text.toString())
                true
            } else {
                false
            }
        }
    }

    override fun initData() {
        mViewModel.attrList()
        mViewModel.hazardousGoodsList(vb.etSearch.text.toString())
    }

    override fun createObserver() {
        // Selections are not cleared when the mode toggles off, so turning delete mode on again
        // shows the earlier count.
        mViewModel.deleteModel.observe(this) {
            mListOfGoodsAdapter.data.forEach { hazardousGoodsModel ->
                hazardousGoodsModel.showClick = it
            }
            mListOfGoodsAdapter.notifyDataSetChanged()
            if (it) {
                vb.tvDelete.text = "取消"
                var count = 0
                for (hazardousGoodsModel in mListOfGoodsAdapter.data) {
                    if (hazardousGoodsModel.click) {
                        count++
                    }
                }
                vb.tvConfirm.text = "确认删除($count)"
                if (count == 0) {
                    vb.tvConfirm.setBackgroundResource(R.drawable.bg_log_rounded_f3f3f3_8)
                } else {
                    vb.tvConfirm.setBackgroundResource(R.drawable.bg_log_rounded_yellow_8)
                }
            } else {
                vb.tvDelete.text = "批量删除"
                vb.tvConfirm.text = "添加货物"
                vb.tvConfirm.setBackgroundResource(R.drawable.bg_log_rounded_yellow_8)
            }
        }
        mViewModel.sgClassList.observe(this) {
            // A new popup is built on each emission. Its callback takes the first child's
            // class_id, using 0 when there are no children or the id is null. It joins the chosen
            // class ids with commas, so ids 2 and 5 become "2,5", then queries again.
            mTipPopupGoodsScreen = TipPopupGoodsScreen(this, vb.tvScreen, it, { sgClassChildren, sgClass ->
                mViewModel.goodsCategoryId = if (sgClassChildren.dlcIsNotEmpty()) sgClassChildren[0].class_id ?: 0 else 0
                mViewModel.sgClassId = sgClass.map { it.class_id }.joinToString(",")
                mViewModel.hazardousGoodsList(vb.etSearch.text.toString())
            }) {}
        }
        mViewModel.hazardousGoodsListLiveData.observe(this) {
            mListOfGoodsAdapter.setList(it)
            // Re-applies delete mode to the new items and refreshes the selected count.
            if (mViewModel.deleteModel.value == true) mViewModel.deleteModel.value = true
            // Old footers are removed first so repeated loads don't stack them, and the new footer
            // shows the list size.
            mListOfGoodsAdapter.removeAllFooterView()
            val view = LayoutInflater.from(this).inflate(R.layout.layout_no_more, vb.rvList, false)
            view.findViewById<TextView>(R.id.tv_text)?.text = "已添加${it.size}个货物"
            mListOfGoodsAdapter.addFooterView(view)
        }
        // Any deletion result triggers a reload that keeps the current search text.
        mViewModel.delCoGoodsLiveData.observe(this) {
            mViewModel.hazardousGoodsList(vb.etSearch.text.toString())
        }
        // Only reacts when the event value equals this class's simple name.
        eventViewModel.refreshData.observe(this) {
            if (it == ListOfGoodsActivity::class.java.simpleName) {
                mViewModel.hazardousGoodsList(vb.etSearch.text.toString())
            }
        }
    }

    override fun initListener() {
        setOnClick(vb.tvDelete, vb.tvScreen, vb.tvConfirm)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_delete -> {
                // A null flag counts as false, so the first tap turns delete mode on.
                mViewModel.deleteModel.value = !(mViewModel.deleteModel.value == true)
            }

            R.id.tv_screen -> {
                mTipPopupGoodsScreen?.showPop()
            }

            R.id.tv_confirm -> {
                if (mViewModel.deleteModel.value == true) {
                    var count = 0
                    for (hazardousGoodsModel in mListOfGoodsAdapter.data) {
                        if (hazardousGoodsModel.click) {
                            count++
                        }
                    }
                    // With nothing selected the button does nothing.
                    if (count > 0) {
                        TipPopupTitleNewWindow(this, "删除提示", "请确认是否删除已选 <font size='16' color='#FF7F2F'>${count}个</font> 货物", {
                            // Runs only when the popup is confirmed. It sends the selected items'
                            // goods_id values joined by commas, so 7 and 9 become "7,9".
                            mViewModel.delCoGoods(mListOfGoodsAdapter.data.filter { it.click }.map { it.goods_id }.joinToString(","))
                        }, "确定", "取消").showPopupWindow()
                    }
                } else {
                    // Outside delete mode this button adds goods, and the dialog's callback
                    // reloads the list.
                    CargoNameBottomDialog {
                        mViewModel.hazardousGoodsList(vb.etSearch.text.toString())
                    }.show(supportFragmentManager, "CargoNameBottomDialog")
                }
            }
        }
    }
}
