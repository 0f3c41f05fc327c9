/*
 * Collects and validates the first page of a chemical or hazardous-waste enterprise entry form,
 * then passes it to ChemicalTowActivity. A vertical DslAdapter list holds a header, the
 * ChemicalFromItem form, the contact list and a RangeIntroductionItem, while a second adapter in
 * an end-side drawer offers hazardous classes for multi-select. initData requests data with the
 * intent's audit_id and co_id, and the LiveData observers in createObserver fill the list items,
 * which are located by tag and refreshed with named payload strings. Dialogs, the drawer and
 * activity results also write into those items and into mViewModel, and hit reads everything back,
 * stopping at the first invalid field.
 */
package com.example.dangerouscargodriver.ui.activity.platform.chemical

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.SelectorParams
import com.angcyo.dsladapter.dslItem
import com.angcyo.dsladapter.findItemByTag
import com.angcyo.dsladapter.itemViewHolder
import com.angcyo.dsladapter.toSelectOption
import com.talmedex.style.citylist.Toast.ToastUtils
import com.talmedex.style.multipicker.widget.bean.MultiItemBean
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.dlc.dlctreeselector.DialogStyle
import com.dlc.dlctreeselector.SelectDialog
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.databinding.ActivityChemicalOneBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.control.WeiXinLocationActivity
import com.example.dangerouscargodriver.ui.item.ItemContactList
import com.example.dangerouscargodriver.utils.CheckingUtils
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.StringAPI
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.utils.dlcQuicklyRegex
import com.example.dangerouscargodriver.utils.img.RegexUtils
import com.example.dangerouscargodriver.view.EnterpriseTypePopupWindow
import com.example.dangerouscargodriver.view.addressselector.AddressSelectorDialog
import com.example.dangerouscargodriver.view.addressselector.dp2px
import com.example.dangerouscargodriver.viewmodel.ChemicalOneViewModel

/**
 * The vb binding and mViewModel used throughout come from BaseAmazingActivity.
 */
class ChemicalOneActivity :
    BaseAmazingActivity<ActivityChemicalOneBinding, ChemicalOneViewModel>(ActivityChemicalOneBinding::inflate) {
    /**
     * Built on the first scope tap for company class 10 and reused after that, so it keeps the
     * businessClassArray list it was given then; only the isChick flags are refreshed before each
     * show.
     */
    var businessClassDialog: SelectDialog<SgClass>? = null
    var tvCompanyTypeDialog: EnterpriseTypePopupWindow? = null
    val dslAdapter: DslAdapter by lazy { DslAdapter() }
    val classDslAdapter: DslAdapter by lazy { DslAdapter() }
    /**
     * Lazy, so it is read from the intent once, on first use; 0 when the extra is absent. A
     * non-zero value turns off the company-name lookup in afterTextChanged and is sent to
     * getAttrList.
     */
    val auditId: Int by lazy { intent.getIntExtra("audit_id", 0) }
    /**
     * Same lazy read as auditId; 0 when absent, and only passed on to getAttrList.
     */
    val coId: Int by lazy { intent.getIntExtra("co_id", 0) }
    /**
     * Kept as a field so hit can read the contact rows from its adapter directly; the same
     * instance is the contact item added to dslAdapter.
     */
    val mItemContactList = ItemContactList()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "化工/危废企业入驻"
        vb.title.ibBack.setOnClickListener { finish() }
        // Locked closed so a swipe cannot open the drawer; openDrawer from the scope tap still
        // opens it, and the confirm, clear and back buttons close it.
        vb.dlRoot.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        vb.rvDsl.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        vb.rvDsl.adapter = dslAdapter
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)

        // The loading status is shown while the items are added and cleared at the end of the
        // block; items appear in the order they are added here.
        dslAdapter.render {
            setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_LOADING)

            // Header row whose texts and step-indicator background are set by
            // ChemicalOneTextItemBind.
            dslItem(R.layout.item_publish_schedule) {
                itemBindOverride = ChemicalOneTextItemBind
            }

            // Form item for company type, name, legal person and address; other handlers reach it
            // with findItemByTag rather than through a reference.
            invoke(ChemicalFromItem()) {
                itemBottomInsert = dp2px(10f)
                setTvCompanyType {
                    // The popup is built once from companyClassArray and then reused, so later
                    // changes to that array are not shown; taps before the array has loaded
                    // show nothing.
                    if (tvCompanyTypeDialog == null && mViewModel.companyClassArray != null) {
                        //弹窗数据准备
                        val data: ArrayList<MultiItemBean> = ArrayList()
                        // Each class becomes a MultiItemBean with class_name as its label and
                        // class_id turned into a string id, which the listener later converts back
                        // with toInt.
                        mViewModel.companyClassArray!!.forEach { item ->
                            data.add(MultiItemBean(item.class_name, item.class_id.toString(), "0"))
                        }
                        tvCompanyTypeDialog =
                            EnterpriseTypePopupWindow(
                                this@ChemicalOneActivity,
                                data,
                                "请选择企业类型",
                                0
                            )
                        //弹窗数据初始化
                        tvCompanyTypeDialog?.setInputListener { list ->
                            mViewModel.companyClass.value = SgClass().apply {
                                class_id = list[0].id.toInt()
                                class_name = list[0].name
                            }

                            ///////////////////////////////获取企业信息
                            var etLength = 0
                            // itemViewHolder is null when the form row is not bound; the length
                            // then stays 0 and no lookup is made.
                            val holder = itemViewHolder()
                            val et = holder?.et(R.id.et_company_name)
                            if (et != null) {
                                etLength = et.text?.length ?: 0
                            }

                            // Because the observer has already run, companyClass holds the class
                            // just picked. The name needs more than 3 characters, the same
                            // threshold the text watcher uses.
                            if (etLength > 3 && companyClass?.class_id.dlcIsNotEmpty()) {
                                mViewModel.getCompanyInfo(itemViewHolder()?.et(R.id.et_company_name)?.text?.toString()!!, companyClass?.class_id!!)
                            }

                        }
                    }
                    tvCompanyTypeDialog?.showPopupWindow()
                }

                // Opens the location picker with type "2"; its result comes back to
                // onActivityResult under request code 10.
                setIvPositioningChick {
                    val intent = Intent(
                        this@ChemicalOneActivity,
                        WeiXinLocationActivity::class.java
                    )
                    intent.putExtra("type", "2")
                    startActivityForResult(intent, 10)
                }

                // The picked ids and names are stored as comma-joined strings, e.g. ids 1, 2 and 3
                // give addressId "1,2,3"; a level left null appears as "null" in the string.
                setTvAddressChick {
                    //地址选择弹窗
                    AddressSelectorDialog.show(
                        this@ChemicalOneActivity,
                        { },
                        { province, city, county ->
                            mViewModel.addressId = "${province?.id},${city?.id},${county?.id}"
                            addressContent = "${province?.name},${city?.name},${county?.name}"
                            // The payload string names the part of the item to rebind instead of
                            // redrawing the whole row.
                            updateAdapterItem("update_tv_address")
                        },
                        null,
                        true
                    )
                }

                // Its text is sent to getCompanyInfo as the company name, the same call the
                // company-type popup makes.
                mTextWatcher = object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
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

                    override fun afterTextChanged(it: Editable?) {
                        // A non-zero auditId means an existing record is being edited, so typing
                        // never starts a lookup.
                        if (auditId != 0) {
                            return
                        }
                        // Lookups start from 4 characters: "abc" returns here and "abcd" goes on;
                        // a null Editable counts as 0.
                        if ((it?.length ?: 0) <= 3) {
                            return
                        }
                        "$it 具体内容 +++++++++++".logd()
                        // No lookup until a company type has been chosen, because getCompanyInfo
                        // needs its class_id.
                        if (companyClass?.class_id.dlcIsNotEmpty()) {
                            mViewModel.getCompanyInfo(it.toString(), companyClass?.class_id!!)
                        }
                    }
                }

                editIsOk = {
                    intent.putExtra("audit_id", 0 )
                }
            }

            // Contact rows sit between the company form and the scope section.
            addLastItem(mItemContactList)

            // Section for operating scope, approved operation and company introduction.
            invoke(RangeIntroductionItem()) {
                itemBottomInsert = dp2px(10f)
                setTvScopeOfOperationChick {
                    (dslAdapter.findItemByTag("ChemicalFromItem") as? ChemicalFromItem)?.run {
                        if (!(companyClass?.class_id != null && companyClass!!.class_id == 10)) {
                            vb.dlRoot.openDrawer(GravityCompat.END)
                            return@run
                        }

                        //选择集合营运范围
                        val split = this@invoke.businessClassId?.split(",")
                        if (split.dlcIsNotEmpty()) {
                            mViewModel.businessClassArray?.forEach { item ->
                                val index =
                                    split?.indexOfFirst { item.class_id.toString() == it }
                                item.isChick = index != -1
                            }
                        }

                        if (businessClassDialog == null) {
                            businessClassDialog = SelectDialog<SgClass>()
                            businessClassDialog!!.setMaxDialogHeight(0)
                            businessClassDialog!!.setGetTitle { tv -> tv.text = "请选择营运范围" }
                            businessClassDialog!!.setData(mViewModel.businessClassArray)
                            businessClassDialog!!.setTreeArray(false)
                            businessClassDialog!!.dialogStyle = DialogStyle.BOTTOM
                            // Joins the picked classes into parallel comma lists, e.g. ids 3 and 7
                            // named A and B give "3,7" and "A,B"; an empty pick gives empty
                            // strings, which hit rejects.
                            businessClassDialog!!.setBackchickList { select ->
                                //创建字符串
                                val id = StringBuilder()
                                val name = StringBuilder()
                                select.forEach {
                                    if (id.isNotEmpty()) {
                                        id.append(",")
                                    }
                                    id.append(it.class_id)

                                    if (name.isNotEmpty()) {
                                        name.append(",")
                                    }
                                    name.append(it.class_name)
                                }
                                //赋值数据
                                (dslAdapter.findItemByTag("RangeIntroductionItem") as? RangeIntroductionItem)?.run {
                                    businessClassId = id.toString()
                                    businessClassName = name.toString()
                                    updateAdapterItem("update_tv_scope_of_operation")
                                }
                            }
                        }
                        businessClassDialog?.show(supportFragmentManager, "businessClassDialog")
                    }
                }
                // Attaches a live character counter to the approved-operation field each time the
                // item is bound.
                itemBindOverride = { itemHolder, _, _, _ ->
                    itemHolder.et(R.id.et_approved_operation)
                        ?.addTextChangedListener(ChemicalOneItemTextWatcher(itemHolder))
                }
            }

            // Clears the loading status set at the start of render once all rows are in place.
            setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_NONE)
        }

        // Drawer list; its rows are built in the hazardousClassArray observer.
        vb.rvClass.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        vb.rvClass.adapter = classDslAdapter
        DslItemDecoration().attachToRecyclerView(vb.rvClass)
        classDslAdapter.itemSelectorHelper.selectorModel = 2 //多选
    }

    override fun initData() {
        // Results come back through the LiveData watched in createObserver rather than as a return
        // value.
        mViewModel.getAttrList(auditId, coId)
    }

    override fun createObserver() {
        // Any change of company type, from the popup or from loaded data, resets what depends on
        // it: the scope ids and names, every drawer selection, hazardousChickArray and the contact
        // list.
        mViewModel.companyClass.observe(this) { item ->
            (dslAdapter.findItemByTag("ChemicalFromItem") as? ChemicalFromItem)?.run {
                companyClass = item
                updateAdapterItem("update_tv_company_type")
            }

            (dslAdapter.findItemByTag("RangeIntroductionItem") as? RangeIntroductionItem)?.run {
                //清空营运范围
                businessClassId = null
                companyClass = item
                businessClassId = null
                businessClassName = null

                // Deselects every row in the drawer adapter so it matches the cleared
                // hazardousChickArray.
                classDslAdapter.itemSelectorHelper.selectorAll(SelectorParams(null, false.toSelectOption()))
                mViewModel.hazardousChickArray.clear()
                updateAdapterItem("update_tv_scope_of_operation")
            }

            (dslAdapter.findItemByTag("ItemContactList") as? ItemContactList)?.run {
                // A new empty list replaces the contacts of the previous company type.
                mCompanyContactList = arrayListOf()
                updateAdapterItem("update_data")
            }
        }

        // Rebuilds the drawer rows on each emission. Each row starts selected from isChick, and a
        // click flips both flags and adds or removes the class in hazardousChickArray, which the
        // confirm button turns into the scope.
        mViewModel.hazardousClassArray.observe(this) {
            classDslAdapter.render {
                // Drops the old rows first so each emission replaces the list instead of adding to
                // it.
                removeItem(classDslAdapter.adapterItems)
                it.forEach { item ->
                    dslItem(R.layout.item_dsl_chick_text) {
                        itemIsSelected = item.isChick
                        itemBindOverride = { itemHolder, _, adapterItem, _ ->
                            itemHolder.tv(R.id.tv_text)?.text = item.class_name
                            itemHolder.itemView.isSelected = adapterItem.itemIsSelected
                        }
                        itemClick = {
                            itemIsSelected = !itemIsSelected
                            item.isChick = itemIsSelected
                            if (item.isChick) {
                                mViewModel.hazardousChickArray.add(item)
                            } else {
                                mViewModel.hazardousChickArray.remove(item)
                            }
                            updateAdapterItem()
                        }
                        itemBottomInsert = SizeUtils.dp2px(20f)
                    }
                }
            }
        }

        // Fills the region from an area result: the ids become addressId and the names become the
        // displayed text.
        mViewModel.mAreaBean.observe(this) {
            (dslAdapter.findItemByTag("ChemicalFromItem") as? ChemicalFromItem)?.run {
                mViewModel.addressId = "${it.province_id},${it.city_id},${it.town_id}"
                addressContent = "${it.province_name},${it.city_name},${it.town_name}"
                updateAdapterItem("update_tv_address")
            }
        }

        // Restores a saved record. companyClass is set first because its observer clears scope,
        // selections and contacts; the form values, hazardous marks and contacts written below
        // then survive.
        mViewModel.mCompanySettledBean.observe(this) { item ->
            mViewModel.companyClass.value = SgClass().apply {
                class_id = item.companyType.toInt()
                class_name = item.companyTypeName
            }

            (dslAdapter.findItemByTag("ChemicalFromItem") as? ChemicalFromItem)?.run {
                mCompanySettledBean = item

                val addressStr = StringBuilder()
                val addressId = StringBuilder()
                // Joins the district entries in order, e.g. names A, B, C with ids 1, 2, 3 give
                // "A,B,C" and "1,2,3".
                item.district.forEach {
                    if (addressStr.isNotEmpty()) {
                        addressStr.append(",")
                    }
                    addressStr.append(it.name)

                    if (addressId.isNotEmpty()) {
                        addressId.append(",")
                    }
                    addressId.append(it.id)
                }

                mViewModel.addressId = addressId.toString()
                addressContent = addressStr.toString()

                updateAdapterItem("update_CompanySettledBean")
            }

            (dslAdapter.findItemByTag("RangeIntroductionItem") as? RangeIntroductionItem)?.run {
                mCompanySettledBean = item

                updateAdapterItem("update_CompanySettledBean")
            }

            //选中危废
            mViewModel.hazardousChickArray.clear()
            mViewModel.hazardousClassArray.postValue(
                mViewModel.hazardousClassArray.value?.apply {
                    forEach { itemStore ->
                        val i = mViewModel.mCompanySettledBean.value
                            ?.danger_class?.indexOfFirst {
                                itemStore.class_id.toString() == it.id
                            } ?: -1
                        itemStore.isChick = i != -1
                        if (itemStore.isChick) {
                            mViewModel.hazardousChickArray.add(itemStore)
                        }
                    }
                }
            )

            (dslAdapter.findItemByTag("ItemContactList") as? ItemContactList)?.run {
                // Copies the saved contacts into a new ArrayList for the item.
                mCompanyContactList = ArrayList(item.contactList)
                updateAdapterItem("update_data")
            }
        }

        // Closes this screen when another screen broadcasts its name through the shared event view
        // model.
        eventViewModel.namedCloseActivity.observe(this) {
            if (it == "ChemicalOneActivity") {
                finish()
            }
        }

        //企业信息获取
        mViewModel.mCompanyInfoLiveData.observe(this) { item ->
            if (item.coId.dlcIsEmpty()) {
                return@observe
            }

            // Builds addressId from the district ids, e.g. 1, 2, 3 give "1,2,3"; a null entry adds
            // "null", and a null district list makes addressId null.
            mViewModel.addressId = item.district?.joinToString(",") { it?.id.toString() }
            //选中危废
            mViewModel.hazardousChickArray.clear()
            mViewModel.hazardousClassArray.postValue(
                mViewModel.hazardousClassArray.value?.apply {
                    forEach { itemStore ->
                        val i = item
                            .dangerClass?.indexOfFirst {
                                // Here class ids are compared directly, not as text as in the
                                // saved-record observer.
                                itemStore.class_id == it.id
                            } ?: -1
                        itemStore.isChick = i != -1
                        if (itemStore.isChick) {
                            mViewModel.hazardousChickArray.add(itemStore)
                        }
                    }
                }
            )

            (dslAdapter.findItemByTag("ChemicalFromItem") as? ChemicalFromItem)?.run {
                mCompanyDetailsModel = item
                updateAdapterItem("update_CompanyDetailsModel")
            }

            (dslAdapter.findItemByTag("RangeIntroductionItem") as? RangeIntroductionItem)?.run {
                mCompanyDetailsModel = item
                updateAdapterItem("update_CompanyDetailsModel")
            }
        }

        //企业信息转换
        mViewModel.mCompanyInfoByIdLiveData.observe(this) { item ->
            (dslAdapter.findItemByTag("ChemicalFromItem") as? ChemicalFromItem)?.run {
                mViewModel.addressId = item.district?.joinToString(",") { it?.id.toString() }
                addressContent = item.district?.joinToString(",") { it?.name.toString() }

                mCompanyDetailsModel = item
                updateAdapterItem("update_CompanyDetailsModel")
            }

            (dslAdapter.findItemByTag("RangeIntroductionItem") as? RangeIntroductionItem)?.run {
                val sgClass = SgClass().apply {
                    class_id = item.companyType
                    class_name = item.companyTypeName
                }
                companyClass = sgClass
                mViewModel.companyClass.value = companyClass
                updateAdapterItem("update_tv_scope_of_operation")

                mCompanyDetailsModel = item
                updateAdapterItem("update_CompanyDetailsModel")
            }
        }

    }

    override fun initListener() {
        // Every listed view goes to onClick, which acts on the view id.
        setOnClick(
            vb.tvNext,
            vb.tvEmpty,
            vb.tvDetermine,
            vb.tvNext,
            vb.ivLeftBlack,
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_next -> {
                hit()
            }

            // Clears the drawer selections and closes it; businessClassId is left as it is until
            // the confirm button writes it.
            R.id.tv_empty -> {
                mViewModel.hazardousChickArray.clear()
                classDslAdapter.itemSelectorHelper.selectorAll(SelectorParams(null, false.toSelectOption()))
                vb.dlRoot.closeDrawer(GravityCompat.END)
            }

            R.id.tv_determine -> {
                val id = StringBuilder()
                val name = StringBuilder()

                // Sorting by class_id fixes the order, e.g. picks 7 then 3 become "3,7".
                if (mViewModel.hazardousChickArray.size > 1) {
                    mViewModel.hazardousChickArray.sortBy { it.class_id }
                }

                mViewModel.hazardousChickArray.forEach {
                    if (id.isNotEmpty()) {
                        id.append(",")
                    }
                    id.append(it.class_id.toString())

                    if (name.isNotEmpty()) {
                        name.append(",")
                    }
                    name.append(it.class_name)
                }

                (dslAdapter.findItemByTag("RangeIntroductionItem") as? RangeIntroductionItem)?.run {
                    businessClassId = id.toString()
                    businessClassName = name.toString()
                    updateAdapterItem("update_tv_scope_of_operation")
                }
                vb.dlRoot.closeDrawer(GravityCompat.END)
            }

            R.id.iv_left_black -> {
                vb.dlRoot.closeDrawer(GravityCompat.END)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only the location picker started with request code 10.
        if (requestCode == 10 && null != data) {
            try {
                if (null != data.getStringExtra("name")) {
                    val name = data.getStringExtra("name")
                    (dslAdapter.findItemByTag("ChemicalFromItem") as? ChemicalFromItem)?.run {
                        etDetailedAddressContent = name
                        updateAdapterItem("update_et_detailed_address")
                    }
                }
                // A missing coordinate defaults to 1.0 and is still sent to getAreaByCoordinate.
                val lng = data.getDoubleExtra("longitude", 1.0)
                val lat = data.getDoubleExtra("latitude", 1.0)

                mViewModel.getAreaByCoordinate(lng, lat)
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Checks the fields top to bottom and returns at the first failure after a toast, so only a
     * fully valid form reaches ChemicalTowActivity. Values are read from the bound view holders
     * and the view model, not from a stored model.
     */
    fun hit() {
        val dlcTextUtils = DlcTextUtils()
        val tow = ChemicalTransferModel()

        // The audit id is carried only when a saved record supplied one; text that does not parse
        // gives 0.
        if (mViewModel.mCompanySettledBean.value?.auditId.dlcIsNotEmpty()) {
            tow.audit_id = mViewModel.mCompanySettledBean.value?.auditId?.toIntOrNull() ?: 0
        }

        dslAdapter.findItemByTag("ChemicalFromItem")?.run {
            // The company type comes from the view model, which the popup and the load observers
            // both set.
            tow.company_type = mViewModel.companyClass.value?.class_id

            if (this is ChemicalFromItem) {
                val holder = itemViewHolder()
                var text = holder?.et(R.id.et_company_name)?.text
                if (dlcTextUtils.isEmpty(text)) {
                    "请输入企业名称".toast()
                    return
                } else if (!dlcTextUtils.stringLength(text.toString(), 5, 30)) {
                    "企业名称输入限制在5-30字以内".toast()
                    return
                } else if (!RegexUtils.isMatch("^[\\u4E00-\\u9FA5]{1}[\\u4E00-\\u9FA5\\(\\)\\（\\）]{4,29}$", text.toString())) {
                    ToastUtils.showLongToast(this@ChemicalOneActivity, StringAPI.CompanyEnterpriseNameErr)
                    return
                }
                tow.company_name = text.toString()

                text = holder?.et(R.id.et_legal_person)?.text
                if (dlcTextUtils.isEmpty(text)) {
                    "请输入法人姓名".toast()
                    return
                } else if (!dlcTextUtils.stringLength(text.toString(), 2, 18)) {
                    "法人姓名限制在2-18字以内".toast()
                    return
                } else if (!RegexUtils.isName(text.toString())) {
                    StringAPI.CompanyLegalPersonNameErr.toast()
                    return
                }
                tow.legal_person = text.toString()

                // At least one contact row must exist.
                if (mItemContactList.mContactListAdapter.data.isEmpty()) {
                    getString(R.string.contact_phone_number_is_required).toast()
                    return
                }

                // Rows with both name and phone blank are skipped. A row with only one of them
                // fails, and a name must be 2 to 20 characters, starting and ending with a CJK
                // ideograph, with middle dots allowed in between.
                mItemContactList.mContactListAdapter.data.forEach { data ->
                    if (!(data.name.dlcIsNotEmpty() || data.phone.dlcIsNotEmpty())) {
                        return@forEach
                    }

                    if (data.name.dlcIsNotEmpty() && data.phone.dlcIsEmpty()) {
                        getString(R.string.contact_phone_number_is_required).toast()
                        return
                    } else if (data.name.dlcIsEmpty() && data.phone.dlcIsNotEmpty()) {
                        getString(R.string.contact_person_must).toast()
                        return
                    } else if (!data.name.dlcQuicklyRegex("^[\\u4E00-\\u9FA5]{1}[\\u4E00-\\u9FA5·]{0,18}[\\u4E00-\\u9FA5]{1}$")) {
                        getString(R.string.contact_person_must).toast()
                        return
                    }
                }

                // The first row must not be blank, even though later blank rows are skipped.
                if (mItemContactList.mContactListAdapter.data[0].name.dlcIsEmpty() && mItemContactList.mContactListAdapter.data[0].phone.dlcIsEmpty()) {
                    getString(R.string.contact_phone_number_is_required).toast()
                    return
                }

                tow.contact_list = mItemContactList.mContactListAdapter.data

                // A region must have been picked from the address dialog, the location result or
                // loaded data.
                if (dlcTextUtils.isEmpty(mViewModel.addressId)) {
                    StringAPI.CARCorporateAddress.toast()
                    return
                }
                tow.district = mViewModel.addressId

                // After the empty check, CheckingUtils enforces 4 to 80 characters and shows its
                // own message.
                if (dlcTextUtils.isEmpty(itemViewHolder()?.et(R.id.et_detailed_address)?.text)) {
                    "请输入详细地址".toast()
                    return
                } else if (!CheckingUtils.isLength(
                        this@ChemicalOneActivity,
                        itemViewHolder()?.et(R.id.et_detailed_address),
                        "详细地址限制在4-80字以内",
                        4,
                        80
                    )
                ) {
                    return
                } else if (!RegexUtils.isTruck(holder?.et(R.id.et_detailed_address)?.text.toString().trim { it <= ' ' })) {
                    StringAPI.CARDetailedAddressErr.toast()
                    return
                }
                // Stored as typed; only the check used the trimmed text.
                tow.address = holder?.et(R.id.et_detailed_address)?.text.toString()
            }
        }

        dslAdapter.findItemByTag("RangeIntroductionItem")?.run {
            if (this is RangeIntroductionItem) {
                // The message follows the picker shown for the class: the scope dialog for class
                // 10, the hazardous-class drawer for any other.
                if (dlcTextUtils.isEmpty(businessClassId)) {
                    if (companyClass?.class_id != null && companyClass!!.class_id == 10) {
                        "请选择营运范围".toast()
                    } else {
                        "请选择处置类别".toast()
                    }
                    return
                }
                tow.business_scope = businessClassId

                // Approved operation is required only for class 12.
                if (companyClass?.class_id != null && companyClass!!.class_id == 12) {
                    val holder = itemViewHolder()
                    val text = holder?.et(R.id.et_approved_operation)?.text
                    if (dlcTextUtils.isEmpty(text)) {
                        "请输入核准经营".toast()
                        return
                    }
                    tow.approved_operation = holder?.et(R.id.et_approved_operation)?.text.toString()
                }
            }

            // The introduction is optional and copied only when it is not empty.
            val holder = itemViewHolder()
            val text = holder?.et(R.id.et_introduction)?.text
            if (dlcTextUtils.isNotEmpty(text)) {
                tow.company_desc =
                    itemViewHolder()?.et(R.id.et_introduction)?.text.toString()
            }
        }

        ("ChemicalOneActivity to tow 的数据 " + GsonUtils.toJson(tow)).logd()
        val intent = Intent(this, ChemicalTowActivity::class.java)
        intent.putExtra("ChemicalTransferModel", tow)
        // The saved record is attached only when one was loaded.
        if (mViewModel.mCompanySettledBean.value != null) {
            "有编辑数据带了CompanySettledBean".logd()
            intent.putExtra("CompanySettledBean", mViewModel.mCompanySettledBean.value)
        }
        startActivity(intent)
    }
}
