/*
 * Lets the user edit one cargo entry, held as an InfoX passed in by the caller, through a
 * RecyclerView of address, cargo-info, payment and remark items. Every item reads and writes the
 * same mInfoX. After each picker callback, the changed item gets the updated object through
 * setInfoX and is redrawn by a tag string. "Confirm" validates without the contact checks and
 * returns the edited InfoX with result code 100. "Release" validates fully and asks the view model
 * for a distance between the two area names; mLatAndLngModel then builds the request for
 * batchAddSg, and batchAddSgState decides whether to open the success page or return result code
 * 200.
 */
package com.example.dangerouscargodriver.ui.activity.resource.ordinary

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.blankj.utilcode.util.GsonUtils
import com.dlc.dlctreeselector.DialogStyle
import com.dlc.dlctreeselector.SelectDialog
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.AreaData
import com.example.dangerouscargodriver.bean.CoreAttr
import com.example.dangerouscargodriver.bean.InfoX
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.bean.TruckClas
import com.example.dangerouscargodriver.databinding.ActivityEditinteLligenceConsignmentBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.resource.ordinary.item.ItemEditIntelligenceAddress
import com.example.dangerouscargodriver.ui.activity.resource.ordinary.item.ItemEditIntelligenceInfo
import com.example.dangerouscargodriver.ui.activity.resource.ordinary.item.ItemEditIntelligencePay
import com.example.dangerouscargodriver.ui.activity.successful.ReleaseSuccessActivity
import com.example.dangerouscargodriver.ui.dialog.DialogOnlineError
import com.example.dangerouscargodriver.ui.dialog.SevenTimePickerWithinBottomDialog
import com.example.dangerouscargodriver.utils.StringAPI
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.addressselector.AddressSelectorDialog
import com.example.dangerouscargodriver.view.addressselector.dp2px
import com.example.dangerouscargodriver.viewmodel.EditIntelligenceConsignmentViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class EditIntelligenceConsignmentActivity :
    BaseAmazingActivity<ActivityEditinteLligenceConsignmentBinding, EditIntelligenceConsignmentViewModel>(
        ActivityEditinteLligenceConsignmentBinding::inflate
    ) {

    /**
     * Lazily read from the launching intent, so the caller must put a Serializable InfoX under
     * "infoX" before this activity starts. This single instance is mutated in place by every
     * picker and by the remark watcher, and it is what gets returned or submitted.
     */
    val mInfoX by lazy {
        intent.getSerializableExtra("infoX") as InfoX
    }
    private val dslAdapter = DslAdapter()
    /**
     * The item instances are kept as fields so picker callbacks created during render can later
     * push new data into them and refresh them by tag.
     */
    private val mItemEditIntelligenceAddress = ItemEditIntelligenceAddress()
    private val mItemEditIntelligenceInfo = ItemEditIntelligenceInfo()
    private val mItemEditIntelligencePay = ItemEditIntelligencePay()

    /**
     * Builds the list once. Four items are rendered in order: address, cargo info, payment, then
     * remark.
     */
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.ibBack.setOnClickListener { finish() }
        vb.title.headTitle.setText("编辑货源")
        vb.rvDsl.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        vb.rvDsl.adapter = dslAdapter
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        dslAdapter.render {
            //地址选择
            mItemEditIntelligenceAddress.apply {
                setInfoX(mInfoX)
                itemBottomInsert = dp2px(
                    this@EditIntelligenceConsignmentActivity,
                    10f)
                // In area_data, index 0 holds the origin. An empty list gets the origin appended,
                // and otherwise slot 0 is replaced, so picking again overwrites rather than grows
                // the list. Ids are joined with "-" and names with spaces; a null level produces
                // the text "null" in both.
                setTvFromAddressChick {
                    AddressSelectorDialog.show(this@EditIntelligenceConsignmentActivity,
                        { },
                        { selectProvince, selectCity, selectCounty ->
                            if (mInfoX.area_data?.isEmpty() == true) {
                                mInfoX.area_data?.add(
                                    AreaData("${selectProvince?.id}-${selectCity?.id}-${selectCounty?.id}",
                                        "${selectProvince?.name} ${selectCity?.name} ${selectCounty?.name}"))
                            } else {
                                mInfoX.area_data?.set(0,
                                    AreaData("${selectProvince?.id}-${selectCity?.id}-${selectCounty?.id}",
                                        "${selectProvince?.name} ${selectCity?.name} ${selectCounty?.name}"))
                            }
                            setInfoX(mInfoX)
                            updateAdapterItem("update_tv_from_address")
                        },
                        null,
                        true)
                }
                // The destination goes into slot 1. With no origin yet (size 0), only a toast is
                // shown and nothing is stored. With size 1 it is appended; with two or more, slot
                // 1 is replaced.
                setTvToAddressChick {
                    AddressSelectorDialog.show(this@EditIntelligenceConsignmentActivity,
                        { },
                        { selectProvince, selectCity, selectCounty ->
                            if (mInfoX.area_data?.size == 0) {
                                toast(StringAPI.PublishResourceT)
                            } else if (mInfoX.area_data?.size == 1) {
                                mInfoX.area_data?.add(
                                    AreaData("${selectProvince?.id}-${selectCity?.id}-${selectCounty?.id}",
                                        "${selectProvince?.name} ${selectCity?.name} ${selectCounty?.name}"))
                            } else {
                                mInfoX.area_data?.set(1,
                                    AreaData("${selectProvince?.id}-${selectCity?.id}-${selectCounty?.id}",
                                        "${selectProvince?.name} ${selectCity?.name} ${selectCounty?.name}"))
                            }
                            setInfoX(mInfoX)
                            updateAdapterItem("update_tv_from_address")
                        },
                        null,
                        true
                    )
                }
                // addLastItem appends in call order, which fixes the on-screen order of the items.
                this@render.addLastItem(this)
            }

            //货物信息
            mItemEditIntelligenceInfo.apply {
                setInfoX(mInfoX)
                itemBottomInsert = dp2px(
                    this@EditIntelligenceConsignmentActivity,
                    10f)
                setTvSgClassClick {
                    // The category dialog is built on first click and cached in sgClassDialog, so
                    // later clicks reopen the same dialog and keep its selection state. Its data
                    // list is read from mViewModel.sgClass only at that first build.
                    if (sgClassDialog == null) {
                        sgClassDialog = SelectDialog<SgClass>().apply {
                            getTitle = { it.setText("货物类别") }
                            data = mViewModel.sgClass
                            treeArray = false
                            maximum = 3
                            dialogStyle = DialogStyle.BOTTOM
                            // Up to three categories can be picked, but only the first entry of
                            // the returned list is stored, as core_attr.
                            backchickList = {
                                mInfoX.core_attr = CoreAttr(it[0].class_id.toString(), it[0].class_name)
                                mItemEditIntelligenceInfo.setInfoX(mInfoX)
                                mItemEditIntelligenceInfo.updateAdapterItem("update_tv_sg_class")
                            }
                        }
                    }
                    sgClassDialog?.show(
                        this@EditIntelligenceConsignmentActivity.supportFragmentManager,
                        "businessClassDialog"
                    )
                }
                setTvCarClassClick {
                    // Unlike the category picker, a new truck dialog is created on every click.
                    // The whole selected list is stored in truck_class, while submission later
                    // sends only the first entry's id.
                    SelectDialog<TruckClas>().apply {
                        spanCount = 4
                        itemMarginEnd = 14f
                        itemMarginBottom = 10f
                        maximum = 3
                        getTitle = { it.setText("所需车型") }
                        treeArray = true
                        data = mViewModel.truckClass
                        getConfirm = { it.setText("确定") }
                        backchickList = {
                            mInfoX.truck_class = it
                            mItemEditIntelligenceInfo.setInfoX(mInfoX)
                            mItemEditIntelligenceInfo.updateAdapterItem("update_tv_car_class")
                        }
                    }.show(
                        this@EditIntelligenceConsignmentActivity.supportFragmentManager,
                        "truckClassSelectDialog"
                    )
                }
                this@render.addLastItem(this)
            }

            //路线支付
            mItemEditIntelligencePay.apply {
                setInfoX(mInfoX)
                setTvTimeClick {
                    SevenTimePickerWithinBottomDialog.show(
                        this@EditIntelligenceConsignmentActivity
                    ) { time, _ ->
                        mInfoX.installTime = (SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time)!!.time / 1000).toInt()
                        setInfoX(mInfoX)
                        updateAdapterItem("update_tv_time")
                    }
                }
                setTvPayClick {
                    SelectDialog<SgClass>().apply {
                        getTitle = {
                            it.setText("支付方式")
                        }
                        // The two payment choices are built on each click, with class_id 1 and 2,
                        // matching the payment_form codes. Each option's chick flag marks it
                        // selected when it equals the current payment_form.
                        val sgClass0 = SgClass()
                        sgClass0.class_id = 1
                        sgClass0.class_name = "线上支付"
                        sgClass0.chick = mInfoX.payment_form == 1

                        val sgClass1 = SgClass()
                        sgClass1.class_id = 2
                        sgClass1.class_name = "电议"
                        sgClass1.chick = mInfoX.payment_form == 2
                        data = arrayListOf(sgClass0, sgClass1)
                        maximum = 1
                        selectBold = true
                        treeArray = false
                        spanCount = 2
                        rvCornerManager = 15
                        dialogStyle = DialogStyle.BOTTOM
                        // Choosing option 2 applies it at once. Choosing option 1 is applied only
                        // when the user's onlinePaymentChannel equals 1; missing user info counts
                        // as 0, which shows DialogOnlineError and leaves payment_form unchanged.
                        backchickList = {
                            if (it[0].class_id != 1) {
                                // The ?: 1 fallback only matters if the selected item has a null
                                // class_id.
                                mInfoX.payment_form = it[0].class_id ?: 1
                                mItemEditIntelligencePay.setInfoX(mInfoX)
                                mItemEditIntelligencePay.updateAdapterItem("update_tv_pay")
                            } else {
                                if (appViewModel.mUserInfo.value?.onlinePaymentChannel ?: 0
                                    == 1
                                ) {
                                    mInfoX.payment_form = it[0].class_id ?: 1
                                    mItemEditIntelligencePay.setInfoX(mInfoX)
                                    mItemEditIntelligencePay.updateAdapterItem("update_tv_pay")
                                } else {
                                    DialogOnlineError().show(
                                        this@EditIntelligenceConsignmentActivity.supportFragmentManager,
                                        "DialogOnlineError")
                                }
                            }
                        }
                    }.show(this@EditIntelligenceConsignmentActivity.supportFragmentManager, "pay")
                }
                this@render.addLastItem(this)
            }
            //备注
            dslItem(R.layout.item_remake) {
                itemTag = "item_remake"
                // Each bind adds another TextWatcher to the same EditText. The counter shows the
                // current length against the 30-character cap set by the filter below. The remark
                // typed here is written back into mInfoX.str.
                itemBindOverride = { holder, _, _, _ ->
                    holder.et(R.id.et_remarks)?.addTextChangedListener(object :
                        TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            star: Int,
                            count: Int,
                            after: Int
                        ) {

                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {

                        }

                        override fun afterTextChanged(s: Editable?) {
                            holder.tv(R.id.tv_length)?.text = "${s?.length ?: 0}/30"
                            mInfoX.str = s?.toString()
                        }
                    })
                    if (mInfoX.str.dlcIsNotEmpty()) holder.et(R.id.et_remarks)
                        ?.setText(mInfoX.str)
                    holder.et(R.id.et_remarks)?.filters =
                        arrayOf(InputFilter.LengthFilter(30))
                }
            }
            // ADAPTER_STATUS_NONE keeps the adapter from showing its loading or empty status item,
            // so the rendered items are shown directly.
            adapterStatus = DslAdapterStatusItem.ADAPTER_STATUS_NONE
        }
    }

    override fun initData() {
        // Both requests start here. Their results arrive through the LiveData watched in
        // createObserver.
        mViewModel.getAttrList()
        appViewModel.getUserCommissionConfig()
    }

    override fun createObserver() {
        appViewModel.mUserCommissionConfigModel.observe(this) {
            // Only a config with status 1 is passed to the payment item, which then redraws its
            // amount under the "update_money" tag. Other statuses are ignored.
            if (it?.status == 1) {
                mItemEditIntelligencePay.mUserCommissionConfigModel = it
                mItemEditIntelligencePay.updateAdapterItem("update_money")
            }
        }
        // Runs after getDistanceByAreaName answers from the "Release" path. It turns mInfoX and
        // the distance result into a batch request holding a single cargo entry. The contact and
        // phone come from the intent; hit() already rejected empty values.
        mViewModel.mLatAndLngModel.observe(this) {
            val result = hashMapOf<String, Any?>()
            result["sg_contact"] = intent.getStringExtra("contact")
            result["sg_contact_phone"] = intent.getStringExtra("phone")
            // A missing "index" extra gives -1, so both sg_key and key become 0. Index 0 gives key
            // 1.
            result["sg_key"] = intent.getIntExtra("index", -1) + 1

            val mutableMap = hashMapOf<String, Any?>()
            mutableMap["key"] = intent.getIntExtra("index", -1) + 1
            // With four parts, the first two characters of the id are dropped before the dashes
            // become commas. For example, "1-22-333-4444" becomes "22,333,4444", while a
            // three-part "22-333-4444" becomes "22,333,4444" directly.
            if (mInfoX.area_data?.get(0)?.id?.split("-")?.size == 4) {//包含四个才是有街道信息
                mutableMap["from_id"] =
                    mInfoX.area_data?.get(0)?.id?.subSequence(2,
                        mInfoX.area_data?.get(0)?.id!!.length).toString()
                    .replace("-", ",")
            } else {
                mutableMap["from_id"] = mInfoX.area_data?.get(0)?.id?.replace("-", ",")
            }
            mutableMap["from_lng"] = it.from_lng
            mutableMap["from_lat"] = it.from_lat

            // The same id conversion as for the origin, applied to slot 1. hit() required two
            // entries before this path could start.
            if (mInfoX.area_data?.get(1)?.id?.split("-")?.size == 4) {//包含四个才是有街道信息
                mutableMap["to_id"] =
                    mInfoX.area_data?.get(1)?.id?.subSequence(2,
                        mInfoX.area_data?.get(1)?.id!!.length).toString()
                    .replace("-", ",")
            } else {
                mutableMap["to_id"] = mInfoX.area_data?.get(1)?.id?.replace("-", ",")
            }
            mutableMap["to_lng"] = it.to_lng
            mutableMap["to_lat"] = it.to_lat

            mutableMap["distance"] = it.distance

            if (mInfoX.sg_name.isNullOrEmpty().not()) {
                mutableMap["goods_name"] = mInfoX.sg_name
            }
            // Only the first selected truck class is sent. Weight and category come straight from
            // the fields hit() checked.
            mutableMap["sg_class_id"] = mInfoX.core_attr?.id
            mutableMap["sg_weight"] = mInfoX.heft
            mutableMap["truck_class_id"] = mInfoX.truck_class?.get(0)?.id
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
            // installTime!! relies on hit() having required a positive value. The seconds are
            // widened to Long before multiplying, so the millisecond value cannot overflow Int.
            mutableMap["load_start_time"] =
                simpleDateFormat.format(Date(mInfoX.installTime!! * 1000L))
            mutableMap["payment_form"] = mInfoX.payment_form
            // The expected price is sent for every payment_form except 2. This matches hit(),
            // which requires a positive price only when the form is 1.
            if (mInfoX.payment_form != 2) {//1=线上货款2=电议
                mutableMap["expected_price"] = mInfoX.expected_price
            }
            if (mInfoX.str.isNullOrEmpty().not()) {
                mutableMap["remark"] = mInfoX.str
            }
            result["sg_list"] = arrayListOf(mutableMap)
            mViewModel.batchAddSg(result)
        }

        // Reacts to the batch submission result.
        mViewModel.batchAddSgState.observe(this) {
            if (intent.getIntExtra("size", -1) == 1) {//去成功页面
                finish()
                val intent = Intent(this, ReleaseSuccessActivity::class.java)
                // The success page gets the last entry of sg_key returned by the server, or null
                // if sg_key is absent.
                intent.putExtra("sg_id", it.sg_key?.last())
                intent.putExtra("type", ReleaseSuccessActivity.BULKDELIVERY)
                startActivity(intent)
                // Setting this shared event asks the screen with that name to close, so the
                // success page does not return into the step-one flow.
                eventViewModel.namedCloseActivity.value = "PublishResourceStepOneNewActivity"
            } else {
                toast("发布成功")
                // The launching intent itself is reused as the result. The caller therefore gets
                // back all the extras it sent, plus the index under code 200, which tells it which
                // entry was published.
                val intent = intent
                val bundle = Bundle()
                bundle.putInt("index", intent.getIntExtra("index", -1))
                intent.putExtras(bundle)
                setResult(200, intent)
                finish()
            }
        }
    }

    override fun initListener() {
        setOnClick(vb.tvCancel, vb.tvRelease, vb.tvConfirm)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> {
                finish()
            }
            R.id.tv_release -> {
                // Publishing is two asynchronous steps: this call only requests the distance, and
                // the submission itself happens in the mLatAndLngModel observer. The !! on the
                // names rely on hit() having checked that both slots exist.
                if (hit()) {
                    mViewModel.getDistanceByAreaName(mInfoX.area_data!![0].name!!,
                        mInfoX.area_data!![1].name!!)
                }
            }
            R.id.tv_confirm -> {
                // Saving skips the contact and phone checks because nothing is sent to the server
                // here. The edited InfoX goes back to the caller with result code 100, together
                // with the index it was opened for.
                if (hit(true)) {
                    logd("保存的JSON ${GsonUtils.toJson(mInfoX)}")
                    val intent = intent
                    val bundle = Bundle()
                    bundle.putSerializable("infoX", mInfoX)
                    bundle.putInt("index", intent.getIntExtra("index", -1))
                    intent.putExtras(bundle)
                    setResult(100, intent)
                    finish()
                }
            }
        }
    }

    /**
     * Holds the cached category dialog. It stays null until the first category click.
     */
    private var sgClassDialog: SelectDialog<SgClass>? = null

    /**
     * Returns false at the first failed rule, after showing a toast for it, so the user sees one
     * problem at a time. The checks run in this order: contact and phone (skipped when confirm is
     * true), origin, destination, category, weight, truck class, loading time, and the price for
     * payment form 1.
     */
    fun hit(confirm: Boolean = false): Boolean {
        if (confirm.not()) {
            if (intent.getStringExtra("contact").isNullOrEmpty()) {
                toast("请输入联系人姓名")
                return false
            }
            if (intent.getStringExtra("phone").isNullOrEmpty()) {
                toast("请输入联系人手机号码")
                return false
            }
        }
        if ((mInfoX.area_data?.size ?: 0) < 1) {
            toast(StringAPI.PublishResourceT)
            return false
        }
        if ((mInfoX.area_data?.size ?: 0) < 2) {
            toast(StringAPI.PublishResourceS)
            return false
        }
        if (mInfoX.core_attr?.id.isNullOrEmpty()) {
            toast("请选择货物类别")
            return false
        }
        // A weight that is missing or does not parse as a number counts as 0.0 and is rejected.
        // For example, "abc" or "0" fail, while "0.5" passes.
        if ((mInfoX.heft?.toDoubleOrNull() ?: 0.0) <= 0) {
            toast("货物重量必须>0")
            return false
        }
        if ((mInfoX.truck_class?.size ?: 0) < 1) {
            toast("请选择所需车型")
            return false
        }
        if ((mInfoX.installTime ?: 0) <= 0) {
            toast("请选择装货时间")
            return false
        }
        // When payment_form is 2, or any value other than 1, no price is required.
        if (mInfoX.payment_form == 1) {//1=线上货款2=电议
            if ((mInfoX.expected_price ?: 0.0) <= 0) {
                toast("请输入期望运价")
                return false
            }
        }
        return true
    }

}
