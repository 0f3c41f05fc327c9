/*
 * Renders a cost-voucher card whose inner list is a SectionedRecyclerViewAdapter holding one
 * VoucherSection per CostListModel in data. Each bind attaches that adapter to rv_voucher and,
 * when data is non-empty, rebuilds the sections through initData, which also writes the summed
 * cost_amount into tv_sum. A TAG_UPDATE_DATA payload only refreshes the existing sections, while
 * an "update_list" payload rebuilds them. Sections call back into this item to refresh the list,
 * upload through uploadFile, open image previews and recompute the total.
 */
package com.example.dangerouscargodriver.ui.activity.reimbursement.fragment

import androidx.recyclerview.widget.LinearLayoutManager

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.utils.photoviewer.PhotoViewerActivity
import com.example.dangerouscargodriver.viewmodel.CostListModel

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

/**
 * dsl-adapter 凭证
 */
class ItemCredentials : DslAdapterItem() {

    /**
     * Created once in init and kept for the item's lifetime, so sections survive rebinds until
     * initData clears them.
     */
    private val sectionedAdapter: SectionedRecyclerViewAdapter //分section的适配器

    var data: ArrayList<CostListModel>? = null // 显示数据
    /**
     * Passed unchanged into every VoucherSection; when null, the sections receive null.
     */
    var uploadFile: ((CostListModel) -> Unit)? = null // 上传费用凭证

    init {
        itemTag = "credentials"
        itemLayoutId = R.layout.item_credentials
        sectionedAdapter = SectionedRecyclerViewAdapter()
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        itemHolder.rv(R.id.rv_voucher)?.layoutManager =
            LinearLayoutManager(itemHolder.context, LinearLayoutManager.VERTICAL, false)
        itemHolder.rv(R.id.rv_voucher)?.adapter = sectionedAdapter
        // This guard is needed because initData dereferences data with !!; null or empty data
        // leaves the previous sections in place.
        if ((data?.size ?: 0) > 0) {
            initData(itemHolder)
        }
        // Converts 10dp to pixels for the gap below this item.
        itemBottomInsert = SizeUtils.dp2px(10f)
        when {
            payloads.containsPayload(MainActivity.TAG_UPDATE_DATA) -> {
                notifyData()
            }

            payloads.containsPayload("update_list") -> {
                initData(itemHolder)
            }
        }
    }

    internal fun notifyData() {
        sectionedAdapter.notifyDataSetChanged()
    }

    fun initData(itemHolder: DslViewHolder) {
        sectionedAdapter.removeAllSections()
        var sum = 0.0
        data!!.forEach {
            // 设置data
            val section =
                VoucherSection(
                    it,
                    uploadFile,
                    reloadAction = {
                        notifyData()
                    },
                    onCLick = { mCertificate ->

                        // 仅图片文件才打开预览
                        val imgList = arrayListOf<String>()
                        if ((mCertificate.file_path?.indexOf(".jpeg", 0, true) ?: -1) != -1 || (mCertificate.file_path?.indexOf(
                                ".png",
                                0,
                                true
                            ) ?: -1) != -1 || (mCertificate.file_name?.indexOf(".jpg", 0, true) ?: -1) != -1
                        ) {
                            // The name check can pass without a path, so only a present path is
                            // added.
                            mCertificate.file_path?.let { imgList.add(it) }
                        }
                        if (imgList.size > 0) {
                            PhotoViewerActivity.startPhotoViewerActivity(
                                itemHolder.context,
                                imgList,
                                0
                            )
                        }
                    },
                    loadAllSum = {
                        var sum = 0.0
                        data?.forEach {
                            // Recomputes the total with plain double addition over the current
                            // data and writes it to tv_sum.
                            sum += it.cost_amount ?: 0.0
                        }
                        itemHolder.tv(R.id.tv_sum)?.text = sum.toString()
                    }
                )
            sectionedAdapter.addSection(section)
            // Adds through BigDecimal values built from each double's string form, so decimal
            // amounts add exactly: 0.1 plus 0.2 gives 0.3, not 0.30000000000000004.
            sum = (sum.toString().toBigDecimal() + (it.cost_amount ?: 0.0).toString().toBigDecimal()).toDouble()
        }
        itemHolder.tv(R.id.tv_sum)?.text = sum.toString()
    }

}
