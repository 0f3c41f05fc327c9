/*
 * Renders a post detail row: title, content and a NineGridView of images, with a more button that
 * opens a popup. The popup shows delete only when the post's uid matches the logged-in user and
 * hands the post id back through deleteArticle; report checks login and opens its dialog on the
 * passed fragmentManager. mImageAdapter is made on the first bind and reused on later binds,
 * keeping the image list from that first bind.
 */
package com.example.dangerouscargodriver.ui.fragment.home.item

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.bumptech.glide.Glide
import com.draggable.library.extension.ImageViewerHelper
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.bean.NewsInteractionDetailModel
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.dialog.NotLoggedInDialog
import com.example.dangerouscargodriver.ui.dialog.ReportBottomDialog
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import me.simple.view.ImageAdapter
import me.simple.view.NineGridView

/**
 * 用户动态详情：标题、正文、九宫格图片；更多里可删除自己的动态（deleteArticle）或举报
 */
class ItemInteractivePostDetails(var data: NewsInteractionDetailModel?, var fragmentManager: FragmentManager) :
    DslAdapterItem() {

    /**
     * 删除这条动态，参数是动态 id
     */
    var deleteArticle: ((Int?) -> Unit)? = null

    /**
     * Null until the first onItemBind; later binds reuse the same adapter.
     */
    private var mImageAdapter: ImageAdapter<String>? = null

    init {
        itemTag = "ItemInteractivePostDetails"
        itemLayoutId = R.layout.item_interactive_post_details
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        itemHolder.tv(R.id.tv_title)?.apply {
            text = data?.title
            // The title is hidden when empty.
            visibleOrGone(data?.title.dlcIsNotEmpty())
        }
        itemHolder.tv(R.id.tv_content)?.text = data?.content

        // Null images become an empty list, which hides the grid below.
        val images = data?.images ?: arrayListOf()
        if (mImageAdapter == null) {
            // Each cell is cropped to fill and loaded by Glide from the image string.
            mImageAdapter = ImageAdapter(images) { imageView: ImageView, item: String, _: Int ->
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(imageView).load(item).into(imageView)
            }.apply {
                // Both a cell tap and the extra view open the viewer at the index they report,
                // over the same list.
                setOnItemViewClick { _, index ->
                    ImageViewerHelper.showImages(itemHolder.context, images, index, false)
                }
                setOnExtraViewClick {
                    ImageViewerHelper.showImages(itemHolder.context, images, it, false)
                }
            }
        }
        itemHolder.v<NineGridView>(R.id.view_photo)?.apply {
            adapter = mImageAdapter
            // With no images the grid is hidden.
            visibleOrGone(images.isNotEmpty())
        }

        itemHolder.img(R.id.iv_more)?.setOnClickListener {
            CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_pop_delete_article) {
                override fun onBind(dialog: CustomDialog?, v: View?) {
                    // 删除只给发布者自己看
                    val mine = data?.uid == (appViewModel.mUserInfo.value)?.baseInfo?.uid
                    v?.findViewById<View>(R.id.lin)?.visibleOrGone(mine)
                    v?.findViewById<TextView>(R.id.tv_del)?.visibleOrGone(mine)
                    v?.findViewById<TextView>(R.id.tv_del)?.setOnClickListener {
                        // The popup closes before the host's delete callback runs.
                        dialog?.dismiss()
                        deleteArticle?.invoke(data?.id)
                    }
                    v?.findViewById<TextView>(R.id.tv_report)?.setOnClickListener {
                        dialog?.dismiss()
                        // Login is checked after the popup has closed.
                        if (AuthController.Instance().checkLogin()) {
                            // The third argument is null, where reply rows pass a comment id, so
                            // the report targets the post.
                            ReportBottomDialog().newInstance(data?.tip_off_select, data?.id, null)
                                .show(fragmentManager, "ReportBottomDialog")
                        } else {
                            NotLoggedInDialog().show(fragmentManager, "NotLoggedInDialog")
                        }
                    }
                }
            }).setAlignBaseViewGravity(it, Gravity.BOTTOM)
        }
    }
}
