/*
 * Collects a cargo's name, weight and category in a bottom sheet and posts the result to the
 * shared event view model. The arguments carry the category list and any earlier entry. initView
 * seeds the category selection from that entry and renders two list items: a name and weight form,
 * and a four-column category grid. Typing a name asks the view model for matching info, and
 * createObserver uses the reply to show the MSDS link and check the matching category. Confirm
 * checks the name, weight and category before posting a new model and dismissing.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.clearItemDecoration
import com.angcyo.dsladapter.dslItem
import com.angcyo.dsladapter.findItemByTag
import com.angcyo.dsladapter.itemViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.adapter.CategoryImageAdapter
import com.example.dangerouscargodriver.base.edit.DecimalDigitsInputFilter
import com.example.dangerouscargodriver.base.fragment.BaseBottomDialogFragment
import com.example.dangerouscargodriver.base.itemdecoration.BaseSpacesItemDecorationThree
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.databinding.DialogBottomCargoInformationBinding
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.goodsWeight
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.WebActivity
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.CargoInformationBottomViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog

class CargoInformationBottomDialog :
    BaseBottomDialogFragment<CargoInformationBottomViewModel, DialogBottomCargoInformationBinding>(
        DialogBottomCargoInformationBinding::inflate
    ) {

    /**
     * Holds the two rendered items; its item count decides whether initView still has to render
     * them.
     */
    private var dslAdapter = DslAdapter()
    /**
     * Read once from the arguments and null when there are none. The same list is handed to the
     * grid adapter, so flags set on it before rendering show in the grid.
     */
    private val sgClass: ArrayList<SgClass>? by lazy {
        arguments?.getParcelableArrayList<SgClass>("sgClass")
    }
    /**
     * Loaded from the arguments only while still null; confirm replaces it with a new instance.
     */
    var mCargoInformationModel: CargoInformationModel? = null
    var mCategoryImageAdapter = CategoryImageAdapter()
    /**
     * One shared decoration instance, re-added on each grid bind after the old ones are cleared.
     */
    val mItemDecoration =
        BaseSpacesItemDecorationThree(4, SizeUtils.dp2px(40f), SizeUtils.dp2px(10f), 0)

    /**
     * Builds a new dialog rather than configuring this one. Both values go into the arguments
     * bundle so they survive fragment re-creation, and the model must be Serializable for
     * putSerializable.
     */
    fun newInstance(
        list: ArrayList<SgClass>?,
        mCargoInformationModel: CargoInformationModel?
    ): CargoInformationBottomDialog {
        val args = Bundle()
        args.putParcelableArrayList("sgClass", list)
        args.putSerializable("CargoInformationModel", mCargoInformationModel)
        return CargoInformationBottomDialog().apply {
            arguments = args
        }
    }

    /**
     * Sets the sheet and its peek height to the same 550dp, so it opens at full height. Turning
     * off hiding stops a downward swipe from closing it.
     */
    override fun onStart() {
        super.onStart()
        val defaultDisplay = requireActivity().windowManager.defaultDisplay
        val displayMetrics = DisplayMetrics()
        defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        val mDialog = dialog as BottomSheetDialog
        val bottomSheet =
            mDialog.findViewById<View>(R.id.design_bottom_sheet)
        bottomSheet?.layoutParams?.height = SizeUtils.dp2px(550f)
        mDialog.behavior.peekHeight = SizeUtils.dp2px(550f)
        mDialog.behavior?.isHideable = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the sheet theme here, before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun initView(savedInstanceState: Bundle?) {

        vb.ivClose.setOnClickListener { dismiss() }

        vb.rvDsl.layoutManager =
            LinearLayoutManager(this.requireContext(), LinearLayoutManager.VERTICAL, false)
        vb.rvDsl.adapter = dslAdapter
        // 加入[DslItemDecoration]
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)

        // A model assigned directly to this instance takes priority over the arguments. Each
        // category is checked only if its class_id equals the saved sgClassId, so a new entry
        // starts with nothing selected.
        if (this.mCargoInformationModel == null) {
            mCargoInformationModel =
                arguments?.getSerializable("CargoInformationModel") as CargoInformationModel?
            sgClass?.forEach {
                it.isChick = it.class_id == mCargoInformationModel?.sgClassId
            }
        }

        // Single selection: a tap checks only the tapped position and clears the rest.
        mCategoryImageAdapter.setOnItemClickListener { _, _, position ->
            mCategoryImageAdapter.data.forEachIndexed { p, sc ->
                sc.isChick = p == position
            }
            mCategoryImageAdapter.notifyDataSetChanged()
        }

        // Rendering only into an empty adapter keeps a repeated initView on the same instance from
        // adding the items twice.
        if (dslAdapter.adapterItems.size <= 0) {
            dslAdapter.render {

                dslItem(R.layout.item_nominal_weight_cargo) {
                    itemTag = "item_nominal_weight_cargo"
                    // Runs on every bind of this item, so the filters, listeners and initial text
                    // below are applied again each time.
                    itemBindOverride = { itemHolder, _, _, _ ->
                        //<editor-fold defaultstate="collapsed" desc="重量">
                        itemHolder.et(R.id.et_weight)?.apply {
                            // Assigning the array replaces any filters the field had before.
                            filters = arrayOf(
                                DecimalDigitsInputFilter(2)
                            )
                            if (mCargoInformationModel?.sgWeight.dlcIsNotEmpty()) {
                                setText(mCargoInformationModel?.sgWeight)
                            }
                        }
                        //</editor-fold>

                        //<editor-fold defaultstate="collapsed" desc="MSDS">
                        itemHolder.tv(R.id.tv_msds)?.apply {
                            // Hidden until the name lookup in createObserver returns a non-empty
                            // msds_id.
                            gone()
                            setOnClickListener {
                                val intent = Intent(requireContext(), WebActivity::class.java)
                                // The URL is built at click time, so it carries the current login
                                // token and the msds_id from the latest lookup.
                                intent.putExtra(
                                    "Url",
                                    "jump_url/msds_detail?version=4.7.10&token=${(AuthController.Instance().token)}&appType=Android&msds_id=${
                                        mViewModel.mInfoBySgNameLiveDate.value?.msds_id
                                    }"
                                )
                                startActivity(intent)
                            }
                        }
                        //</editor-fold>

                        //<editor-fold defaultstate="collapsed" desc="货物名称">
                        itemHolder.et(R.id.et_name)?.apply {
                            addTextChangedListener(object : TextWatcher {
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

                                // A non-empty name starts a lookup on each edit. Clearing the
                                // field hides the MSDS link and unchecks every category, because
                                // the earlier match no longer applies.
                                override fun afterTextChanged(s: Editable?) {
                                    if (s.dlcIsNotEmpty()) {
                                        "CargoInformationBottomDialog etName addTextChangedListener $s".logd()
                                        mViewModel.getInfoBySgName(s.toString())
                                    } else {
                                        itemHolder.tv(R.id.tv_msds)?.gone()
                                        mCategoryImageAdapter.data.forEach {
                                            it.isChick = false
                                        }
                                        mCategoryImageAdapter.notifyDataSetChanged()
                                    }
                                }

                            })
                        }
                        if (mCargoInformationModel?.sgName.dlcIsNotEmpty()) {
                            itemHolder.et(R.id.et_name)?.setText(mCargoInformationModel?.sgName)
                        }
                        //</editor-fold>
                        itemBottomInsert = SizeUtils.dp2px(10f)
                    }
                }


                dslItem(R.layout.item_category_image) {
                    itemTag = "item_category_image"
                    itemBindOverride = { itemHolder, _, _, _ ->
                        val gridLayoutManager =
                            object : GridLayoutManager(this@CargoInformationBottomDialog.context, 4) {
                                override fun canScrollVertically(): Boolean {
                                    return false
                                }
                            }
                        gridLayoutManager.isSmoothScrollbarEnabled = false
                        itemHolder.rv(R.id.rv_list)?.apply {
                            layoutManager = gridLayoutManager
                            adapter = mCategoryImageAdapter
                            // Clearing first keeps rebinds from stacking the shared spacing
                            // decoration more than once.
                            clearItemDecoration()
                            addItemDecoration(mItemDecoration)
                        }
                        gridLayoutManager.spanSizeLookup =
                            object : GridLayoutManager.SpanSizeLookup() {
                                override fun getSpanSize(position: Int): Int {
                                    // Every category takes exactly one of the four columns.
                                    return 1
                                }
                            }
                        mCategoryImageAdapter.setList(sgClass)
                    }
                }

            }
        }

        vb.tvConfirm.setOnClickListener {
            // A new model is built on each tap, so fields from the passed-in entry are not reused.
            // It is assigned before validation, so an early return leaves it partly filled.
            mCargoInformationModel = CargoInformationModel()
            dslAdapter.findItemByTag("item_nominal_weight_cargo")?.let {
                // Read from the live view holder of the form item, not from stored state.
                val etName = it.itemViewHolder()?.et(R.id.et_name)?.text
                if (etName.dlcIsEmpty()) {
                    toast("请输入货物名称")
                    return@setOnClickListener
                } else {
                    mCargoInformationModel?.sgName = etName.toString()
                }
                val etWeight = it.itemViewHolder()?.et(R.id.et_weight)?.text
                // goodsWeight decides whether the weight is acceptable. If not, the tap ends
                // without posting or dismissing.
                if (goodsWeight(etWeight)) {
                    mCargoInformationModel?.sgWeight = etWeight.toString()
                } else {
                    return@setOnClickListener
                }
            }
            dslAdapter.findItemByTag("item_category_image")?.let {
                // The single-select click handler allows at most one checked category, so the
                // first match is the selection.
                val first = mCategoryImageAdapter.data.firstOrNull {
                    it.isChick
                }
                if (first == null) {
                    toast("请选择货物类别")
                    return@setOnClickListener
                }
                mCargoInformationModel?.sgClass = first.class_name
                mCargoInformationModel?.sgClassId = first.class_id
            }

            // Other screens observing this shared event value receive the confirmed model.
            eventViewModel.bankCargoInformationDialog.value = mCargoInformationModel
            dismiss()
        }


    }

    override fun createObserver() {

        // Reacts to each name lookup started by the text watcher.
        mViewModel.mInfoBySgNameLiveDate.observe(this) { model ->
            dslAdapter.findItemByTag("item_nominal_weight_cargo")?.itemViewHolder()?.let { holder ->
                holder.tv(R.id.tv_msds)?.visibleOrGone(model.msds_id.dlcIsNotEmpty())
            }

            mCategoryImageAdapter.data.forEach sgClass@{
                // sg_class_id arrives as a string and is parsed before comparing. For example, "3"
                // checks the category with class_id 3, while a null or non-numeric value gives
                // null and unchecks every category.
                it.isChick = it.class_id == model.sg_class_id?.toIntOrNull()
            }
            mCategoryImageAdapter.notifyDataSetChanged()
        }

    }

}
