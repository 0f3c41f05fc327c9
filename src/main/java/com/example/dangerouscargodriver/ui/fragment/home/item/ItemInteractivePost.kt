/*
 * Binds one post from NewsInteractionModel into the item_interactive_post layout for a DslAdapter
 * list. It fills in the author, time, avatar, text, like and comment counts, the pinned label and
 * a nine-grid of images that opens a full-size viewer when tapped. onItemBind always does a full
 * bind first. When the payloads hold "update_like", it then flips the like state on the model
 * itself, changes likes_count and redraws the heart, so the model and the view stay in step.
 */
package com.example.dangerouscargodriver.ui.fragment.home.item

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import coil.load
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.blankj.utilcode.util.SizeUtils
import com.draggable.library.extension.ImageViewerHelper
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.NewsInteractionModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import me.simple.view.ImageAdapter
import me.simple.view.NineGridView

/**帖子*/
class ItemInteractivePost(var data: NewsInteractionModel? = null) : DslAdapterItem() {

    //图片适配器
    var mImageAdapter: ImageAdapter<String>? = null
    /**
     * Set again on tv_like at every bind, so a null value removes any earlier listener.
     */
    var tvLikeClick: View.OnClickListener? = null
    var tvShareClick: View.OnClickListener? = null

    /**
     * The view type is the post id, so RecyclerView keeps a separate view pool for each post id;
     * with null data the tag ends in "null".
     */
    init {
        itemTag = "ItemInteractivePost_${data?.id}"
        itemLayoutId = R.layout.item_interactive_post
        itemViewType = data?.id
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        //姓名
        itemHolder.tv(R.id.tv_name)?.text = data?.info?.nick_name

        //时间
        itemHolder.tv(R.id.tv_time)?.text = data?.create_time

        //头像
        itemHolder.img(R.id.iv_avatar)?.load(data?.info?.head_pic)

        // An empty text hides the view, but the text is still assigned.
        itemHolder.tv(R.id.tv_contact)?.let { tv ->
            //内容
            if (dlcIsNotEmpty(data?.info?.content)) {
                tv.visible()
            } else {
                tv.gone()
            }
            tv.text = data?.info?.content
            // Deferred until the next layout pass, because before that tv.layout can be null and
            // lineCount can still reflect the old text.
            tv.post {
                if (tv.ellipsize != null && tv.ellipsize == TextUtils.TruncateAt.END) {
                    val layout = tv.layout
                    if (layout != null) {
                        //获取全部行数
                        val lines = tv.lineCount
                        //获取最后一行是否被省略
                        val ellipsisCount = layout.getEllipsisCount(lines - 1)
                        // A last line with ellipsized characters means the text is cut off, so
                        // tv_all is shown; for example, text needing five lines in a view capped
                        // at three gives a count above zero.
                        itemHolder.tv(R.id.tv_all)?.apply {
                            visibleOrGone(ellipsisCount > 0)
                        }
                    }
                }
            }
        }

        //点赞
        itemHolder.tv(R.id.tv_like)?.let { tv ->
            //点赞数量
            val count = data?.likes_count ?: 0
            // A zero or missing count shows an empty label rather than "0".
            tv.text = if (count > 0) "${data?.likes_count}" else ""
            //是否点赞
            val isFavor = data?.is_likes == 2
            // is_likes equal to 2 means liked and gets the red heart; any other value, null
            // included, gets the plain one.
            val drawable = ContextCompat.getDrawable(itemHolder.context,
                if (isFavor) R.mipmap.ic_love_red else R.mipmap.ic_love)
            // setCompoundDrawables draws using the drawable's bounds, so without this the icon
            // would have no size.
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            tv.setCompoundDrawables(drawable, null, null, null)
        }

        //评论
        itemHolder.tv(R.id.tv_review)?.let { tv ->
            //评论数量
            val count = data?.comment_count ?: 0
            tv.text = if (count > 0) "${data?.comment_count}" else ""
        }

        //置顶
        itemHolder.tv(R.id.tv_sort)?.let { tv ->
            val sort = data?.sort ?: 0
            // Any nonzero sort marks the post as pinned.
            tv.visibleOrGone(sort != 0)
        }

        // The adapter is built only on the first bind and kept, so it holds the image list as it
        // was at that time.
        if (mImageAdapter == null) {
            mImageAdapter =
                ImageAdapter(data?.info?.images) { imageView: ImageView, item: String, position: Int ->
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    imageView.load(item)
                }.apply {
                    //点击图片大图显示
                    setOnItemViewClick { item, index ->
                        if (dlcIsNotEmpty(data?.info?.images)) {
                            // Opens the viewer on the whole image list, starting at the tapped
                            // index.
                            ImageViewerHelper.showImages(itemHolder.context, data?.info?.images!!,
                                index,
                                false)
                        }
                    }
                    //额外图片点击处理，大图显示
                    setOnExtraViewClick {
                        // The extra view reports an index, which is passed straight on as the
                        // start position.
                        if (dlcIsNotEmpty(data?.info?.images)) {
                            ImageViewerHelper.showImages(itemHolder.context, data?.info?.images!!,
                                it,
                                false)
                        }
                    }
                }
        }

        //图片
        itemHolder.v<NineGridView>(R.id.view_photo)?.apply {
            adapter = mImageAdapter
        }

        //点赞
        itemHolder.tv(R.id.tv_like)?.apply {
            setOnClickListener(tvLikeClick)
        }
        // Runs after the full bind, so it starts from the state just drawn. is_likes 1 becomes 2
        // with the count raised by one; any other value becomes 1 with the count lowered; for
        // example, 3 liked goes to 4, and tapping again goes back to 3.
        if (payloads.containsPayload("update_like")) {
            val isFavor = data?.is_likes == 1
            if (isFavor) {
                data?.is_likes = 2
                itemHolder.tv(R.id.tv_like)?.let { view ->
                    data?.apply {
                        // A missing likes_count counts as zero before the toggle is applied.
                        likes_count = (likes_count ?: 0) + 1
                    }
                    view.text = "${data?.likes_count}"
                }
            } else {
                data?.is_likes = 1
                itemHolder.tv(R.id.tv_like)?.let { view ->
                    data?.apply {
                        likes_count = (likes_count ?: 0) - 1
                    }

                    //点赞数量
                    if ((data?.likes_count ?: 0) > 0) {
                        view.text = "${data?.likes_count}"
                    } else {
                        // A missing or zero count would go to -1 here, so it is clamped back to 0
                        // and shown as empty.
                        data?.likes_count = 0
                        view.text = ""
                    }
                }
            }


            // The heart drawn above shows the state before the toggle, so it is drawn again from
            // the new is_likes.
            itemHolder.tv(R.id.tv_like)?.let { tv ->
                //是否点赞
                val isFavor = data?.is_likes == 2
                val drawable = ContextCompat.getDrawable(itemHolder.context,
                    if (isFavor) R.mipmap.ic_love_red else R.mipmap.ic_love)
                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                tv.setCompoundDrawables(drawable, null, null, null)
            }
        }

        //分享
        itemHolder.tv(R.id.tv_share)?.apply {
            setOnClickListener(tvShareClick)
        }

        //底部分割线
        itemBottomInsert = SizeUtils.dp2px(0.5f)
        itemDecorationColor = ContextCompat.getColor(itemHolder.context, R.color.color_E7E7E7)
        itemLeftOffset = SizeUtils.dp2px(15f)
        itemRightOffset = SizeUtils.dp2px(15f)
    }
}
