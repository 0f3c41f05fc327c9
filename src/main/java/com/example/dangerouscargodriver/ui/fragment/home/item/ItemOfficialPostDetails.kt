/*
 * Renders one announcement detail row in a DslAdapter list: a title, an HTML body drawn by
 * RichText, and a more button. The more button opens a DialogX popup with its delete entry hidden,
 * so reporting is the only action left. Reporting goes through AuthController's login check and
 * then shows either ReportBottomDialog or NotLoggedInDialog on the supplied fragmentManager. In
 * the body, tapped links that isPhoneRegex accepts open the dialer, and tapped images open a
 * full-screen viewer at the tapped index. The data and fragmentManager given at construction are
 * read on every bind and every click.
 */
package com.example.dangerouscargodriver.ui.fragment.home.item

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.NewsInteractionDetailModel
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ui.dialog.NotLoggedInDialog
import com.example.dangerouscargodriver.ui.dialog.ReportBottomDialog
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.utils.isPhoneRegex
import com.draggable.library.extension.ImageViewerHelper
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.zzhoujay.richtext.CacheType
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.RichType
import com.zzhoujay.richtext.callback.OnImageClickListener
import com.zzhoujay.richtext.callback.OnUrlClickListener
import com.zzhoujay.richtext.ig.DefaultImageGetter

/**
 * 公告详情页面
 */
class ItemOfficialPostDetails(var data: NewsInteractionDetailModel? , var fragmentManager: FragmentManager) : DslAdapterItem() {

    /**
     * The tag and layout id let the adapter identify this item and inflate
     * item_official_post_details for it.
     */
    init {
        itemTag = "ItemOfficialPostDetails"
        itemLayoutId = R.layout.item_official_post_details
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        // 更多操作弹窗（隐藏删除，仅保留举报）
        itemHolder.img(R.id.iv_more)?.setOnClickListener {
            // A new popup is built on every tap; setAlignBaseViewGravity anchors it to the tapped
            // more icon and places it below.
            CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_pop_delete_article) {

                override fun onBind(dialog: CustomDialog?, v: View?) {

                    // The dialog_pop_delete_article layout also holds a delete entry, so hiding
                    // tv_del and the lin view leaves tv_report as the only entry.
                    v?.findViewById<TextView>(R.id.tv_del)?.gone()
                    v?.findViewById<View>(R.id.lin)?.gone()
                    v?.findViewById<TextView>(R.id.tv_report)?.apply {
                        this.setOnClickListener {
                            //检查是否处于登录状态
                            if (AuthController.Instance().checkLogin()) {
                                //已处于登录状态
                                ReportBottomDialog().newInstance(data?.tip_off_select , data?.id , null)
                                    .show(fragmentManager, "ReportBottomDialog")
                            } else {
                                //未登录显示登录弹窗
                                NotLoggedInDialog().show(
                                    fragmentManager , "NotLoggedInDialog"
                                )
                            }
                        }
                    }

                }
            }).setAlignBaseViewGravity(it, Gravity.BOTTOM)

        }
        //文章标题
        itemHolder.tv(R.id.tv_title)?.text = data?.title

        //文章内容
        itemHolder.tv(R.id.tv_html)?.apply {
            // The justificationMode property exists only from Android O, so older versions skip
            // this block and keep the default alignment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val justify = 1
                this.justificationMode = justify
            }
            // LinkMovementMethod makes link spans in the TextView respond to taps; without it,
            // links in the body would not react when tapped.
            this.movementMethod = LinkMovementMethod.getInstance()
            // A null content is passed through as is. HTML parsing with autoFix repairs broken
            // markup, and images are fetched by DefaultImageGetter and cached.
            RichText.from(data?.content) //要解析的内容
                .type(RichType.html) //解析的类型：markdown/html
                .autoFix(true)    //自动修复HTML
                .showBorder(false) //不显示图片加载框和失败图
                .noImage(false) //加载图片
                .imageGetter(DefaultImageGetter())
                .cache(CacheType.all)
                .scaleType(ImageHolder.ScaleType.center_crop)
                .size(Int.MAX_VALUE,Int.MIN_VALUE)
                .urlClick(object : OnUrlClickListener{
                    // Only URLs that match isPhoneRegex lead to an action. For example, a link
                    // whose URL is a phone number opens the dialer through ACTION_DIAL with tel:
                    // prefixed, which needs no call permission. Any other URL does nothing here,
                    // yet true is still returned.
                    override fun urlClicked(url: String): Boolean {

                        //判断内容是否为手机号 如果是则调用拨打电话
                        if (isPhoneRegex(url)){

                            //打开电话
                            val intent = Intent(Intent.ACTION_DIAL)
                            // Inside the listener, this local data shadows the item's data
                            // property.
                            val data = Uri.parse("tel:$url")
                            intent.data = data
                            itemHolder.context.startActivity(intent)

                        }

                        return true
                    }

                })
                .imageClick(object : OnImageClickListener{
                    // RichText supplies the list and the index, and the !! relies on the
                    // dlcIsNotEmpty check just before it.
                    override fun imageClicked(imageUrls: MutableList<String>?, position: Int) {

                        //点击图片
                        if (imageUrls.dlcIsNotEmpty()){
                            ImageViewerHelper.showImages(
                                itemHolder.context,
                                imageUrls!!,
                                position,
                                false
                            )
                        }
                    }
                })
                .into(this) //填充到控件

        }
    }

}
