/*
 * Creates or edits a consignee delivery address through a single form row rendered by a DslAdapter
 * and looked up everywhere by its tag. initView renders that row and wires the region picker,
 * which keeps the chosen region ids in area_id. initData loads the stored address only when an id
 * was passed in, and the detail observer copies it into the row's fields. Saving runs hit() first,
 * then reads the row's fields and hands them with area_id to the view model; the save observer
 * closes the screen and posts a refresh event.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.dslItem
import com.angcyo.dsladapter.findItemByTag
import com.angcyo.dsladapter.itemViewHolder
import com.angcyo.dsladapter.render
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityEditDeliveryAddressBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.consigneeVerification
import com.example.dangerouscargodriver.ext.phoneVerification
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.view.addressselector.AddressSelectorDialog
import com.example.dangerouscargodriver.viewmodel.EditDeliveryAddressViewModel

/**
 * @description：编辑收货地址
 */
class EditDeliveryAddressActivity :
    BaseAmazingActivity<ActivityEditDeliveryAddressBinding, EditDeliveryAddressViewModel>(
        ActivityEditDeliveryAddressBinding::inflate
    ) {

    /**
     * Read lazily from the launching intent; 0 (the default when the extra is absent) means a new
     * address, so no detail request is made.
     */
    val addressId by lazy { intent.getIntExtra("address_id", 0) }

    /**
     * Holds exactly one item, tagged "itemEditDeliveryAddress", which every other method finds
     * again through findItemByTag.
     */
    val dslAdapter = DslAdapter()

    //所在地区
    var area_id: String? = null

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "新建地址"
        //返回按钮
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvDsl.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        vb.rvDsl.adapter = dslAdapter
        // Rendering creates the single form row; its views are reached later only through
        // itemViewHolder(), which can be null when the row is not bound.
        dslAdapter.render {
            dslItem(R.layout.item_edit_delivery_address) {
                itemTag = "itemEditDeliveryAddress"
                // Runs on each bind, so the click listener is reattached to whatever TextView
                // currently holds the region.
                itemBindOverride = { itemHolder, _, _, _ ->
                    //选择地址
                    itemHolder.tv(R.id.tv_address)?.let { tv ->
                        tv.setOnClickListener {
                            // The result callback encodes the region as
                            // "provinceId,cityId,districtId", filling missing levels with 0; for
                            // example province 11 and city 1101 with no district gives
                            // "11,1101,0".
                            AddressSelectorDialog.show(
                                this@EditDeliveryAddressActivity,
                                {

                                }, { province, city, district ->
                                    area_id = if (district != null) {
                                        "${province?.id},${city?.id},${district.id}"
                                    } else if (city != null) {
                                        "${province?.id},${city.id},0"
                                    } else if (province != null) {
                                        "${province.id},0,0"
                                    } else {
                                        // If nothing was picked, the previous selection is kept
                                        // unchanged.
                                        area_id
                                    }
                                    // The shown text joins only the names that were picked,
                                    // separated by spaces.
                                    tv.text =
                                        if (district != null) {
                                            "${province?.name} ${city?.name} ${district.name}"
                                        } else if (city != null) {
                                            "${province?.name} ${city.name}"
                                        } else {
                                            province?.name
                                        }

                                }, initPosition = true
                            )
                        }
                    }
                }
            }
        }
    }

    override fun initData() {
        // Only an existing address has details to load; for a new one the form stays empty.
        if (addressId != 0) {
            mViewModel.vMallDeliveryDetail(addressId)
        }
    }

    override fun createObserver() {
        //添加收货地址
        mViewModel.vMallDeliverySaveLiveData.observe(this) {
            // Finishes first and then sets the shared refresh event, whose value names the screen
            // that should reload its list.
            toast("添加成功")
            finish()
            eventViewModel.refreshData.value = "DeliveryAddressFragment"
        }
        //收货地址详情
        mViewModel.vMallDeliveryDetailLiveData.observe(this) {
            // Each field is filled through its own nullable chain, so a missing row or view just
            // skips that field.
            dslAdapter.findItemByTag("itemEditDeliveryAddress")?.let { item ->
                //收货人姓名
                item.itemViewHolder()?.et(R.id.et_name)?.setText(it.v_mall_delivery_name)
                //收货人手机号
                item.itemViewHolder()?.et(R.id.et_phone)?.setText(it.v_mall_delivery_phone)
                //所在地区
                item.itemViewHolder()?.tv(R.id.tv_address)?.text = it.v_mall_delivery_region
                // Keeps the stored region ids so saving without reopening the picker still sends a
                // region.
                area_id = it.v_mall_delivery_region_id
                //地址详情
                item.itemViewHolder()?.et(R.id.et_details)?.setText(it.v_mall_delivery_address)
                //是否是默认地址
                (item.itemViewHolder()?.v(R.id.cb_default) as? CheckBox)?.isChecked =
                    it.is_default == 1
            }

        }
    }

    override fun initListener() {
        // Registers the save button so taps arrive at onClick below.
        setOnClick(vb.tvSave)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_save -> {
                // Nothing is read or sent unless every check in hit() passes.
                if (hit()) {
                    dslAdapter.findItemByTag("itemEditDeliveryAddress")?.let { item ->
                        val name = //收货人姓名
                            item.itemViewHolder()?.et(R.id.et_name)?.text.toString()
                        val phone = //收货人手机号
                            item.itemViewHolder()?.et(R.id.et_phone)?.text.toString()
                        val area_address =  //详细地址
                            item.itemViewHolder()?.et(R.id.et_details)?.text.toString()
                        // The checkbox maps to 1 when checked and 0 otherwise, including when it
                        // cannot be found.
                        val is_default =  //是否是默认地址(1=是，0=否)
                            if ((item.itemViewHolder()
                                    ?.v(R.id.cb_default) as? CheckBox)?.isChecked == true
                            ) 1 else 0
                        mViewModel.vMallDeliverySave(
                            name,
                            phone,
                            area_id,
                            area_address,
                            is_default,
                        )
                    }
                }
            }
            else -> {

            }
        }
    }

    /**
     * Checks name, phone, region and details in that order and stops at the first failure; if the
     * form row cannot be found, it returns true.
     */
    fun hit(): Boolean {
        dslAdapter.findItemByTag("itemEditDeliveryAddress")?.let { item ->
            //收货人姓名
            if (!consigneeVerification(item.itemViewHolder()?.et(R.id.et_name)?.text)) {
                return false
            }
            //收货人手机号
            if (!phoneVerification(item.itemViewHolder()?.et(R.id.et_phone)?.text)) {
                return false
            }
            //所在地区
            if (area_id.dlcIsEmpty()) {
                // area_id is set only by the picker or by loaded details, so this catches a form
                // where neither happened.
                toast("请选择所在地区")
                return false
            }
            //详细地址
            if (item.itemViewHolder()?.et(R.id.et_details)?.text.dlcIsEmpty()) {
                // The details field is checked only for emptiness.
                toast("请输入详细地址")
                return false
            }
        }
        return true
    }
}
