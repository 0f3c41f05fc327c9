/*
 * Binds commitment documents into rows that show a file-type icon, the file name and a sign label.
 * The sign label is shown only when the document needs a signature, and its text and colour
 * reflect whether the staff member has signed.
 */
package com.example.dangerouscargodriver.ui.activity.entry.item

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.LetterOfCommitmentModel

/**
 * @description：承诺书adapter
 */
class LetterOfCommitmentAdapter : BaseQuickAdapter<LetterOfCommitmentModel, BaseViewHolder>(R.layout.item_document) {

    override fun convert(holder: BaseViewHolder, item: LetterOfCommitmentModel) {
        // Only "pdf" gets the PDF icon. "doc", "docx" and every other type, including a null type,
        // get the Word icon.
        val imgId = when(item.file_type) {
            "pdf"-> {
                R.mipmap.ic_pdf
            }
            "docx","doc"-> {
                R.mipmap.ic_word
            }
            else ->{
                R.mipmap.ic_word
            }
        }

        holder.setImageResource(R.id.iv_image, imgId)
            .setText(R.id.tv_name, item.file_name)

        // The label is shown or hidden explicitly in every case, because a recycled holder may
        // keep the visibility from an earlier row. A staff_is_sign value other than 1 counts as
        // unsigned and is shown in red.
        if (item.file_need_sign == 1){
            /**已经签字*/
            if (item.staff_is_sign == 1){
                holder.setText(R.id.tv_sign,"已签字")
                    .setTextColorRes(R.id.tv_sign, R.color.c_999999)
                    .setGone(R.id.tv_sign, false)
            }else{
                holder.setText(R.id.tv_sign,"未签字")
                    .setTextColorRes(R.id.tv_sign, R.color.color_FF3E2E)
                    .setGone(R.id.tv_sign, false)
            }
        }else{
            holder.setGone(R.id.tv_sign, true)
        }


    }
}
