/*
 * Lets the user attach one or more unload weigh tickets to an order and submit them. initData
 * takes the order from the intent. If is_receipt is 1 it loads the existing tickets through the
 * view model; otherwise it shows one empty row plus a footer that appends more rows.
 * getItemPoundList builds each row and wires its delete, photo and plate callbacks. The row being
 * edited is kept in itemUpdate, so the upload observer and onActivityResult know where to write
 * their results. hit validates every row in dslAdapterItemList and submits the collected Receipt
 * list.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.itemViewHolder
import com.dlc.dlctreeselector.license.LicensePlateNumberBottomDialog
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.databinding.ActivityPoundListUploadBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.goodsWeight
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.ImgVideoPickerUtils
import com.example.dangerouscargodriver.view.ActionSheet
import com.example.dangerouscargodriver.viewmodel.PoundListUploadViewModel
import com.example.dangerouscargodriver.viewmodel.Receipt
import com.luck.picture.lib.PictureSelector

class PoundListUploadActivity : BaseAmazingActivity<ActivityPoundListUploadBinding, PoundListUploadViewModel>(
    ActivityPoundListUploadBinding::inflate) {

    val dslAdapter: DslAdapter = DslAdapter()
    var data: OrderListBean? = null
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "上传卸货磅单"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.etMoney.isEnabled = false
        // The freight, weight and amount fields show only for order_type 5; any other type, or a
        // null data, hides all six views.
        if(data?.base_info?.order_type == 5){
            vb.tvFreight.visible()
            vb.tvWeight.visible()
            vb.etMoney.visible()

            vb.tvTitleFreight.visible()
            vb.tvTitleWeight.visible()
            vb.tvTitleMoney.visible()

            // A freight_unit of "1" gives the per-ton suffix; any other value, null included,
            // gives the per-trip suffix.
            vb.tvFreight.text = "${data?.payment_info?.freight}${if (data?.payment_info?.freight_unit == "1") "元/吨" else "元/趟"}"
            vb.tvWeight.text = "0吨"
            vb.etMoney.setText("0")
        }else{
            vb.tvFreight.gone()
            vb.tvWeight.gone()
            vb.etMoney.gone()

            vb.tvTitleFreight.gone()
            vb.tvTitleWeight.gone()
            vb.tvTitleMoney.gone()
        }

        vb.rvDsl.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        vb.rvDsl.adapter = dslAdapter
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
    }

    override fun initData() {
        // The nullable cast means a missing extra leaves data null rather than throwing.
        data = intent?.getSerializableExtra("OrderListBean") as OrderListBean?
        if(data?.base_info?.is_receipt == 1) mViewModel.getOrderPoundList(data?.base_info?.order_id)
        else {
            // Rows are marked isOwn for order_type 4, the same type for which hit skips the plate
            // checks.
            dslAdapterItemList.add(getItemPoundList(data?.base_info?.order_type == 4))
            dslAdapter.render {
                this.addLastItem(dslAdapterItemList)
                // The footer's click appends a fresh row to the shared list and renders the
                // adapter again.
                val pound = ItemBankFootPound().apply {
                    this.itemClick = {
                        dslAdapterItemList.add(getItemPoundList(data?.base_info?.order_type == 4))
                        dslAdapter.render {
                            this.addLastItem(dslAdapterItemList)
                        }
                    }
                }
                this.insertFooterItem(pound)
            }
        }
    }

    override fun createObserver() {
        mViewModel.uploadFileInfo.observe(this){
            // itemUpdate is set by a row's photo click before the picker opens, so the uploaded
            // path lands on that row.
            if(itemUpdate is ItemPoundList){
                (itemUpdate as ItemPoundList).imageUrl = it.path
                (itemUpdate as ItemPoundList).updateAdapterItem("update_image")
            }
        }

        mViewModel.updateOrderStatusLiveData.observe(this){
            if(it){
                toast("磅单上传成功")
                finish()
                // Setting refreshOrderList tells observers of the shared event model that the
                // order list needs reloading.
                eventViewModel.refreshOrderList.value = ""
            }
        }

        // The lambda parameter data shadows the field, so the order itself is reached as
        // this.data.
        mViewModel.orderPoundListLiveData.observe(this){ data ->
            vb.tvFreight.text = "${this.data?.payment_info?.freight}${if (this.data?.payment_info?.freight_unit == "1") "元/吨" else "元/趟"}"
            vb.tvWeight.text = "${data.unload_weight_sum}吨"
            vb.etMoney.setText("0")
            vb.tvFreight.visible()
            vb.tvWeight.visible()
            vb.etMoney.visible()
            vb.tvTitleFreight.visible()
            vb.tvTitleWeight.visible()
            vb.tvTitleMoney.visible()

            // Each loaded ticket becomes a row prefilled with its image and plate, and keeps the
            // original entry in model.
            data.list?.forEach {
                dslAdapterItemList.add(getItemPoundList(this.data?.base_info?.order_type == 4).apply {
                    this.model = it
                    this.imageUrl = it.receipt
                    this.truckNo = it.truck_no
                })
            }

            dslAdapter.render {
                this.addLastItem(dslAdapterItemList)
            }
        }
    }

    override fun initListener() {
        setOnClick(vb.tvUp)
    }

    override fun onClick(v: View?) {
        if(v?.id == R.id.tv_up){
            hit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 11 returns a plate string in the "str" extra. Every other code is read as a
        // picture-selector result.
        if(requestCode == 11){
            if(itemUpdate is ItemPoundList){
                (itemUpdate as ItemPoundList).truckNo = data?.getStringExtra("str")
                (itemUpdate as ItemPoundList).updateAdapterItem("update_truck_no")
            }
        }else{
            val selectList = PictureSelector.obtainMultipleResult(data)
            // Only the first selected picture's compressed path is uploaded, even if several are
            // returned.
            if(selectList.size > 0){
                val compressPath = selectList[0].compressPath
                mViewModel.uploadImage(compressPath)
            }
        }

    }

    /**
     * Both the adapter rendering and hit read this list, so a removed row must leave both it and
     * the adapter, as ivSubtractClick does.
     */
    val dslAdapterItemList: ArrayList<ItemPoundList> = ArrayList()

    fun getItemPoundList(isOwn: Boolean): ItemPoundList{
        val itemPoundList = ItemPoundList(isOwn)
        // The view type comes from the current time in milliseconds truncated to Int. Rows created
        // in different milliseconds get different types.
        itemPoundList.itemViewType = System.currentTimeMillis().toInt()
        itemPoundList.ivSubtractClick = {
            dslAdapterItemList.remove(itemPoundList)
            dslAdapter.render {
                removeItem(itemPoundList, true)
            }
        }
        itemPoundList.ivUpdateClick = {
            itemUpdate = itemPoundList
            ActionSheet.showSheet(this,
                { index: Int ->
                    when (index) {
                        // Index 100 opens the gallery for a single photo and 200 opens the camera.
                        // Both return through onActivityResult.
                        100 -> {
                            ImgVideoPickerUtils.openSinglePhotoList(this, 1)
                        }
                        200 -> {
                            ImgVideoPickerUtils.openBaseCamera(this)
                        }
                    }
                }, null
            )
        }
        itemPoundList.tvTruckNoClick = {
            val dialog = LicensePlateNumberBottomDialog()
            dialog.setBackString {
                // The dialog path writes the plate straight onto its own row, without going
                // through itemUpdate.
                itemPoundList.truckNo = it
                itemPoundList.updateAdapterItem("update_truck_no")
            }
            dialog.show(supportFragmentManager, "LicensePlateNumberBottomDialog")
        }
        return itemPoundList
    }
    private var itemUpdate: DslAdapterItem? = null

    /**
     * Rows are checked in order, and the first failure shows a toast and aborts the whole submit.
     * Unless order_type is 4, a plate must be present and exactly 7 characters long, e.g. a
     * 6-character plate is rejected. Every row also needs an image.
     */
    fun hit(){
        val list: ArrayList<Receipt> = ArrayList()
        dslAdapterItemList.forEach {
            if(data?.base_info?.order_type != 4){
                if(it.truckNo.dlcIsEmpty()){
                    toast("请输入车牌号")
                    return
                }
                if(it.truckNo?.length != 7){
                    toast("车牌号输入错误")
                    return
                }
            }
            if(it.imageUrl.dlcIsEmpty()){
                toast("请上传磅单")
                return
            }
            // The weight is read from the row's bound view holder; goodsWeight returning false
            // stops the submit.
            if(!it.itemViewHolder()?.et(R.id.et_weight)?.text.goodsWeight()) return
            val bean = Receipt()
            bean.receipt = it.imageUrl
            bean.receipt_truck_no = it.truckNo
            bean.receipt_unload_weight = it.itemViewHolder()?.et(R.id.et_weight)?.text.toString()
            list.add(bean)
        }
        // An empty list means no rows remain, since any invalid row has already returned.
        if(list.size == 0){
            toast("请添加磅单")
            return
        }
        // Submits status code 2041 with the order id, the user type and all receipts.
        mViewModel.updateOrderStatus(data?.base_info?.order_id!!, data?.base_info?.current_user_type!!, 2041, list)
    }
}
