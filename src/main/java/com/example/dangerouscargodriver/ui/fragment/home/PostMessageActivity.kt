/*
 * Lets the user compose a post with text and photos. initView renders a single list item holding
 * the text box and a three-column photo grid. The grid's list always ends in an empty string,
 * which shows as the add-photo tile. Tapping that tile opens a sheet to pick from the album or the
 * camera. The result arrives in onActivityResult, is uploaded through the view model, and each
 * path it returns is inserted before the tile. The push button sends the text and the photo list
 * to saveNewsInteraction. On success the screen closes and refreshData asks the interaction screen
 * to reload.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.dslItem
import com.angcyo.dsladapter.findItemByTag
import com.angcyo.dsladapter.itemViewHolder
import com.draggable.library.extension.ImageViewerHelper
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityPostmessageBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.fragment.home.adapter.PhotosTwoAdapter
import com.example.dangerouscargodriver.utils.ImgVideoPickerUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.ActionSheet
import com.example.dangerouscargodriver.viewmodel.PostMessageViewModel
import com.luck.picture.lib.PictureSelector

/**
 * Description:<发帖><br>
 */
class PostMessageActivity : BaseAmazingActivity<ActivityPostmessageBinding, PostMessageViewModel>(ActivityPostmessageBinding::inflate) {


    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text="发帖"
        vb.title.ibBack.setOnClickListener{finish()}
        vb.rvDsl.layoutManager=LinearLayoutManager(this)
        vb.rvDsl.adapter=dslAdapter
        dslAdapter.render {
            dslItem(R.layout.item_post_message){
                itemTag="ItemPostMessage"
                // This runs on every bind of the item, so the grid's layout manager, adapter and
                // listeners are set again each time. The contains("") guard at the end keeps a
                // rebind from adding a second add tile.
                itemBindOverride = { itemHolder, _, _, _ ->
                    itemHolder.rv(R.id.rv_photos)?.apply {
                        layoutManager = GridLayoutManager(itemHolder.context, 3).apply {
                            isSmoothScrollbarEnabled = false
                            // Every position takes one span, so each photo or the add tile fills
                            // exactly one of the three columns.
                            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                                override fun getSpanSize(position: Int): Int {
                                    return 1
                                }
                            }
                        }
                        adapter=mPhotosAdapter
                        //点击事件
                        mPhotosAdapter.setOnItemClickListener { adapter, view, position ->
                            if (mPhotosAdapter.data[position].dlcIsNotEmpty()) {
                                //预览图片
                                ImageViewerHelper.showSimpleImage(itemHolder.context,mPhotosAdapter.data[position],showDownLoadBtn = false)
                            }else{
                                // A tap on the empty-string tile opens the picker sheet.
                                run {
                                    // The sheet hands back a code: 100 opens the single-photo
                                    // album and 200 opens the camera. Any other code does nothing.
                                    ActionSheet.showSheet(this@PostMessageActivity,{
                                        when(it){
                                            100->{ //相册
                                                ImgVideoPickerUtils.openSinglePhotoList(this@PostMessageActivity,
                                                    10000,
                                                    10000)
                                            }
                                            200->{ //相机
                                                ImgVideoPickerUtils.openBaseCamera(this@PostMessageActivity,
                                                    10001
                                                )
                                            }
                                        }
                                    }
                                    ,null)
                                }
                            }
                        }
                        // The delete icon must be registered here, or the child-click listener
                        // below is never called for it.
                        mPhotosAdapter.addChildClickViewIds(R.id.iv_delete)
                        mPhotosAdapter.setOnItemChildClickListener { adapter, view, position ->
                            when(view.id){
                                R.id.iv_delete->{
                                    // The entry is removed by its adapter position. A full refresh
                                    // is then needed so the remaining tiles rebind with their new
                                    // positions.
                                    mPhotosAdapter.data.removeAt(position)
                                    mPhotosAdapter.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                    //空字符串条目作为添加图片的入口
                    if (!mPhotosAdapter.data.contains("")) mPhotosAdapter.addData("")
                }

            }

        }
    }

    override fun initListener() {
        setOnClick(vb.tvPush)
    }

    override fun initData() {
    }

    override fun createObserver() {
        mViewModel.uploadFileInfo.observe(this){
            // Inserting at size-1 keeps the empty add tile last, for example ["a", ""] becomes
            // ["a", "b", ""]. If the upload result has no path, nothing is added.
            it.path?.let {it1-> mPhotosAdapter.addData(mPhotosAdapter.data.size-1,it1)  }
        }

        // Once the post is saved, this screen closes and sets the shared refreshData value, so an
        // observer keyed on "InteractionFragment" can reload.
        mViewModel.saveNewsInteractionLiveData.observe(this){
            finish()
            eventViewModel.refreshData.value="InteractionFragment"
        }
    }

    /**
     * These adapters are created when the activity object is built, before initView uses them.
     */
    val dslAdapter = DslAdapter()
    var mPhotosAdapter= PhotosTwoAdapter()

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_push->{
                // The tag matches the one given in initView. If the item has no bound view holder,
                // editText is null and the text check fails.
                val item = dslAdapter.findItemByTag("ItemPostMessage")
                item?.let {
                    val itemHolder = item.itemViewHolder()
                    val editText=itemHolder?.et(R.id.et_content)
                    // The add-photo tile is always in the list, so a picture makes data.size more than 1.
                    if (editText?.text.dlcIsNotEmpty()||mPhotosAdapter.data.size>1) {
                        // The photo list is passed as the adapter holds it, still with the
                        // trailing empty add tile.
                        mViewModel.saveNewsInteraction(item.itemViewHolder()?.et(R.id.et_content)?.text.toString(),mPhotosAdapter.data)
                    } else {
                        "请发布文字或图片".toast()
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result reaches this check, whatever its request code, so picks from either the
        // album or the camera start an upload.
        if (PictureSelector.obtainMultipleResult(data).isNotEmpty()) {
            //选择图片
            mViewModel.uploadImage(PictureSelector.obtainMultipleResult(data))
        }
    }
}
