/*
 * Builds a scrollable form for publishing a truck-source offer. A DslAdapter list holds items for
 * the departure and arrival cities, the vehicle, the time and freight section, and contact
 * details. Items are looked up again by tag, so observers and activity results can write data into
 * them and redraw them with a named payload. On submit, hit() reads each item into paramsMap and
 * stops with a toast at the first missing required value; only after that does the view model send
 * paramsMap. A non-empty send result opens a route dialog, and paramsMap is then cleared.
 */
package com.example.dangerouscargodriver.ui.activity.options

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.angcyo.dsladapter.findItemByTag
import com.angcyo.dsladapter.itemViewHolder
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.TruckListBean
import com.example.dangerouscargodriver.bean.address.ProvinceModel
import com.example.dangerouscargodriver.databinding.ActivityAddOptionsBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.truck.TruckControlActivity
import com.example.dangerouscargodriver.ui.dialog.RouteBottomDialog
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.utils.formDoubleGreaterThanZero
import com.example.dangerouscargodriver.view.addressselector.AddressSelectorDialog
import com.example.dangerouscargodriver.viewmodel.AddOptionsViewModel
import java.text.SimpleDateFormat
import java.util.Locale

class AddOptionsActivity : BaseAmazingActivity<ActivityAddOptionsBinding, AddOptionsViewModel>({
    ActivityAddOptionsBinding.inflate(it)
}) {

    // Created on its first use in initView. Later tag lookups and render calls all go through this
    // one adapter, so items added afterwards are found the same way.
    private val dslAdapter by lazy {
        DslAdapter()
    }

    // Set and toggled by OptionsMessageBinder. When true, hit() sends ts_start_date as 0 and skips
    // the start-time check.
    var isPermanent = false//是否长期货源

    // Holds a yyyy-MM-dd date from the calendar dialog. If it is empty, submit fails unless
    // isPermanent is true.
    var startTime = ""

    // Optional end date in the same yyyy-MM-dd form. hit() adds ts_end_date only when it is not
    // empty.
    var endTime: String? = ""

    // Request fields built by hit() and sent by addTruckSource. It is cleared at the start of each
    // hit() and again when the send result arrives.
    var paramsMap = hashMapOf<String, Any>()//参数
    override fun initView(savedInstanceState: Bundle?) {

        vb.title.headTitle.text = "发布车源"
        vb.title.ibBack.setOnClickListener {
            finish()
        }

        vb.rvDsl.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        vb.rvDsl.adapter = dslAdapter
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        // Items render in the order listed, which is the order on screen. The contact item is not
        // built here; the mUserLogModel observer appends it later.
        dslAdapter.render {
            invoke(ItemToAddressForm(this@AddOptionsActivity)) {
                openAddress = View.OnClickListener {
                    // The third callback receives the chosen province, city and county. The
                    // departure is stored as a comma-joined id string, with 0 for each level not
                    // chosen. cityName takes the name of the deepest level chosen.
                    AddressSelectorDialog.show(this@AddOptionsActivity, { }, { provinceModel, cityModel, countyModel ->

                        toCity = if (countyModel != null && countyModel.id != "0") {
                            // Example: province 11, city 1101 and county 110105 give
                            // "11,1101,110105". If the county id is "0", the city branch runs
                            // instead and gives "11,1101,0".
                            cityName = countyModel.name
                            "${provinceModel?.id},${cityModel?.id},${countyModel.id}"
                        } else if (cityModel != null && cityModel.id != "0") {
                            cityName = cityModel.name
                            "${provinceModel?.id},${cityModel.id},0"
                        } else if (provinceModel != null) {
                            cityName = provinceModel.name
                            "${provinceModel.id},0,0"
                        } else {
                            cityName = "全国"
                            "0,0,0"
                        }
                        // Redraws the form item with this payload so the new departure name shows.
                        updateAdapterItem("update_toCity")
                    }, arrayListOf(false, true, true))
                }
                openReachAddress = View.OnClickListener {
                    // Arrival allows several picks, and each choice is appended to reachArrayList.
                    // The chosen model's own id is overwritten with the three-part id string, so
                    // hit() can send the ids as they are.
                    AddressSelectorDialog.show(this@AddOptionsActivity, { }, { provinceModel, cityModel, countyModel ->
                        if (countyModel != null && countyModel.id != "0") {
                            countyModel.id = "${provinceModel?.id},${cityModel?.id},${countyModel.id}"
                            reachArrayList.add(countyModel)
                        } else if (cityModel != null && cityModel.id != "0") {
                            cityModel.id = "${provinceModel?.id},${cityModel.id},0"
                            reachArrayList.add(cityModel)
                        } else if (provinceModel != null) {
                            provinceModel.id = "${provinceModel.id},0,0"
                            reachArrayList.add(provinceModel)
                        } else {
                            // Choosing nothing stands for the whole country. It is stored as a new
                            // model with id "0,0,0".
                            reachArrayList.add(ProvinceModel().apply {
                                id = "0,0,0"
                                name = "全国"
                            })
                        }
                        updateAdapterItem("update_reachCity")
                    }, arrayListOf(true, true, true))
                }
            }

            invoke(ItemOptionsCar(this@AddOptionsActivity)) {
                addSetCar = View.OnClickListener {
                    // Opens the truck list with request code 10. onActivityResult reads the chosen
                    // truck back under that same code.
                    startActivityForResult(
                        Intent(this@AddOptionsActivity, TruckControlActivity::class.java).putExtra(
                            "option",
                            "option"
                        ), 10
                    )
                }

            }

            //发货时间
            dslItem(R.layout.item_title) {
                itemBindOverride = { im, _, _, _ ->
                    im.tv(R.id.tv_title)?.text = "发货时间"
                }
            }

            // The tag lets hit() find this item and read the freight field and unit radio group
            // from its view holder.
            dslItem(R.layout.item_options_message) {
                itemTag = "itemOptionsMessage"
                // The binder handles the long-term toggle and the date picker, and writes the
                // results into this activity's fields.
                itemBindOverride = OptionsMessageBinder(this@AddOptionsActivity)
            }

            dslItem(R.layout.item_title) {
                itemBindOverride = { im, _, _, _ ->
                    im.tv(R.id.tv_title)?.text = "联系人信息"
                    itemTopInsert = SizeUtils.dp2px(10f)
                }
            }
        }
    }

    override fun initData() {

        // Preloads a vehicle only when the role id is "34", the company's isSettled is 0 and the
        // user has a truck id. The result reaches the vehicle item through the mTruckInfoModel
        // observer.
        if (appViewModel.mUserInfo.value?.roleInfo?.roleId == "34" && appViewModel.mUserInfo.value?.roleInfo?.company?.isSettled == 0) {
            if (DlcTextUtils().isNotEmpty(appViewModel.mUserInfo.value?.roleInfo?.truck?.tid)) {
                mViewModel.getTruckInfo(appViewModel.mUserInfo.value?.roleInfo?.truck?.tid)
            }
        }

        // Loads saved contact details. The mUserLogModel observer then adds or refreshes the
        // contact item.
        mViewModel.getUserLog()
    }

    override fun initListener() {
        setOnClick(vb.tvNext)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Sends only when hit() returns true, which means every required field has been
            // written into paramsMap.
            R.id.tv_next -> if (hit()) {
                mViewModel.addTruckSource(paramsMap)

            }
        }
    }

    override fun createObserver() {
        // A non-empty result opens the route dialog with four things: the departure name, the
        // names of all arrival picks, the result value and the departure id string.
        mViewModel.addTruckSourceStatic.observe(this) {

            if (DlcTextUtils().isNotEmpty(it)) {
                dslAdapter.findItemByTag("ItemToAddressForm")?.let { item ->
                    if (item is ItemToAddressForm) {
                        val reachCity = ArrayList<String>()

                        item.reachArrayList.forEach { list ->
                            reachCity.add(list.name!!)
                        }

                        val bottomDialog = RouteBottomDialog()
                        bottomDialog.newInstance(
                            item.cityName!!,
                            reachCity,
                            it,
                            item.toCity,
                        ).show(this.supportFragmentManager, "RouteBottomDialog")
                    }
                }
            }
            // Runs whether or not the result was empty, so no old fields stay in the map until the
            // next submit.
            paramsMap.clear()

        }

        eventViewModel.namedCloseActivity.observe(this) {
            if (it == "AddOptionsActivity") {
                finish()
            }
        }


        // Truck info loaded in initData goes into the vehicle item along with its tid. hit() then
        // sends that tid as ts_tid.
        mViewModel.mTruckInfoModel.observe(this) {
            dslAdapter.findItemByTag("ItemOptionsCar")?.let { a ->
                if (a is ItemOptionsCar) {
                    a.tid = it.tid
                    a.mTruckInfoBean = it
                    a.updateAdapterItem("update_mTruckInfoBean")
                }
            }
        }

        mViewModel.mUserLogModel.observe(this) {
            // If an item already exists under itemOptionsContact, it is updated in place.
            // Otherwise a new ItemOptionsContact is rendered at the end of the list, so repeated
            // results do not add a second contact item.
            if (dslAdapter.get("itemOptionsContact") != null) {
                dslAdapter.findItemByTag("itemOptionsContact")?.let { im ->
                    if (im is ItemOptionsContact) {
                        im.mUserLogModel = it
                        im.updateAdapterItem("update_et")
                    }
                }
            } else {
                dslAdapter.render {
                    invoke(ItemOptionsContact()) {
                        mUserLogModel = it
                    }
                }
            }

        }

        eventViewModel.namedCloseActivity.observe(this) {
            if (it == "AddOptionsActivity") {
                finish()
            }
        }

        // Vehicle details posted as an event are pushed into the vehicle item and redrawn with
        // their own payload.
        eventViewModel.mVehicleInformationModelEvent.observe(this) {
            dslAdapter.findItemByTag("ItemOptionsCar")?.let { a ->
                if (a is ItemOptionsCar) {
                    a.mVehicleInformationModel = it
                    a.updateAdapterItem("update_vehicle_information")
                }
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The chosen truck returns as a serializable TruckListBean.ListDTO extra. Its tid replaces
        // any tid the vehicle item held before, including one preloaded in initData.
        if (requestCode == 10) {
            if (data != null) {
                val listDTO = data.getSerializableExtra("TruckListBean") as TruckListBean.ListDTO
                logd("data is ${GsonUtils.toJson(listDTO)}")
                dslAdapter.findItemByTag("ItemOptionsCar")?.let { a ->
                    if (a is ItemOptionsCar) {
                        a.tid = listDTO.tid
                        a.mTruckListBean = listDTO
                        a.updateAdapterItem("update_mTruckListBean")
                    }
                }
            } else {
                logd("data is null")
            }
        }
    }

    //处理参数
    private fun hit(): Boolean {
        // Cleared first so fields left by an earlier failed check cannot reach this request.
        paramsMap.clear()
        //出发城市
        dslAdapter.findItemByTag("ItemToAddressForm")?.let {
            if (it is ItemToAddressForm) {
                if (DlcTextUtils().isEmpty(it.toCity)) {
                    toast("请选择出发城市")
                    return false
                }

                paramsMap["ts_from_city"] = it.toCity!!

                if (DlcTextUtils().isEmpty(it.reachArrayList)) {
                    toast("请选择到达城市")
                    return false
                } else {
                    // Arrival ids are sent as a list of three-part strings, for example
                    // ["11,1101,0", "0,0,0"].
                    val city = ArrayList<String?>()
                    it.reachArrayList.forEach { value ->
                        city.add(value.id)
                    }
                    paramsMap["ts_to_city"] = city
                }
            }
        }

        //车辆配置
        dslAdapter.findItemByTag("ItemOptionsCar")?.let {
            if (it is ItemOptionsCar) {
                // A chosen truck id is enough on its own. Without one, tsTruckClass, tsWeight and
                // tsSgClass must all be non-empty. Any of them that are set are still sent
                // alongside a tid.
                if (dlcIsNotEmpty(it.tid)) {
                    paramsMap["ts_tid"] = it.tid!!
                } else {
                    if (dlcIsEmpty(it.tsTruckClass) || dlcIsEmpty(it.tsWeight) || dlcIsEmpty(it.tsSgClass)) {
                        toast("请选择车辆")
                        return false
                    }
                }

                if (dlcIsNotEmpty(it.tsTruckClass)) {
                    paramsMap["ts_truck_class"] = it.tsTruckClass!!
                }

                if (dlcIsNotEmpty(it.tsSgClass)) {
                    paramsMap["ts_sg_class"] = it.tsSgClass!!
                }

                // Weight is sent as a Double only when its text parses and passes
                // formDoubleGreaterThanZero. Text that does not parse, such as "abc", leaves
                // ts_weight out.
                if (dlcIsNotEmpty(it.tsWeight) && formDoubleGreaterThanZero(it.tsWeight?.toDoubleOrNull())) {
                    paramsMap["ts_weight"] = it.tsWeight!!.toDouble()
                }
            }
        }

        if (isPermanent) {
            paramsMap["ts_start_date"] = 0
        } else {
            if (DlcTextUtils().isEmpty(startTime)) {
                toast("请选择发车时间")
                return false
            }
            // Parses the yyyy-MM-dd text and divides the millisecond time by 1000, so the request
            // carries seconds since the epoch.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(startTime)!!
            paramsMap["ts_start_date"] = dateFormat.time / 1000

        }

        // The end date is optional. When present it is converted the same way as the start date.
        if (DlcTextUtils().isNotEmpty(endTime)) {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            val parse = dateFormat.parse(endTime!!)!!
            paramsMap["ts_end_date"] = parse.time / 1000
        }


        dslAdapter.findItemByTag("itemOptionsMessage")?.let {
            // Reads the freight text straight from the bound view holder, and the unit is only
            // sent together with a price. A price outside appViewModel's allowed range blocks the
            // submit and shows appViewModel's own message.
            val ts_expect_price = it.itemViewHolder()?.et(R.id.et_freight)?.text.toString().toDoubleOrNull()
            if (DlcTextUtils().isNotEmpty(ts_expect_price)) {
                if (!appViewModel.inMinMaxFreight(ts_expect_price!!)) {
                    toast(appViewModel.freightToast)
                    return false
                } else {
                    paramsMap["ts_expect_price"] = ts_expect_price
                }

                val unitRadioGroup = it.itemViewHolder()?.v(R.id.rg_chick) as RadioGroup?

                val unitChecked = unitRadioGroup?.checkedRadioButtonId == R.id.rb_unit

                // The "ts_unit" param is 1 when rb_unit is checked and 2 otherwise, including when
                // no button is checked.
                if (unitChecked) {
                    paramsMap["ts_unit"] = 1
                } else {
                    paramsMap["ts_unit"] = 2
                }
            }
        }

        dslAdapter.findItemByTag("itemOptionsContact")?.let {

            // The phone number is required, while the contact name is added only when it was
            // typed.
            if (DlcTextUtils().isEmpty(it.itemViewHolder()?.et(R.id.et_phone)?.text)) {
                toast("请输入联系人手机号")
                return false
            } else {
                paramsMap["ts_phone"] = it.itemViewHolder()?.et(R.id.et_phone)?.text?.toString()!!
            }

            if (DlcTextUtils().isNotEmpty(it.itemViewHolder()?.et(R.id.et_name)?.text)) {
                paramsMap["ts_contact"] = it.itemViewHolder()?.et(R.id.et_name)?.text?.toString()!!
            }
        }
        // True only after every required field has passed; each early return leaves paramsMap
        // partly filled, which the next submit clears.
        return true

    }

}
