/*
 * Shows one goods record, fetched by the "id" intent extra, as a DslAdapter list with a detail
 * item followed by a centred hint row. Each detail result from the view model is stored in
 * mGoodsDetailsItem, and the item is then rebound with the "update_data" payload. Tapping the
 * goods name opens CargoNameBottomDialog, and its result is saved under the loaded goods_id.
 * Delete asks for confirmation first. When the deletion is reported, the screen closes and signals
 * eventViewModel.
 */
package com.example.dangerouscargodriver.ui.activity.goods

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityGoodsDetailsBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ui.dialog.CargoNameBottomDialog
import com.example.dangerouscargodriver.view.TipPopupTitleNewWindow
import com.example.dangerouscargodriver.viewmodel.GoodsDetailsViewModel

class GoodsDetailsActivity :
    BaseAmazingActivity<ActivityGoodsDetailsBinding, GoodsDetailsViewModel>(
        ActivityGoodsDetailsBinding::inflate
    ) {

    /**
     * getIntExtra never returns null, so a missing extra gives 0 even though the type is nullable.
     */
    val id: Int? by lazy { intent.getIntExtra("id", 0) }

    val dslAdapter = DslAdapter()
    private var mGoodsDetailsItem = GoodsDetailsItem().apply {
        setTvGoodsNameClick {
            CargoNameBottomDialog(
                hazardousGoodsModel = mHazardousGoodsModel
            ) {
                // goods_id is copied from the detail currently loaded, so the save targets the
                // shown record; before the first load it is null.
                mViewModel.saveHazardousGoods(it.apply { goods_id = mHazardousGoodsModel?.goods_id })
            }.show(supportFragmentManager, "CargoNameBottomDialog")
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "货物详情"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.rvDsl.adapter = dslAdapter
        vb.rvDsl.layoutManager = LinearLayoutManager(this@GoodsDetailsActivity, RecyclerView.VERTICAL, false)
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)

        dslAdapter.render {
            // The detail item is added first, so it sits above the inline hint row styled below.
            addLastItem(mGoodsDetailsItem)


            dslItem(R.layout.item_title) {
                itemBindOverride = { itemHolder, _, _, _ ->
                    itemHolder.tv(R.id.tv_title)?.let {
                        it.text = "更多货物信息请访问(waybill.example)\n“电子运单管理>货物管理”中查看"
                        it.textSize = 14f
                        it.setTextColor(ContextCompat.getColor(this@GoodsDetailsActivity, R.color.c_999999))
                        it.gravity = Gravity.CENTER
                        it.typeface = Typeface.DEFAULT
                    }
                }
            }

        }


    }

    override fun initData() {
        mViewModel.coGoodsDetail(id)
    }

    override fun createObserver() {
        mViewModel.coGoodsDetailLiveData.observe(this) {
            mGoodsDetailsItem.apply {
                mHazardousGoodsModel = it
            }
            // The same item object is rebound after the new model is assigned, rather than a new
            // item being rendered.
            mGoodsDetailsItem.updateAdapterItem("update_data")

        }
        mViewModel.delCoGoodsLiveData.observe(this) {
            finish()
            // Posts "ListOfGoodsActivity" through the shared eventViewModel so that observers
            // keyed on that name can refresh after the deletion.
            eventViewModel.refreshData.value = "ListOfGoodsActivity"

        }

    }

    override fun initListener() {
        setOnClick(vb.tvDelete)
    }

    override fun onClick(v: View?) {


        when (v?.id) {
            R.id.tv_delete -> {
                // The delete request is sent only from this popup's confirm callback.
                TipPopupTitleNewWindow(this, "删除提示", "请确认是否删除该货物？", {
                    mViewModel.delCoGoods()
                }, "确定", "取消").showPopupWindow()
            }
        }

    }

}
