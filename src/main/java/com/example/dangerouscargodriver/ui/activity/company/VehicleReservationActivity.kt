/*
 * Builds a vehicle booking form as one list of three DSL adapter items (route, cargo information,
 * remarks), which is rendered only once the view model posts attribute data. Taps on the two route
 * fields open an address picker that stores comma-joined region ids in startCityId and endCityId,
 * and the cargo class field opens a single-choice picker that stores categorySgClass. On submit,
 * phone, cargo name, class and weight are checked in that order. The entered values are then read
 * back from the bound item views by tag and sent to the view model with the intent's truck_id.
 * When the booking result arrives, the screen finishes.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.angcyo.dsladapter.findItemByTag
import com.angcyo.dsladapter.itemViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.dlc.dlctreeselector.DialogStyle
import com.dlc.dlctreeselector.SelectDialog
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.databinding.ActivityVehicleReservationBinding
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.goodsNameVerification
import com.example.dangerouscargodriver.ext.goodsWeight
import com.example.dangerouscargodriver.ext.phoneVerification
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.addressselector.AddressSelectorDialog
import com.example.dangerouscargodriver.viewmodel.VehicleReservationViewModel

class VehicleReservationActivity : BaseAmazingActivity<ActivityVehicleReservationBinding, VehicleReservationViewModel>(
    ActivityVehicleReservationBinding::inflate
) {
    /**
     * Holds the form items; onClick later finds them again by itemTag, so the tag strings set in
     * createObserver must match the ones used there.
     */
    var dslAdapter: DslAdapter = DslAdapter()

    /**
     * Holds the one cargo class picked in the dialog; it is null until a pick is made, and submit
     * stops while dlcIsEmpty reports it empty.
     */
    private var categorySgClass: SgClass? = null

    /**
     * Comma-joined ids from the tv_to_city picker at one, two or three levels, e.g. province 1,
     * city 2, area 3 gives "1,2,3"; it stays null if nothing was picked and is passed to
     * orderPortalTruck as is.
     */
    private var startCityId: String? = null

    /**
     * Same format as startCityId, but filled from the tv_fo_city picker.
     */
    private var endCityId: String? = null

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "车辆预约"
        vb.title.ibBack.setOnClickListener { finish() }

        // A vertical list, so the three form sections stack top to bottom in render order.
        vb.rvDsl.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        vb.rvDsl.adapter = dslAdapter
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
    }


    /**
     * Only asks for the attribute list; the form stays empty until mAttrBeanLiveData emits.
     */
    override fun initData() {
        mViewModel.attrList()
    }

    override fun createObserver() {
        // Each emission re-renders the whole list, and attrBean.sg_class becomes the option list
        // of the cargo class picker.
        mViewModel.mAttrBeanLiveData.observe(this){ attrBean ->
            dslAdapter.render {
                dslItem(R.layout.item_contract_resource_address){
                    // Listeners are set inside itemBindOverride, so they are attached again every
                    // time the item is bound.
                    itemBindOverride = { itemHolder, _, _, _ ->
                        itemHolder.tv(R.id.tv_to_city)?.setOnClickListener {
                            // The first callback is left empty and the second receives the picked
                            // levels. Because isSelectAnyLevel is true, a pick can stop at
                            // province or city, so the branches test from the deepest level up:
                            // area joins three ids, city joins two, province alone gives one. If
                            // all three are null, nothing changes.
                            AddressSelectorDialog.show(this@VehicleReservationActivity, { }, { province, city, area ->
                                if (area != null){
                                    //  省市区都有
                                    startCityId = "${province?.id},${city?.id},${area.id}"
                                    itemHolder.tv(R.id.tv_to_city)?.text  = "${province?.name},${city?.name},${area.name}"
                                }else if (city != null){
                                    //  只有省市
                                    startCityId = "${province?.id},${city.id}"
                                    itemHolder.tv(R.id.tv_to_city)?.text  = "${province?.name},${city.name}"
                                }else if (province != null){
                                    //  只有省
                                    startCityId = province.id.toString()
                                    itemHolder.tv(R.id.tv_to_city)?.text  = province.name.toString()
                                }

                            }, isSelectAnyLevel = true)

                        }
                        itemHolder.tv(R.id.tv_fo_city)?.setOnClickListener {
                            // Mirrors the departure handler above, but writes endCityId and
                            // tv_fo_city.
                            AddressSelectorDialog.show(this@VehicleReservationActivity, { }, { province, city, area ->
                                if (area != null){
                                    //  省市区都有
                                    endCityId = "${province?.id},${city?.id},${area.id}"
                                    itemHolder.tv(R.id.tv_fo_city)?.text  = "${province?.name},${city?.name},${area.name}"
                                }else if (city != null){
                                    //  只有省市
                                    endCityId = "${province?.id},${city.id}"
                                    itemHolder.tv(R.id.tv_fo_city)?.text  = "${province?.name},${city.name}"
                                }else if (province != null){
                                    //  只有省
                                    endCityId = province.id.toString()
                                    itemHolder.tv(R.id.tv_fo_city)?.text  = province.name.toString()
                                }
                            }, isSelectAnyLevel = true)
                        }
                        //  底部间隔
                        itemBottomInsert = SizeUtils.dp2px(10f)
                    }
                }
                dslItem(R.layout.item_vehicle_reservation_information){
                    // onClick uses this tag to reach et_phone, et_sg_name and et_weight.
                    itemTag = "vehicleReservationInformation"
                    itemBindOverride = { itemHolder, _, _, _ ->
                        itemHolder.tv(R.id.tv_sg_class)?.setOnClickListener {
                            // A new dialog is built on each tap, so it always shows the sg_class
                            // list from the latest render.
                            SelectDialog<SgClass>().apply {
                                //  传递数据
                                setData(attrBean.sg_class)
                                //  弹窗样式
                                setDialogStyle(DialogStyle.BOTTOM)
                                //  列数
                                setSpanCount(3)
                                //  最多可选中1个
                                setMaximum(1)
                                setTreeArray(false)
                                //  选项显示之间的间隔
                                setItemMarginEnd(23f)
                                //  选项显示之间的间隔
                                setItemMarginBottom(10f)
                                //  选择器标题
                                setGetTitle {
                                    it.text = "请选择货物类别"
                                }
                                //  点击结果回调
                                setBackchickList {
                                    // Only the first entry is kept, which matches setMaximum(1),
                                    // and its class_name is shown in the field.
                                    categorySgClass = it[0]
                                    itemHolder.tv(R.id.tv_sg_class)?.text = categorySgClass?.class_name
                                }
                            }.show(supportFragmentManager, "category")
                        }
                        //  底部间隔
                        itemBottomInsert = SizeUtils.dp2px(10f)
                    }
                }
                dslItem(R.layout.item_remake){
                    // Submit uses this tag to read et_remarks.
                    itemTag = "remake"
                    itemBindOverride = { itemHolder, _, _, _ ->
                        itemHolder.et(R.id.et_remarks)?.apply {
                            // The 500-character cap matches the denominator shown in the counter.
                            filters = arrayOf(InputFilter.LengthFilter(500))
                            addTextChangedListener(object : TextWatcher{
                                override fun afterTextChanged(text: Editable?) {
                                    // Shows the typed length over 500, e.g. 42 characters shows
                                    // "42/500"; empty or null text shows "0/500".
                                    itemHolder.tv(R.id.tv_length)?.text =   if (dlcIsNotEmpty(text)) "${text?.length}/500" else "0/500"
                                }
                                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
                                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
                            })
                        }
                        itemHolder.tv(R.id.tv_length)?.text = "0/500"
                    }
                }
            }
        }

        // Any emission of the booking result closes the screen, whatever the result contains.
        mViewModel.mOrderPortalTruck.observe(this){
            finish()
        }
    }

    override fun initListener() {
        // Sends both buttons to onClick, where they are told apart by view id.
        setOnClick(vb.tvClose,vb.tvSubmit)
    }

    override fun onClick(view: View?) {
        when(view?.id){
            //  关闭页面
            R.id.tv_close-> finish()
            //  提交订单
            R.id.tv_submit->{
                //  电话验证
                if (!dslAdapter.findItemByTag("vehicleReservationInformation")?.itemViewHolder()?.et(R.id.et_phone)?.text.phoneVerification()) return
                //  货物信息验证
                if (!dslAdapter.findItemByTag("vehicleReservationInformation")?.itemViewHolder()?.et(R.id.et_sg_name)?.text.goodsNameVerification()) return
                //  货物类别信息
                if (dlcIsEmpty(categorySgClass))  {
                    "请选择货物类别".toast()
                    // Each check returns on its first failure, so later fields are not checked;
                    // this is the only check that shows its toast here.
                    return
                }
                //  货物重量
                if (!dslAdapter.findItemByTag("vehicleReservationInformation")?.itemViewHolder()?.et(R.id.et_weight)?.text.goodsWeight()) return

                mViewModel.orderPortalTruck(
                    intent.getIntExtra("truck_id", 0),
                    startCityId,
                    endCityId,
                    phone =  dslAdapter.findItemByTag("vehicleReservationInformation")?.itemViewHolder()?.et(R.id.et_phone)?.text.toString(),
                    sgName = dslAdapter.findItemByTag("vehicleReservationInformation")?.itemViewHolder()?.et(R.id.et_sg_name)?.text.toString(),
                    sgClass = categorySgClass?.class_id,
                    weight = dslAdapter.findItemByTag("vehicleReservationInformation")?.itemViewHolder()?.et(R.id.et_weight)?.text.toString().toDoubleOrNull(),
                    remake = dslAdapter.findItemByTag("remake")?.itemViewHolder()?.et(R.id.et_remarks)?.text?.toString()
                )
            }
        }
    }
}
