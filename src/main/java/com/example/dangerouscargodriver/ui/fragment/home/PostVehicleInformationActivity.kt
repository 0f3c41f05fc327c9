/*
 * Builds a one-item RecyclerView form for posting a vehicle listing, either a sale (type 1) or a
 * purchase (any other type), and sends it through PostVehicleInformationViewModel. initView
 * renders a single ItemForSaleVehicle and wires its photo and address click handlers. initData
 * loads an existing record when a trading id is passed, and createObserver copies that record,
 * uploaded photo paths and the save result back into the item or closes the screen. Picked images
 * return through onActivityResult and are uploaded one by one. On release, hitX validates the
 * form, then onClick reads the item's views and calls saveTruckTrading; every step finds the item
 * through findItemByTag("ItemForSaleVehicle").
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.findItemByTag
import com.angcyo.dsladapter.itemViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityDslFromBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.nameTwoVerification
import com.example.dangerouscargodriver.ext.phoneCallVerification
import com.example.dangerouscargodriver.ext.carClassVerification
import com.example.dangerouscargodriver.ui.fragment.home.adapter.ItemForSaleVehicle
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.utils.ImgVideoPickerUtils
import com.example.dangerouscargodriver.view.ActionSheet
import com.example.dangerouscargodriver.view.addressselector.AddressSelectorDialog
import com.example.dangerouscargodriver.viewmodel.PostVehicleInformationViewModel
import com.luck.picture.lib.PictureSelector

/***
 * 发布车辆信息
 */
class PostVehicleInformationActivity :
    BaseAmazingActivity<ActivityDslFromBinding, PostVehicleInformationViewModel>(
        ActivityDslFromBinding::inflate
    ) {

    /**
     * Defaults to 0 when the extra is absent, and initData treats 0 as "nothing to load", so a
     * plain launch opens an empty form.
     */
    private val tradingId by lazy {
        intent.getIntExtra("trading_id", 0)
    }

    /**
     * Defaults to 1; 1 gives the sale title and turns on the sale-only fields and checks, while
     * any other value gives the purchase form.
     */
    private val type by lazy {
        intent.getIntExtra("type", 1)
    }
    /**
     * Holds the single form item added in render; every later lookup by tag searches this adapter.
     */
    val dslAdapter: DslAdapter = DslAdapter()
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = if (type == 1) "发布出售信息" else "发布购买信息"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.tvRelease.text = "发布"
        vb.rvDsl.layoutManager = LinearLayoutManager(this)
        vb.rvDsl.adapter = dslAdapter
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        //加载空布局
        dslAdapter.dslAdapterStatusItem.itemStateLayoutMap[DslAdapterStatusItem.ADAPTER_STATUS_EMPTY] = R.layout.view_custom_empty

        // Runs once at setup and adds exactly one ItemForSaleVehicle, built with the activity's
        // type so it shows the matching fields.
        dslAdapter.render {
            val itemForSaleVehicle = ItemForSaleVehicle(type)
            // The sheet's which value 100 calls openSinglePhotoList and 200 calls openBaseCamera;
            // other values do nothing, and the picked images are handled in onActivityResult.
            itemForSaleVehicle.footItemAddPhoto = View.OnClickListener {
                ActionSheet.showSheet(this@PostVehicleInformationActivity, { which ->
                    when (which) {
                        100 -> {
                            ImgVideoPickerUtils.openSinglePhotoList(
                                this@PostVehicleInformationActivity,
                                10000,
                                10000
                            )
                        }
                        200 -> {
                            ImgVideoPickerUtils.openBaseCamera(this@PostVehicleInformationActivity, 10001)
                        }
                    }
                }, null)
            }
            // Stores the deepest selected level whose id is not "0" and pads the missing levels
            // with 0; e.g. province id 3, city id 12 and a null area give "3,12,0" and a name like
            // "P C ".
            itemForSaleVehicle.tvAddressOnClick = View.OnClickListener {
                AddressSelectorDialog.show(
                    this@PostVehicleInformationActivity,
                    { },
                    { province, city, area ->
                        if (area != null && area.id != "0") {
                            mViewModel.setAddressId("${province?.id},${city?.id},${area.id}")
                            itemForSaleVehicle.addressName = "${province?.name} ${city?.name} ${area.name}"
                        } else if (city != null && city.id != "0") {
                            mViewModel.setAddressId("${province?.id},${city.id},0")
                            itemForSaleVehicle.addressName = "${province?.name} ${city.name} "
                        } else if (province != null) {
                            mViewModel.setAddressId("${province.id},0,0")
                            itemForSaleVehicle.addressName = "${province.name}"
                        }
                        // Runs even when nothing was selected, so the address line is redrawn with
                        // whatever addressName already holds.
                        itemForSaleVehicle.updateAdapterItem("update_address")
                    },
                    arrayListOf(false, true, true)
                )

            }
            // Adding it as the last item of an empty adapter makes it the only row.
            this.addLastItem(itemForSaleVehicle)

        }

    }

    override fun initData() {
        // The explicit nonzero check means the default 0 never loads a detail, so the activity
        // only edits when a real id is passed.
        if (tradingId.dlcIsNotEmpty() && tradingId != 0) {
            mViewModel.truckTradingDetail(tradingId)
        }
    }

    override fun initListener() {
        // Only the release button goes through onClick; the photo and address buttons use the
        // listeners set in initView.
        setOnClick(vb.tvRelease)
    }


    override fun createObserver() {
        // Each upload result appends one path to the photo list; a null path adds nothing, but the
        // item is still refreshed with the "update_rv" payload.
        mViewModel.uploadFileInfo.observe(this) {
            dslAdapter.findItemByTag("ItemForSaleVehicle")
                ?.let { dslAdapterItem ->
                    if (dslAdapterItem is ItemForSaleVehicle) {
                        it.path?.let { it1 -> dslAdapterItem.mPhotosAdapter?.addData(it1) }
                        dslAdapterItem.updateAdapterItem("update_rv")

                    }
                }

        }

        // On success, two refresh keys are set one after the other on the shared event model so
        // both list screens can reload, then the form closes.
        mViewModel.saveTruckTradingLiveData.observe(this) {
            toast("添加成功")
            eventViewModel.refreshData.value = "VehicleSaleStatusListActivity"
            eventViewModel.refreshData.value = "InteractionFragment"
            finish()
        }

        // Fills the form from an existing record and copies its ids into the view model, so saving
        // without touching the picker keeps the stored address; e.g. province 5, city 0, town 0
        // gives "5,0,0".
        mViewModel.truckTradingDetailLiveData.observe(this) { truckTradingDetailModel ->
            dslAdapter.findItemByTag("ItemForSaleVehicle")
                ?.let { dslAdapterItem ->
                    if (dslAdapterItem is ItemForSaleVehicle) {
                        dslAdapterItem.mTruckTradingDetailModel =
                            truckTradingDetailModel
                        //设置省市区
                        val provinceId = dslAdapterItem.mTruckTradingDetailModel?.province_id ?: 0
                        val cityId = dslAdapterItem.mTruckTradingDetailModel?.city_id ?: 0
                        val townId = dslAdapterItem.mTruckTradingDetailModel?.town_id ?: 0
                        // When all three ids are 0 the view model keeps its previous address id
                        // rather than being set to "0,0,0".
                        if (!(provinceId == 0 && cityId == 0 && townId == 0))
                            mViewModel.setAddressId("$provinceId,$cityId,$townId")
                        dslAdapterItem.updateAdapterItem("update_data")
                    }
                }

        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_release -> {//发布
                // Nothing is read or sent unless hitX passes every check.
                if (hitX()) {
                    dslAdapter.findItemByTag("ItemForSaleVehicle")
                        ?.let { dslAdapterItem ->
                            if (dslAdapterItem is ItemForSaleVehicle) {
                                val type = dslAdapterItem.type
                                // Each value is read from the item's current view holder and
                                // turned into a String by a template, not taken from a stored
                                // model.
                                val name =
                                    "${dslAdapterItem.itemViewHolder()?.et(R.id.et_name)?.text}"
                                val phone =
                                    "${dslAdapterItem.itemViewHolder()?.et(R.id.et_phone)?.text}"
                                val sliceType =
                                    "${
                                        dslAdapterItem.itemViewHolder()?.et(R.id.et_car_class)?.text
                                    }"
                                val onLine_at =
                                    "${dslAdapterItem.itemViewHolder()?.tv(R.id.tv_years)?.text}"
                                val brand =
                                    "${dslAdapterItem.itemViewHolder()?.et(R.id.et_brand)?.text}"
                                val price =
                                    "${dslAdapterItem.itemViewHolder()?.et(R.id.et_price)?.text}"
                                val condition =
                                    "${dslAdapterItem.itemViewHolder()?.et(R.id.et_condition)?.text}"
                                val photoPath = dslAdapterItem.mPhotosAdapter?.data
                                // Only a sale has a price range and a new/second-hand choice; for
                                // a purchase both are sent as null.
                                val price_end = if (dslAdapterItem.type == 1) {
                                    "${dslAdapterItem.itemViewHolder()?.et(R.id.et_price_max)?.text}"
                                } else {
                                    null
                                }
                                // Maps the checked radio to 1 for new and 2 for second-hand; with
                                // neither checked the value is null, though hitX already rejects
                                // that for a sale.
                                val truck_new = if (dslAdapterItem.type == 1) {
                                    val rg_type = dslAdapterItem.itemViewHolder()?.v<RadioGroup>(R.id.rg_type)
                                    val checkedRadioButtonId = rg_type?.checkedRadioButtonId
                                    when {
                                        checkedRadioButtonId == R.id.rb_new -> {
                                            1
                                        }
                                        checkedRadioButtonId == R.id.rb_secondhand -> {
                                            2
                                        }
                                        else -> null
                                    }
                                } else {
                                    null
                                }
                                // The arguments are passed by position, so their order must match
                                // the view model's parameter list.
                                mViewModel.saveTruckTrading(
                                    type, name, phone, sliceType, onLine_at, brand, price, condition, photoPath, price_end,
                                    truck_new
                                )
                            }
                        }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is read without checking requestCode or resultCode, so the gallery and the
        // camera share this path.
        if (PictureSelector.obtainMultipleResult(data).size > 0) {
            //选中图
            PictureSelector.obtainMultipleResult(data).forEach { b ->
                run {
                    // Each selected image's compressed path is uploaded on its own; each one
                    // arrives back through uploadFileInfo.
                    mViewModel.uploadImage(b.compressPath)
                }
            }
        }
    }

    /**
     * Checks the fields in a fixed order and returns false at the first failure; the sale-only
     * checks are skipped when type is not 1, and it returns true if the item is not found.
     */
    fun hitX(): Boolean {
        dslAdapter.findItemByTag("ItemForSaleVehicle")
            ?.let { dslAdapterItem ->
                if (dslAdapterItem is ItemForSaleVehicle) {
                    val name = dslAdapterItem.itemViewHolder()?.et(R.id.et_name)?.text
                    if (!name.nameTwoVerification()) return false
                    // A sale must have either new or second-hand checked.
                    if (dslAdapterItem.type == 1 && !(dslAdapterItem.itemViewHolder()?.v<RadioButton>(R.id.rb_new)?.isChecked == true || dslAdapterItem.itemViewHolder()?.v<RadioButton>(
                            R.id.rb_secondhand
                        )?.isChecked == true)
                    ) {
                        toast("请选择类型")
                        return false
                    }
                    // Only a second-hand sale needs a registration date from tv_years.
                    if (dslAdapterItem.type == 1 && dslAdapterItem.itemViewHolder()?.v<RadioButton>(R.id.rb_secondhand)?.isChecked == true) {
                        if (dslAdapterItem.itemViewHolder()?.tv(R.id.tv_years)?.text.dlcIsEmpty()) {
                            toast("请选择上牌时间")
                            return false
                        }
                    }
                    val phone = dslAdapterItem.itemViewHolder()?.et(R.id.et_phone)?.text
                    if (!phone.phoneCallVerification()) return false
                    val sliceType = dslAdapterItem.itemViewHolder()?.et(R.id.et_car_class)?.text
                    if (!sliceType.carClassVerification()) return false
                    // For a sale, both prices must be filled before they are compared; text that
                    // does not parse counts as 0.0, and e.g. min 5 with max 3 is rejected while
                    // equal prices pass.
                    if (dslAdapterItem.type == 1 && (dslAdapterItem.itemViewHolder()?.et(R.id.et_price)?.text.dlcIsNotEmpty()
                            && dslAdapterItem.itemViewHolder()?.et(R.id.et_price_max)?.text.dlcIsNotEmpty()
                                && (dslAdapterItem.itemViewHolder()?.et(R.id.et_price)?.text.toString()
                                    .toDoubleOrNull() ?: 0.0) > (dslAdapterItem.itemViewHolder()
                            ?.et(R.id.et_price_max)?.text.toString().toDoubleOrNull() ?: 0.0)
                            )
                    ) {
                        toast("最高价需要大于最低价")
                        return false
                    } else if (dslAdapterItem.type != 1 && dslAdapterItem.itemViewHolder()?.et(R.id.et_price)?.text.dlcIsEmpty()) {
                        toast(if (dslAdapterItem.type == 1) "请输入售价" else "请输入预算")
                        return false
                    }
                    // Brand is required only for a sale.
                    if (dslAdapterItem.type == 1 && dslAdapterItem.itemViewHolder()?.et(R.id.et_brand)?.text.dlcIsEmpty()) {
                        toast("请输入品牌")
                        return false
                    }

                    // The condition or requirements text is required for both types, with a
                    // message that fits the type.
                    if (dslAdapterItem.itemViewHolder()?.et(R.id.et_condition)?.text.dlcIsEmpty()) {
                        toast(if (dslAdapterItem.type == 1) "请输入车况" else "请输入购买需求")
                        return false
                    }
                    // A sale needs at least one uploaded photo, and a missing photo adapter counts
                    // as zero.
                    if (dslAdapterItem.type == 1 && (dslAdapterItem.mPhotosAdapter?.data?.size
                            ?: 0) < 1
                    ) {
                        toast("请上传车辆照片")
                        return false
                    }

                }
            }

        return true
    }
}
