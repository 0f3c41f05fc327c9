/*
 * Renders an agreement-consent row in a DslAdapter list: a checkbox icon whose state lives in
 * mProtocolChecked, and a sentence with two tappable agreement titles. Tapping a title reports a
 * code through oneAgreementClick, 2 for the first title and 3 for the second. firm picks the
 * wording inside the second title, and both flags are read on each bind, so set them before the
 * item is rendered.
 */
package com.example.dangerouscargodriver.ui.activity.bank.item

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R

class ItemRestraint : DslAdapterItem(){
    /**
     * Receives 2 or 3 from the spans; when it is null, taps on the titles do nothing.
     */
    var oneAgreementClick: ((Int) -> Unit)? = null
    /**
     * The owner reads this to learn whether consent was given; the icon's click handler below
     * flips it.
     */
    var mProtocolChecked = false
    /**
     * Picks one of two two-character words for the second title; both have the same length, so the
     * span offsets in generateSp fit either choice.
     */
    var firm = false
    init {
        itemTag = "ItemRestraint"
        itemLayoutId = R.layout.item_restraint
    }
    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        itemHolder.tv(R.id.tv_text)?.apply {
            //设置可以试用超链接
            movementMethod = LinkMovementMethod.getInstance()
            // The text is rebuilt on every bind, so a change to firm shows after the next rebind.
            text = generateSp(itemHolder.context)
        }
        itemHolder.img(R.id.iv_cb)?.setImageResource(if (mProtocolChecked) R.mipmap.ic_cb_yes_settled else R.mipmap.ic_cb_no_settled)
        itemHolder.img(R.id.iv_cb)?.setOnClickListener {
            // Only the icon is swapped here; the item is not re-rendered, so the checkbox image
            // after a rebind is set from mProtocolChecked above.
            mProtocolChecked = !mProtocolChecked
            if (mProtocolChecked){
                itemHolder.img(R.id.iv_cb)?.setImageResource(R.mipmap.ic_cb_yes_settled)
            }else{
                itemHolder.img(R.id.iv_cb)?.setImageResource(R.mipmap.ic_cb_no_settled)
            }
        }
    }
    //生成可点击的Sp
    private fun generateSp(context: Context): SpannableStringBuilder {
        var content = "本人已阅读并了解《危司机用户协议》和《吉林亿联银行股份有限公司" + (if (firm) "企业" else "个人") + "电子帐薄服务协议》"
        // Offsets count UTF-16 chars: the first bracketed title covers indices 8 to 16, and the
        // exclusive end 17 leaves the following 和 unstyled. The second runs from its opening
        // bracket at 18 to the closing one at 41, so 42 equals the string length. Any edit to the
        // sentence means recomputing both ranges.
        var sp = SpannableStringBuilder(content)
        //设置可点击Span
        sp.setSpan(
            TextDisclaimer(context),
            8,  //字符开始的位置
            17,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        sp.setSpan(BankAgreementSpan(context), 18, 42, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return sp
    }

    /**
     * 声明一个可点击文本的ClickableSpan
     * 可以设置文本颜色，点击事件
     */
    inner class TextDisclaimer(var context: Context) : ClickableSpan(){
        override fun onClick(widget: View) {
            oneAgreementClick?.invoke(2)
        }

        override fun updateDrawState(ds: TextPaint) {
            //设置点击文本的样式
            ds.isUnderlineText = false //去下划线
            // Both spans use the same colour and no underline, so the titles differ from the rest
            // of the text only by colour.
            ds.color = ContextCompat.getColor(context, R.color.color_5576FF) //设置字体颜色
        }

    }

    inner class BankAgreementSpan(var context: Context) : ClickableSpan(){
        override fun onClick(widget: View) {
            oneAgreementClick?.invoke(3)
        }

        override fun updateDrawState(ds: TextPaint) {
            //设置点击文本的样式
            ds.isUnderlineText = false //去下划线
            ds.color = ContextCompat.getColor(context, R.color.color_5576FF) //设置字体颜色
        }

    }

}
