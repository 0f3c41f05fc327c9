/*
 * Binds a list of staff records to rows showing avatar, name, phone, role and a status label, and
 * passes taps to an optional Click. Status codes other than 1 to 4, null included, leave the label
 * empty. The list is read directly by position, so changes to it need a notify call from whoever
 * owns it.
 */
package com.example.dangerouscargodriver.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.StaffListBean

/**
 * 人员列表：头像、姓名、手机号、角色、状态。点一行回调人员 id 和角色类别
 */
class StaffListAdapter(
    private val context: Context,
    private val list: List<StaffListBean.StaffListDTO>,
    private val click: Click?
) : RecyclerView.Adapter<StaffListAdapter.StaffHolder>() {

    interface Click {
        fun onClick(view: View, position: Int, staffId: String, roleClass: String)
    }

    class StaffHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivHead: ImageView = itemView.findViewById(R.id.iv_head)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvPhone: TextView = itemView.findViewById(R.id.tv_phone)
        val tvRole: TextView = itemView.findViewById(R.id.tv_role)
        val tvStatus: TextView = itemView.findViewById(R.id.tv_status)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StaffHolder =
        StaffHolder(LayoutInflater.from(context).inflate(R.layout.item_staff_list, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: StaffHolder, position: Int) {
        val item = list[position]
        holder.tvName.text = item.staff_name
        holder.tvPhone.text = item.phone
        holder.tvRole.text = item.roleName
        //状态：1 审核中，2 未通过，3 空闲中，4 运输中
        holder.tvStatus.text = when (item.staffStatus) {
            "1" -> "审核中"
            "2" -> "未通过"
            "3" -> "空闲中"
            "4" -> "运输中"
            else -> ""
        }
        // The avatar is loaded by Glide from headPic, caching both source and decoded images on
        // disk.
        Glide.with(context)
            .load(item.headPic)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.ivHead)
        // The position is read at tap time, while the item is the one bound to this row. A null
        // staffId or roleClass is passed as an empty string, and with no Click a tap does nothing.
        holder.itemView.setOnClickListener {
            click?.onClick(it, holder.bindingAdapterPosition, item.staffId ?: "", item.roleClass ?: "")
        }
    }
}
