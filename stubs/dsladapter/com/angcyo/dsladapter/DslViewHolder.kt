/*
 * Stand-in for DslAdapter's DslViewHolder (DslAdapter is JitPack-only, not served here), written
 * from its callers: the holder of one item's view, with typed look-ups by id and the show/hide
 * and click helpers the items call.
 */
package com.angcyo.dsladapter

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class DslViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /** The item this holder was last bound to; [itemViewHolder] finds the holder through it. */
    internal var boundItem: DslAdapterItem? = null

    val context: Context get() = itemView.context

    /** The view with [id], or null; T may be nullable or not, as the caller casts or types it. */
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> v(id: Int): T = itemView.findViewById<View>(id) as T

    fun view(id: Int): View? = v(id)

    fun tv(id: Int): TextView? = v(id)

    fun et(id: Int): EditText? = v(id)

    fun img(id: Int): ImageView? = v(id)

    fun rv(id: Int): RecyclerView? = v(id)

    fun click(id: Int, listener: (View) -> Unit) {
        view(id)?.setOnClickListener(listener)
    }

    fun visible(id: Int) = view(id).visible()

    fun gone(id: Int) = view(id).gone()
}
