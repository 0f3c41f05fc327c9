/*
 * Shows a bottom-sheet dialog for filing a report: the user picks one reason, types a description,
 * attaches photos, then submits through ReportViewModel. The fragment arguments carry the reason
 * strings and two ids. initView builds a three-item DslAdapter list and wires the submit button.
 * createObserver reacts to finished uploads and to a finished submission, and onActivityResult
 * sends picked or captured photos to the view model for upload. The chosen reason and
 * mPhotosAdapter's data list are the state shared across these steps, and an empty-string entry in
 * that list acts as the cell that opens the photo picker.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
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
import com.draggable.library.extension.ImageViewerHelper
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseBottomDialogFragment
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.databinding.DialogReportBottomBinding
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.fragment.home.adapter.PhotosTwoAdapter
import com.example.dangerouscargodriver.utils.ImgVideoPickerUtils
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.ActionSheet
import com.example.dangerouscargodriver.viewmodel.ReportViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.luck.picture.lib.PictureSelector

class ReportBottomDialog:
    BaseBottomDialogFragment<ReportViewModel, DialogReportBottomBinding>(DialogReportBottomBinding::inflate) {

    /**
     * Written only by the reason selector's callback; submit refuses to proceed while this is null
     * or empty.
     */
    var reason: String? = null

    override fun onStart() {
        super.onStart()
        val displayMetrics = DisplayMetrics()
        //获取屏幕宽、高用
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height =  displayMetrics.heightPixels
        val dialog = this.dialog as BottomSheetDialog
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
        // The container height and peekHeight are both set to the same 550dp, so the sheet opens
        // at its full height; with isHideable false, dragging it down cannot hide it.
        bottomSheet?.layoutParams?.height = SizeUtils.dp2px(550f)
        dialog.behavior.apply {
            //设置默认高度，不可隐藏
            peekHeight = SizeUtils.dp2px(550f)
            isHideable = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL,R.style.BottomSheetDialog)
    }

    /**
     * Called on an existing instance but returns a fresh dialog. Null ids are stored as 0, so the
     * lazy getters read 0 back rather than null; they give null only when there are no arguments
     * at all.
     */
    fun newInstance(list:ArrayList<String>?,interactiveId: Int?,commentId:Int?): ReportBottomDialog {
        return ReportBottomDialog().apply {
            arguments = Bundle().apply {
                putStringArrayList("list",list)
                putInt("interactiveId", interactiveId ?: 0)
                putInt("commentId", commentId ?: 0)
            }
        }
    }

    private val interactiveId: Int? by lazy {
        arguments?.getInt("interactiveId")
    }
    private val commentId: Int? by lazy {
        arguments?.getInt("commentId")
    }

    /**
     * Each reason string is wrapped in an SgClass with class_id 0 so SelectDialog can list it;
     * this is null when no "list" argument was supplied.
     */
    val list:ArrayList<SgClass>? by lazy {
        arguments?.getStringArrayList("list")?.map {
            SgClass().apply {
                this.class_id = 0
                this.class_name = it
            }
        }?.toCollection(ArrayList())
    }
    val dslAdapter: DslAdapter by lazy { DslAdapter() }
    /**
     * Created eagerly and shared by the evidence item binding, the upload observer and the submit
     * click.
     */
    val mPhotosAdapter: PhotosTwoAdapter = PhotosTwoAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.ivClose.setOnClickListener { dialog?.dismiss() }
        vb.rvDsl.layoutManager = LinearLayoutManager(requireContext(),RecyclerView.VERTICAL,false)
        vb.rvDsl.adapter = dslAdapter
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)

        // Three rows: reason, description and evidence. The first two carry tags so that submit
        // can later find the description row with findItemByTag.
        dslAdapter.render {
            dslItem(R.layout.item_report_reporting_reason) {
                itemTag = "itemReportReportingReason"
                itemBindOverride = { itemHolder, _, _, _ ->
                    itemHolder.tv(R.id.tv_reporting_reason)?.apply {
                        setOnClickListener {
                            val selectDialog = SelectDialog<SgClass>().apply {
                                setData(list)
                                setDialogStyle(DialogStyle.BOTTOM)
                                setSpanCount(1)
                                setGetTitle {
                                    it.text = "请选择举报原因"
                                }
                                // A maximum of one selection is why the callback below reads only
                                // it[0].
                                setMaximum(1)
                                setMaxDialogHeight(550)
                                setRvPaddingStart(0f)
                                setRvPaddingEnd(0f)
                                setTreeArray(false)
                                setItemMarginEnd(0f)
                                setGetConfirmBottom {
                                    it.setBackgroundResource(R.drawable.bg_log_rounded_yellow_30)
                                }
                                setSelectBold(true)
                                setTvColorOff(R.color.c_999999)
                                setPitchOff(R.color.transparent)
                                setPitchOn(R.drawable.bg_log_rounded_f7f7f7_10)
                                // Updates both the visible text and the reason field, so what is
                                // shown matches what is submitted.
                                setBackchickList {
                                    itemHolder.tv(R.id.tv_reporting_reason)?.text = it[0].class_name
                                    reason = it[0].class_name
                                }
                            }
                            selectDialog.show(childFragmentManager,"请选择举报原因")
                        }
                    }
                }
                itemBottomInsert = SizeUtils.dp2px(30f)
            }
            dslItem(R.layout.item_report_specific_description) {
                itemTag = "itemReportSpecificDescription"
                itemBindOverride = { itemHolder, _, _, _ ->
                }
                itemBottomInsert = SizeUtils.dp2px(30f)
            }
            //证据材料
            dslItem(R.layout.item_report_evidence_material) {
                // Runs on every bind, so the layout manager and the listeners are replaced each
                // time; the contains("") check at the end keeps this from adding a second picker
                // cell.
                itemBindOverride = { itemHolder, _, _, _ ->
                    val mRecyclerView = itemHolder.rv(R.id.rv_photos)
                    mRecyclerView?.run {
                        //实例化一个GridLayoutManager
                        val layoutManager = GridLayoutManager(itemHolder.context, 3)
                        layoutManager.isSmoothScrollbarEnabled = false
                        // Every position takes 1 of the 3 spans, so photos fill a fixed
                        // three-column grid.
                        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                            override fun getSpanSize(position: Int): Int {
                                return 1
                            }
                        }
                        mRecyclerView.layoutManager = layoutManager
                        adapter = mPhotosAdapter
                        mPhotosAdapter.run {
                            // A non-empty entry is a photo path and opens a preview. An empty
                            // entry opens an ActionSheet, where choice 100 opens the album and 200
                            // opens the camera.
                            setOnItemClickListener { adapter, view, position ->
                                if (mPhotosAdapter.data[position].dlcIsNotEmpty()) {
                                    ImageViewerHelper.showSimpleImage(itemHolder.context,mPhotosAdapter.data[position],showDownLoadBtn = false)
                                    return@setOnItemClickListener
                                }
                                run {
                                    ActionSheet.showSheet(
                                        requireContext(),
                                        { which ->
                                            when(which){
                                                //从相册选择
                                                100 ->{
                                                    // Request codes 10000 and 10001 must match the
                                                    // branches in onActivityResult, or the picked images
                                                    // are never uploaded.
                                                    ImgVideoPickerUtils.openSinglePhotoListFragment(this@ReportBottomDialog,  Int.MAX_VALUE,10000)
                                                }
                                                //从相机中选择
                                                200 ->{
                                                    ImgVideoPickerUtils.openBaseCamera(this@ReportBottomDialog, 10001)
                                                }
                                            }
                                        },
                                        null)
                                }
                            }

                            addChildClickViewIds(R.id.iv_delete)
                            setOnItemChildClickListener { adapter, view, position ->
                                if (view.id == R.id.iv_delete) {
                                    // Removes by adapter position and then redraws the whole grid.
                                    mPhotosAdapter.data.removeAt(position)
                                    mPhotosAdapter.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                    if (!mPhotosAdapter.data.contains("")) mPhotosAdapter.addData("")
                }
            }
        }

        vb.flSubmit.setOnClickListener {
            // A report without a reason is rejected with a toast before any request is made.
            if (reason.dlcIsEmpty()){
                "请选择举报原因".toast()
                return@setOnClickListener
            }
            // The description is read from the currently bound view holder of the tagged row. If
            // that holder or its text is missing or empty, an empty string is sent. The photo list
            // is passed exactly as it currently stands in mPhotosAdapter.data.
            mViewModel.tipOffInteractionLog(interactiveId,commentId,reason, dslAdapter.findItemByTag("itemReportSpecificDescription")?.itemViewHolder()?.et(R.id.et_specific_description)?.text.run { if (dlcIsNotEmpty()) dslAdapter.findItemByTag("itemReportSpecificDescription")?.itemViewHolder()?.et(R.id.et_specific_description)?.text.toString() else "" },mPhotosAdapter.data)
         }
    }

    override fun createObserver() {
        // Each uploaded path is inserted at index 0, so newer photos come first and the picker
        // cell stays last. For example, [""] becomes ["a", ""] and then ["b", "a", ""]. A null
        // path is ignored.
        mViewModel.uploadFileInfo.observe(viewLifecycleOwner){
            it.path?.let {path-> mPhotosAdapter.addData(0, path) }
        }
        // Any emission is treated as success: it shows a toast and closes the dialog.
        mViewModel.tipOffInteractionLogLiveData.observe(viewLifecycleOwner){
            "举报成功".toast()
            dialog?.dismiss()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Album and camera results are handled the same way. Each selected item's compressPath is
        // uploaded one call at a time, and its path reaches the grid only through the
        // uploadFileInfo observer. Any other request code is ignored.
        when (requestCode) {
            //可选相册图片
            10000 -> {
                val selectList = PictureSelector.obtainMultipleResult(data)
                for (media in selectList) {
                    mViewModel.uploadImage(media.compressPath)
                }
            }
            10001 ->{
                val selectList = PictureSelector.obtainMultipleResult(data)
                for (media in selectList) {
                    mViewModel.uploadImage(media.compressPath)
                }
            }
        }
    }

}
