/*
 * Builds and submits the first step of publishing an ordinary cargo source, either as a new source
 * or, when an sg_id argument is present, as an edit of an existing one. initView renders five
 * tagged list items (address, cargo, freight, invoice, remark) whose binders are given this
 * fragment, and every later step finds an item again by its tag. lazyLoadData requests the
 * attribute list and the commission config, then either prompts the freight item for the last
 * contact or fetches the detail to edit. createObserver pushes view-model and event results into
 * the items as fields plus updateAdapterItem payload strings, and the next button validates with
 * hit() before it assembles a map for addSg.
 */
package com.example.dangerouscargodriver.ui.activity.resource.ordinary

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup

import androidx.core.content.ContextCompat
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
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.bean.TruckClass
import com.example.dangerouscargodriver.databinding.FragmentPublishResourceStepOneNewBinding
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.phoneVerification
import com.example.dangerouscargodriver.ext.companyNameVerification
import com.example.dangerouscargodriver.ext.dutyNumberVerification
import com.example.dangerouscargodriver.getAppViewModel
import com.example.dangerouscargodriver.getEventViewModel
import com.example.dangerouscargodriver.ui.activity.resource.ordinary.item.CargoInformationItem
import com.example.dangerouscargodriver.ui.activity.resource.ordinary.item.FreightRateItem
import com.example.dangerouscargodriver.ui.activity.resource.ordinary.item.ItemInvoice
import com.example.dangerouscargodriver.ui.activity.successful.ReleaseSuccessActivity
import com.example.dangerouscargodriver.ui.dialog.CargoInformationBottomDialog
import com.example.dangerouscargodriver.ui.dialog.CargoInformationModel
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.utils.StringAPI
import com.example.dangerouscargodriver.utils.img.RegexUtils
import com.example.dangerouscargodriver.viewmodel.PublishResourceStepOneNewViewModel
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * DES:发布货源 普通货源  第一步
 */
class PublishResourceStepOneNewFragment :
    BaseAmazingFragment<FragmentPublishResourceStepOneNewBinding, PublishResourceStepOneNewViewModel>(
        FragmentPublishResourceStepOneNewBinding::inflate
    ) {

    /**
     * Returns a new fragment instance and leaves this one unchanged. The sg_id it stores is what
     * sgId reads lazily: an id that dlcIsEmpty accepts as empty means a new source, and any other
     * id means editing.
     */
    fun newInstance(sgId: String?) = PublishResourceStepOneNewFragment().apply {
        arguments = Bundle().apply {
            putString("sg_id", sgId)
        }
    }

    /**
     * 使用lazy实现懒加载  传Id代表编辑
     */
    val sgId: String? by lazy { arguments?.getString("sg_id") }

    //货物信息弹窗
    var mCargoInformationBottomDialog: CargoInformationBottomDialog? = null

    //线条布局控制器
    var mLinearLayoutManager: LinearLayoutManager? = null

    //本界面的DSL适配器
    val dslAdapter: DslAdapter by lazy { DslAdapter() }

    //地址省市区
    var startCityId = ""
    /**
     * Holds the comma-joined province, city and town ids. They are filled by the area observers,
     * the detail observer or the history picker, and hit() refuses to submit while either one is
     * empty.
     */
    var endCityId = ""

    //详细地址
    var etStartAddress = ""
    /**
     * Holds the place name that comes back from the location picker or the history dialog. The
     * submitted from_info and to_info are taken from the view model's text fields instead.
     */
    var etEndAddress = ""


    /**
     * Only sets up the list and loads no data here, so lazyLoadData and createObserver later fill
     * the items that they find by tag.
     */
    override fun initView(savedInstanceState: Bundle?) {

        //设置列表布局控制器
        mLinearLayoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        vb.rvDsl.layoutManager = mLinearLayoutManager
        vb.rvDsl.adapter = dslAdapter
        vb.rvDsl.setPadding(0, 0, 0, vb.rvDsl.height + SizeUtils.dp2px(10f))
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)

        //新增时无顶部间距 编辑时留出顶部间距
        if (dlcIsEmpty(sgId)) {
            vb.rvDsl.setPadding(0, 0, 0, 0)
        } else {
            vb.rvDsl.setPadding(0, SizeUtils.dp2px(10f), 0, 0)
        }

        // Items are rendered in the order they appear on screen. hit() scrolls to
        // adapterItems.size - 1 for the protocol prompt, which is the remark item added last.
        dslAdapter.render {
            //地址
            dslItem(R.layout.item_up_down_address) {
                // Each tag must match the string used in the findItemByTag calls below. A lookup
                // with any other string returns null, and every block guarded by it is then
                // skipped.
                itemTag = "itemUpDownAddress"
                // The binder sets the pickers and watchers; of the payloads it only reacts to the
                // two address ones, so a full bind leaves the typed address fields untouched.
                itemBindOverride = PublishStepOneItemBinder(this@PublishResourceStepOneNewFragment)
            }
            //货物信息
            CargoInformationItem()() {
                itemTag = "CargoInformationItem"
                // The binder is invoked on the item itself, so the item is configured inside this
                // render block and keeps a reference back to the fragment.
                CargoInformationItemBinder(this@PublishResourceStepOneNewFragment)(this)
            }
            //运费
            FreightRateItem()() {
                itemTag = "FreightRateItem"
                FreightRateItemBinder(this@PublishResourceStepOneNewFragment)(this)
            }
            //开票
            ItemInvoice()() {
                itemTag = "ItemInvoice"
                InvoiceItemBinder(this@PublishResourceStepOneNewFragment)(this)
            }
            //备注
            dslItem(R.layout.item_remark) {
                itemTag = "item_remark"
                RemarkItemBinder(this@PublishResourceStepOneNewFragment)(this)
            }
        }
    }


    override fun lazyLoadData() {

        //获取货物属性列表
        mViewModel.getAttrList()

        //获取线上支付配置
        getAppViewModel().getUserCommissionConfig()

        //判断是不是要编辑
        if (dlcIsEmpty(sgId)) {
            //新增
            //发消息给运费item 获取上次联系人
            vb.rvDsl.post {
                // Posted so that the lookup runs after the list has been rendered. The freight
                // item then receives the payload update_sg_contact_phone, and its binder decides
                // how to handle it.
                val findItemByTag = dslAdapter.findItemByTag("FreightRateItem")
                if (findItemByTag is FreightRateItem) {
                    findItemByTag.updateAdapterItem("update_sg_contact_phone")
                }
            }
        } else {
            //编辑
            //获取详情
            mViewModel.sgDetail(sgId!!)
        }
    }

    override fun initListener() {
        setOnClick(
            vb.tvNext
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_next -> {
                // No body is built unless every check in hit() passes. hit() stops at the first
                // failure.
                if (hit()) {
                    // A key is left out entirely when its item is not found, rather than being
                    // sent as null.
                    val body = HashMap<String, Any?>()
                    //判断地址
                    dslAdapter.findItemByTag("itemUpDownAddress")?.let {
                        // from_id and to_id are the comma-joined area ids, for example
                        // 11,1101,110101. The detailed address text is added only when it is not
                        // empty.
                        body["from_id"] = startCityId
                        if (dlcIsNotEmpty(mViewModel.et_start_address_text)) {
                            body["from_info"] = mViewModel.et_start_address_text
                        }
                        body["to_id"] = endCityId
                        if (dlcIsNotEmpty(mViewModel.et_end_address_text)) {
                            body["to_info"] = mViewModel.et_end_address_text
                        }
                    }
                    //货物信息
                    dslAdapter.findItemByTag("CargoInformationItem")?.let {
                        if (it is CargoInformationItem) {
                            // By this point mCargoInformationModel is non-null, because hit()
                            // returns false when it is missing.
                            body["sg_name"] = it.mCargoInformationModel?.sgName
                            body["sg_class_id"] = it.mCargoInformationModel?.sgClassId
                            body["sg_weight"] = it.mCargoInformationModel?.sgWeight
                            // Truck classes are sent as one comma-joined id string, so classes 3
                            // and 5 give "3,5". The detail observer splits this same format back
                            // into a list.
                            body["truck_class_id"] = it.truckTruckClass?.joinToString(",") { truckClass ->
                                    truckClass.class_id.toString()
                                }
                        }
                    }
                    //发货时间
                    body["load_start_time"] = mViewModel.mStartDate
                    //运费
                    dslAdapter.findItemByTag("FreightRateItem")?.let {
                        if (it is FreightRateItem) {
                            //支付宝
                            if (it.walletAlipay == "alipay") {
                                // The Alipay name and account are read directly from the item's
                                // edit texts, and only when the chosen wallet is alipay. If the
                                // item has no view holder, the value falls back to an empty
                                // string.
                                body["aliPay_name"] =
                                    (it.itemViewHolder()?.et(R.id.et_alipay_name)?.text
                                        ?: "").toString()
                                body["aliPay_account"] =
                                    (it.itemViewHolder()?.et(R.id.et_alipay_id)?.text
                                        ?: "").toString()
                            }

                            //付款方式
                            body["payment_form"] = it.payment_form
                            //运费
                            body["expected_freight"] =
                                it.itemViewHolder()?.et(R.id.et_rate)?.text.toString()
                            // The unit is 2 when rb_click_1 is checked. It is 1 for any other
                            // button, for no checked button, and when there is no view holder.
                            body["expected_freight_unit"] =
                                when (it.itemViewHolder()?.v<RadioGroup>(R.id.rg_rate)
                                    ?.checkedRadioButtonId) {
                                    R.id.rb_click_1 -> 2
                                    else -> 1
                                }
                            //运费联系人
                            if (dlcIsNotEmpty(it.itemViewHolder()?.et(R.id.et_contact_person)?.text)) {
                                // The contact name is optional and is added only when it is typed.
                                // The phone is always sent because hit() has already passed it
                                // through phoneVerification.
                                body["sg_contact"] =
                                    it.itemViewHolder()?.et(R.id.et_contact_person)?.text.toString()
                            }
                            body["sg_contact_phone"] =
                                it.itemViewHolder()?.et(R.id.tv_phone)?.text.toString()
                        }
                    }


                    //备注
                    if (dlcIsNotEmpty(mViewModel.et_item_remark_text)) {
                        // The remark is optional and comes from the view model rather than from
                        // the remark item's view.
                        body["remark"] = mViewModel.et_item_remark_text
                    }

                    //发票
                    dslAdapter.findItemByTag("ItemInvoice")?.let {
                        if (it is ItemInvoice) {
                            // need_invoice is always sent. The company name and tax number are
                            // added only when need_invoice equals 1, which matches the checks in
                            // hit().
                            body["need_invoice"] = it.invoiceWant
                            if (it.invoiceWant == 1) {
                                body["invoice_co_name"] = it.itemViewHolder()?.et(R.id.et_company_name)?.text.toString()
                                body["duty_paragraph"] = it.itemViewHolder()?.et(R.id.et_duty_number)?.text.toString()
                            }
                        }
                    }

                    // This log is written before sg_id is added, so in edit mode the logged JSON
                    // lacks the id.
                    logd("最终发布数据 ${GsonUtils.toJson(body)}")

                    //如果本身就是编辑货源的数据 需要增加id
                    if (dlcIsNotEmpty(sgId)) {
                        // Adding sg_id last lets the same addSg call serve both creating and
                        // editing a source.
                        body["sg_id"] = sgId
                    }
                    mViewModel.addSg(body)
                }
            }
        }
    }


    /**
     * Registers every listener that moves results into the list items. Each listener looks up its
     * item by tag when a value arrives, and view updates through itemViewHolder() are skipped
     * while the item has no view holder.
     */
    override fun createObserver() {
        //获取出发城市id
        mViewModel.mStartAreaBean.observe(this) {
            // The ids are joined with commas, so province 11, city 1101 and town 110101 give
            // "11,1101,110101". The displayed text uses the names joined with spaces.
            startCityId = "" + it.province_id + "," + it.city_id + "," + it.town_id
            dslAdapter.findItemByTag("itemUpDownAddress")?.let { findItem ->
                findItem.itemViewHolder()?.tv(R.id.tv_start_city)?.text =
                    it.province_name + " " + it.city_name + " " + it.town_name
                // The shown text is read back from the TextView and copied into the view model,
                // while the fragment keeps the id.
                mViewModel.tv_start_address =
                    findItem.itemViewHolder()?.tv(R.id.tv_start_city)?.text.toString()
            }
        }
        //获取目的城市id
        mViewModel.mEndAreaBean.observe(this) {
            endCityId = "" + it.province_id + "," + it.city_id + "," + it.town_id
            dslAdapter.findItemByTag("itemUpDownAddress")?.let { findItem ->
                findItem.itemViewHolder()?.tv(R.id.tv_end_city)?.text =
                    it.province_name + " " + it.city_name + " " + it.town_name
                mViewModel.tv_end_address =
                    findItem.itemViewHolder()?.tv(R.id.tv_end_city)?.text.toString()
            }
        }

        //货源详情
        mViewModel.mSgDetailBean.observe(this) {
            // In edit mode this fills both address rows from the detail, including the detailed
            // address edit texts. The ids arrive here as strings that are already comma-joined.
            dslAdapter.findItemByTag("itemUpDownAddress")?.let { findItem ->
                findItem.itemViewHolder()?.tv(R.id.tv_start_city)?.text =
                    it.addressInfo.fromProvince + " " + it.addressInfo.fromCity + " " + it.addressInfo.fromTown
                mViewModel.tv_start_address =
                    findItem.itemViewHolder()?.tv(R.id.tv_start_city)?.text.toString()
                startCityId = it.addressInfo.fromId
                findItem.itemViewHolder()?.et(R.id.et_start_address)
                    ?.setText(it.addressInfo.fromInfo)
                findItem.itemViewHolder()?.tv(R.id.tv_end_city)?.text =
                    it.addressInfo.toProvince + " " + it.addressInfo.toCity + " " + it.addressInfo.toTown
                mViewModel.tv_end_address =
                    findItem.itemViewHolder()?.tv(R.id.tv_end_city)?.text.toString()
                endCityId = it.addressInfo.toId
                findItem.itemViewHolder()?.et(R.id.et_end_address)
                    ?.setText(it.addressInfo.toInfo)
            }
            dslAdapter.findItemByTag("CargoInformationItem")?.let { findItem ->
                if (findItem is CargoInformationItem) {
                    // A fresh model is built from the detail. sgClassId becomes null when the
                    // class id string is not numeric.
                    findItem.mCargoInformationModel = CargoInformationModel().apply {
                        sgName = it.baseInfo.sgName
                        sgWeight = it.baseInfo.sgWeight
                        sgClass = it.baseInfo.sgClassName
                        sgClassId = it.baseInfo.sgClassId.toIntOrNull()
                    }
                    // Ids and names are parallel comma lists. A missing name becomes empty and a
                    // non-numeric id becomes 0, so ids "3,5" with names "Van" give (3, Van) and
                    // (5, empty).
                    val split = it.baseInfo.truckClassId.split(",")
                    val split1 = it.baseInfo.truckClassName.split(",")
                    val mutableListOf = ArrayList<TruckClass>()
                    split.forEachIndexed { index, s ->
                        val truckClass1 = TruckClass()
                        truckClass1.class_id = s.toIntOrNull() ?: 0
                        if (index in split1.indices) {
                            truckClass1.class_name = split1[index]
                        } else truckClass1.class_name = ""
                        mutableListOf.add(truckClass1)
                    }
                    findItem.truckTruckClass = mutableListOf
                    // Each refresh passes a payload string naming what changed, after the item's
                    // fields have been set.
                    findItem.updateAdapterItem("update_date")
                }
            }
            //运费
            dslAdapter.findItemByTag("FreightRateItem")?.let { findItem ->
                if (findItem is FreightRateItem) {
                    findItem.mSgDetailBean = it
                    findItem.updateAdapterItem("update_SgDetailBean")
                }
            }

            //开票
            dslAdapter.findItemByTag("ItemInvoice")?.let { findItem ->
                if (findItem is ItemInvoice) {
                    // needInvoice falls back to 2 when it is absent, so only an explicit 1 turns
                    // invoicing on. In that case billingInformation is incremented.
                    findItem.invoiceWant = it.baseInfo?.needInvoice ?: 2
                    findItem.invoice_co_name = it.baseInfo?.invoiceCoName
                    findItem.duty_paragraph = it.baseInfo?.dutyParagraph
                    if (findItem.invoiceWant == 1) {
                        mViewModel.billingInformation += 1
                    }
                    findItem.updateAdapterItem("update_invoice_init")
                }
            }
            //备注
            dslAdapter.findItemByTag("item_remark")?.let { findItem ->
                findItem.updateAdapterItem("update_remake")
            }
        }

        //发现之前换货主公司信息
        mViewModel.portalInvoiceDetailLiveData.observe(this) {
            // Fills in the company name and tax number from the invoice detail, and leaves
            // invoiceWant unchanged.
            dslAdapter.findItemByTag("ItemInvoice")?.let { findItem ->
                if (findItem is ItemInvoice) {
                    findItem.invoice_co_name = it.co_name
                    findItem.duty_paragraph = it.tax_id_number
                    findItem.updateAdapterItem("update_invoice_init")
                }
            }
        }

        //历史快捷选择弹窗回调监听
        getEventViewModel().bankHistoryLoadBeanDialog.observe(viewLifecycleOwner) {
            // Each end of a history entry is applied only when its id is present. An entry with
            // only a destination therefore leaves the loading address as it was.
            dslAdapter.findItemByTag("itemUpDownAddress")?.let { findItem ->
                if (dlcIsNotEmpty(it.from_id)) {
                    startCityId = it.from_id ?: ""
                    etStartAddress = it.from_info ?: ""
                    findItem.itemViewHolder()?.tv(R.id.tv_start_city)?.text = it.from_name
                    mViewModel.tv_start_address = it.from_name
                    findItem.itemViewHolder()?.et(R.id.et_start_address)?.setText(it.from_info)
                }
                if (dlcIsNotEmpty(it.to_id)) {
                    endCityId = it.to_id ?: ""
                    etEndAddress = it.to_info ?: ""
                    findItem.itemViewHolder()?.tv(R.id.tv_end_city)?.text = it.to_name
                    mViewModel.tv_end_address = it.to_name
                    findItem.itemViewHolder()?.et(R.id.et_end_address)?.setText(it.to_info)
                }
            }
        }


        //货物信息选择回传
        getEventViewModel().bankCargoInformationDialog.observe(viewLifecycleOwner) { data ->
            dslAdapter.findItemByTag("CargoInformationItem")?.let { findItem ->
                if (findItem is CargoInformationItem) {
                    // The chosen cargo replaces the item's model. The freight item is then told to
                    // refresh its edit text settings with a payload that carries no data.
                    findItem.mCargoInformationModel = data
                    findItem.updateAdapterItem("update_mCargoInformationModel")
                }
            }
            //通知运费item刷新编辑框设置
            dslAdapter.findItemByTag("FreightRateItem")?.let {
                it.updateAdapterItem("update_editTextSettings")
            }
        }


        /**
         * 线上支付配置 交给运费item处理
         */
        getAppViewModel().mUserCommissionConfigModel.observe(this) {
            // The commission config is stored on the freight item, which then gets a payload
            // telling it to apply the config.
            dslAdapter.findItemByTag("FreightRateItem")?.let { findItem ->
                if (findItem is FreightRateItem) {
                    findItem.mUserCommissionConfigModel = it
                    findItem.updateAdapterItem("update_UserCommissionConfigModel")
                }
            }
        }

        //获取上次运费联系人
        mViewModel.mLastOrderContactLiveData.observe(this) {
            // The last contact is applied only when haveSg is 1. Any other value leaves the
            // freight item untouched.
            if (it.haveSg == 1) {
                dslAdapter.findItemByTag("FreightRateItem")?.let { findItem ->
                    if (findItem is FreightRateItem) {
                        findItem.mLastOrderContact = it
                        findItem.updateAdapterItem("update_LastOrderContact")
                    }
                }
            }
        }

        /**
         * 获取返佣费用
         */
        mViewModel.getSgNettingFreightLiveData.observe(this) {
            dslAdapter.findItemByTag("FreightRateItem")?.let { findItem ->
                if (findItem is FreightRateItem) {
                    // The netted freight value returned by the view model is shown through the
                    // freight item's actual-arrival field.
                    findItem.tvActualArrivalText = it.expected_freight_netting
                    findItem.updateAdapterItem("update_tv_actual_arrival")
                }
            }
        }

        //货源发布成功
        mViewModel.mGoodsBean.observe(viewLifecycleOwner) {
            //跳转成功界面
            val intent =
                Intent(requireActivity(), PublishResourceStepSuccessActivity::class.java).apply {
                    // payment_form is put into the intent only when the freight item is found.
                    dslAdapter.findItemByTag("FreightRateItem")?.let { findItem ->
                        if (findItem is FreightRateItem) {
                            putExtra("payment_form", findItem.payment_form)
                        }
                    }
                    putExtra("sg_id", it.sg_id)
                }
            // A non-empty audit_id opens the step-success screen with audit_id, payment_form and
            // sg_id. Otherwise the release-success screen gets sg_id, the town id and the
            // supply-of-goods type, and in both cases the host activity finishes.
            if (!it.audit_id.isNullOrEmpty()) {
                intent.putExtra("audit_id", it.audit_id)
                startActivity(intent)
            } else {
                //跳转货源发布成功页
                startActivity(Intent(requireActivity(), ReleaseSuccessActivity::class.java).apply {
                    putExtra("sg_id", it.sg_id)
                    // The town id is the last comma part of startCityId, so "11,1101,110101" gives
                    // "110101".
                    putExtra("town_id", startCityId.split(",").last())
                    putExtra("type", ReleaseSuccessActivity.SUPPLYOFGOODS)
                })
            }
            requireActivity().finish()
        }

        //校验钱包数量
        mViewModel.getWalletCountLiveData.observe(this) {
            // A count of 0 shows the wallet tips dialog. Any other count posts a payload to the
            // freight item after layout.
            if (it == 0) {
                val dialog = CustomDialog(object : OnBindView<CustomDialog>(R.layout.dialog_wallet_tips) {
                    override fun onBind(dialog: CustomDialog, v: View) {
                        // Tapping anywhere on the dialog's bound view dismisses it.
                        v.setOnClickListener { dialog.dismiss() }
                    }
                })
                dialog.setMaskColor(ContextCompat.getColor(requireContext(), R.color.black30))
                dialog.show()
            } else {
                vb.rvDsl.post {
                    dslAdapter.findItemByTag("FreightRateItem")
                        ?.updateAdapterItem("update_rg_click_online_payment")
                }
            }
        }
    }


    //数据回传
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 10 is the loading place and 20 is the unloading place. The request code is
        // not checked.
        if (resultCode == 10) {
            dslAdapter.findItemByTag("itemUpDownAddress")?.let { findItem ->
                etStartAddress = data?.getStringExtra("name")!!
                findItem.updateAdapterItem("update_et_start_address")
                // The coordinates default to 0.0 when missing, and the "start" or "end" tag tells
                // the view model which end the area lookup is for.
                mViewModel.getAreaByCoordinate(
                    data?.getDoubleExtra("longitude", 0.0) ?: 0.0,
                    data?.getDoubleExtra("latitude", 0.0) ?: 0.0,
                    "start")
            }
        }
        if (resultCode == 20) {
            dslAdapter.findItemByTag("itemUpDownAddress")?.let { findItem ->
                etEndAddress = data?.getStringExtra("name")!!
                findItem.updateAdapterItem("update_et_end_address")
                mViewModel.getAreaByCoordinate(
                    data?.getDoubleExtra("longitude", 0.0) ?: 0.0,
                    data?.getDoubleExtra("latitude", 0.0) ?: 0.0,
                    "end")
            }
        }
    }


    /**
     * 数据校验
     */
    private fun hit(): Boolean {
        // The checks run in on-screen order and stop at the first failure: loading area, loading
        // detail, unloading area, unloading detail, cargo, truck types, date, phone, invoice
        // fields, then the protocol.
        val utils = DlcTextUtils()
        if (startCityId.isEmpty()) {
            "请选择装货地省市区".toast()
            return false
        }
        dslAdapter.findItemByTag("itemUpDownAddress")?.let {
            if (dlcIsNotEmpty(mViewModel.et_start_address_text)) {
                // The detailed address is optional. When given, it is trimmed of spaces and
                // control characters and must pass RegexUtils.isTruck.
                if (!RegexUtils.isTruck(mViewModel.et_start_address_text?.trim { c -> c <= ' ' })) {
                    ("装货地" + StringAPI.CARDetailedAddressErr).toast()
                    return false
                }
            }
        }
        if (utils.isEmpty(endCityId)) {
            "请选择卸货地省市区".toast()
            return false
        }
        dslAdapter.findItemByTag("itemUpDownAddress")?.let {
            if (dlcIsNotEmpty(mViewModel.et_end_address_text)) {
                if (!RegexUtils.isTruck(mViewModel.et_end_address_text?.trim { c -> c <= ' ' })) {
                    ("卸货地" + StringAPI.CARDetailedAddressErr).toast()
                    return false
                }
            }
        }
        // The date check sits inside the cargo item block, so it is skipped if that item is not
        // found.
        dslAdapter.findItemByTag("CargoInformationItem")?.let {
            if (it is CargoInformationItem) {
                if (it.mCargoInformationModel == null) {
                    "请选择货物信息".toast()
                    return false
                }
                if (dlcIsEmpty(it.truckTruckClass)) {
                    "请选择车辆类型".toast()
                    return false
                }
                if (dlcIsEmpty(mViewModel.mStartDate)) {
                    "请选择发货时间".toast()
                    return false
                }
            }
        }
        // These verification helpers decide pass or fail, and no message is shown here when they
        // fail.
        dslAdapter.findItemByTag("FreightRateItem")?.let {
            if (it is FreightRateItem) {
                //效验运费联系人电话
                if (!phoneVerification(it.itemViewHolder()?.et(R.id.tv_phone)?.text)) {
                    return false
                }
            }
        }
        dslAdapter.findItemByTag("ItemInvoice")?.let {
            if (it is ItemInvoice) {
                if (it.invoiceWant == 1) {
                    if (!companyNameVerification(it.itemViewHolder()?.et(R.id.et_company_name)?.text)) {
                        return false
                    }
                    if (!dutyNumberVerification(it.itemViewHolder()?.et(R.id.et_duty_number)?.text)) {
                        return false
                    }
                }
            }
        }
        // Any protocol_state other than 1 blocks submission and scrolls the list to its last item,
        // where the prompt is shown.
        if (mViewModel.protocol_state != 1) {
            "您需要勾选以代表您同意相关的服务协议".toast()
            mLinearLayoutManager?.scrollToPosition(dslAdapter.adapterItems.size - 1)
            return false
        }
        return true
    }

}
