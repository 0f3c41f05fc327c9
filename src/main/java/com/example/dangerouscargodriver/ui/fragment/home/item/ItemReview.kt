/*
 * Binds one CommentModel into a comment row of a DslAdapter list: avatar, nickname, role badge,
 * time, text, like count with a heart icon, and a preview of one child reply. The reply button
 * checks login on each tap, then opens a bottom sheet whose send button hands the parent model and
 * typed text to secondLevelRecover; otherwise a NotLoggedInDialog is shown through the held
 * FragmentManager. Like clicks and opening the reply list go to listeners the owner assigns to
 * this item. A bind carrying the "update_like" payload calls likeIsAlter() on the model and
 * redraws only the like view.
 */
package com.example.dangerouscargodriver.ui.fragment.home.item

import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import coil.imageLoader
import coil.request.ImageRequest
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.blankj.utilcode.util.SizeUtils
import com.drake.spannable.addSpan
import com.drake.spannable.span.CenterImageSpan
import com.drake.spannable.span.ColorSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.CommentModel
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.dialog.NotLoggedInDialog
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.CircleImageView
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

//评论条目
class ItemReview(
    //评论
    var mCommentModel: CommentModel?,
    //Fragment
    var fragmentManager: FragmentManager
) : DslAdapterItem() {
    //点击点赞
    var itemClickLike: View.OnClickListener? = null

    //用来记录点击第二级回复 然后回调出去
    var secondLevelRecover: ((mody: CommentModel?, str: String) -> Unit)? = null

    //展示第二级回复弹窗
    var showSecondLevelRecoverDialog: View.OnClickListener? = null

    /**
     * The tag is built from comment_id, e.g. id 12 gives "ItemReview_12"; a null model or id gives
     * "ItemReview_null" for every such item. All rows share the group "ItemReview".
     */
    init {
        //Item id
        itemTag = "ItemReview_${mCommentModel?.comment_id}"
        //添加item布局
        itemLayoutId = R.layout.item_review
        //添加分组id
        itemGroups = listOf("ItemReview")
    }

    /**
     * Every view below is rebound on each call, payload or not; only the like block at the end
     * depends on the payload.
     */
    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        //加载头像
        itemHolder.v<CircleImageView>(R.id.iv_avatar)?.apply {
            // The request targets the CircleImageView itself through Coil's shared image loader on
            // that view's context.
            context.imageLoader.enqueue(
                ImageRequest.Builder(context)
                    .data(mCommentModel?.head_pic)
                    .target(this)
                    .build()
            )
        }

        //昵称
        itemHolder.tv(R.id.tv_nick_name)?.apply {
            text = mCommentModel?.nick_name
        }

        //是否有标识，2作者，3管理员，1普通，为空时默认为1
        itemHolder.tv(R.id.tv_standing)?.apply {
            // Visibility uses the type with null read as 1, so a null type hides the badge. Any
            // other value shows it, but only 2 and 3 get a label. Type 2 gets blue text and
            // background; every other type, including 3, gets orange.
            val userType = mCommentModel?.user_type ?: 1
            visibleOrGone(userType != 1)
            text = when (mCommentModel?.user_type) {
                2 -> "作者"
                3 -> "管理员"
                else -> ""
            }

            setTextColor(
                ContextCompat.getColor(
                    itemHolder.context,
                    if (mCommentModel?.user_type == 2) R.color.color_5576FF else R.color.color_FF7F2F
                )
            )
            setBackgroundResource(
                if (mCommentModel?.user_type == 2) R.drawable.bg_log_rounded_1a5576ff_5 else R.drawable.bg_log_rounded_1aff7f2f_5
            )
        }

        //创建时间
        itemHolder.tv(R.id.tv_time)?.apply {
            text = mCommentModel?.create_time
        }

        //评论内容
        itemHolder.tv(R.id.tv_content)?.apply {
            text = mCommentModel?.content
        }
        //回复
        itemHolder.tv(R.id.tv_reply)?.apply {
            // The listener is set at bind time, but checkLogin() runs on every tap, so logging in
            // later takes effect without a rebind.
            setOnClickListener {attContext->
                if (AuthController.Instance().checkLogin()){
                    //二级回复
                    BottomDialog(object : OnBindView<BottomDialog>(R.layout.dialog_bottom_review) {
                        override fun onBind(dialog: BottomDialog?, v: View?) {
                            // Removes the sheet's top drag bar from its parent when the dialog has
                            // one.
                            dialog?.dialogImpl?.apply {
                                //移除顶部拖动条
                                if (imgTab != null) {
                                    (imgTab.parent as ViewGroup).removeView(imgTab)
                                }
                            }
                            // The hint names the comment being replied to, e.g. "回复@Tom".
                            v?.findViewById<EditText>(R.id.et_review)?.apply {
                                hint = "回复@${mCommentModel?.nick_name}"
                            }
                            v?.findViewById<TextView>(R.id.tv_send)?.apply {
                                setOnClickListener {
                                    // The callback fires only when dlcIsNotEmpty accepts the
                                    // EditText content; the text is converted with a string
                                    // template before being passed along with this row's model.
                                    if (dlcIsNotEmpty(v.findViewById<EditText>(R.id.et_review)?.text)) {
                                        secondLevelRecover?.invoke(mCommentModel, "${v.findViewById<EditText>(R.id.et_review)?.text}")
                                    }
                                }
                            }
                        }

                    }).show()
                }else{
                    //未登录
                    NotLoggedInDialog().show(fragmentManager,"NotLoggedInDialog")
                }
            }
        }

        //赞
        itemHolder.tv(R.id.tv_like)?.apply {
            // Zero or a null count shows empty text instead of "0". is_likes equal to 2 selects
            // the red heart. Bounds are set because setCompoundDrawables draws a drawable at the
            // bounds it already has and does not size it.
            setOnClickListener(itemClickLike)
            val likesCount = mCommentModel?.likes_count ?: 0
            text = if (likesCount > 0) "${likesCount}" else ""
            val love = ContextCompat.getDrawable(
                itemHolder.context, if (mCommentModel?.is_likes == 2) R.mipmap.ic_love_red else R.mipmap.ic_love
            )
            val left = love?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
            setCompoundDrawables(
                left, null, null, null
            )
        }

        //二级回复
        itemHolder.v<LinearLayout>(R.id.ll_reply)?.apply {
            // The reply block shows only when comment_count is above 0; a null count counts as 0.
            val commentCount = mCommentModel?.comment_count ?: 0
            visibleOrGone(commentCount > 0)
        }
        itemHolder.tv(R.id.tv_one_replay)?.apply {
            setOnClickListener(showSecondLevelRecoverDialog)
            // The preview text is the child's nickname, then the role label drawn as a centered
            // badge span with 5dp margins, 3dp padding and 11dp text, then " : content" at 14dp in
            // dark grey. If the child's nick_name is null, the whole text becomes null. Types
            // other than 2 and 3 get an empty label.
            visibleOrGone(dlcIsNotEmpty(mCommentModel?.child_comment))
            //昵称 + 身份标签 + 回复内容
            text = mCommentModel?.child_comment?.nick_name?.addSpan(
                when (mCommentModel?.child_comment?.user_type) {
                    // Label choice and colors match the parent badge rules above: blue for 2,
                    // orange otherwise.
                    2 -> "作者"
                    3 -> "管理员"
                    else -> ""
                },
                arrayOf(
                    ColorSpan(
                        ContextCompat.getColor(
                            itemHolder.context,
                            if (mCommentModel?.child_comment?.user_type == 2) R.color.color_5576FF else R.color.color_FF7F2F
                        )
                    ),
                    CenterImageSpan(
                            itemHolder.context,
                            if (mCommentModel?.child_comment?.user_type == 2) R.drawable.bg_log_rounded_1a5576ff_5 else R.drawable.bg_log_rounded_1aff7f2f_5
                        ).setDrawableSize(-1).setMarginHorizontal(SizeUtils.dp2px(5f))
                        .setPaddingHorizontal(SizeUtils.dp2px(3f)).setTextSize(SizeUtils.dp2px(11f))
                        .setTextVisibility()
                )
            )?.addSpan(
                " : ${mCommentModel?.child_comment?.content ?: ""}",
                arrayOf(
                    AbsoluteSizeSpan(14, true),
                    ColorSpan(
                        ContextCompat.getColor(
                            itemHolder.context,
                            R.color.color_333333
                        )
                    )
                )
            )
        }

        itemHolder.tv(R.id.tv_all_replay)?.apply {
            val commentCount = mCommentModel?.comment_count ?: 0
            // Shown only for more than one reply. For example, a count of 1 shows just the preview
            // row, and 3 shows "查看全部3条回复". Both rows open the same reply dialog listener.
            visibleOrGone(commentCount > 1)
            text = "查看全部${mCommentModel?.comment_count}条回复"
            setOnClickListener(showSecondLevelRecoverDialog)
        }

        // The full bind above has already drawn the like view. This block calls likeIsAlter()
        // first, then redraws count and heart from the model's state after that call, so each bind
        // with this payload calls it once more.
        if (payloads.containsPayload("update_like")){
            mCommentModel?.likeIsAlter()
            itemHolder.tv(R.id.tv_like)?.apply {
                val likesCount = mCommentModel?.likes_count ?: 0
                text = if (likesCount > 0) "${likesCount}" else ""
                val love = ContextCompat.getDrawable(
                    itemHolder.context, if (mCommentModel?.is_likes == 2) R.mipmap.ic_love_red else R.mipmap.ic_love
                )
                val left = love?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
                setCompoundDrawables(
                    left, null, null, null
                )
            }
        }

        //底部保留一定空间
        itemBottomInsert = SizeUtils.dp2px(30f)
    }
}
