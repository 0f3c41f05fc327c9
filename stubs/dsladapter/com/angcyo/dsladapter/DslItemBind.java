/*
 * Stand-in for DslAdapter (JitPack-only, not served here): the bind hook of DslAdapterItem. It is
 * declared in Java so that the app's items may override it with `payloads: List<Any>` or
 * `List<Any?>`, as they do; by default it runs the item's itemBindOverride.
 */
package com.angcyo.dsladapter;

import java.util.List;

import kotlin.jvm.functions.Function4;

public abstract class DslItemBind {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onItemBind(DslViewHolder itemHolder, int itemPosition, DslAdapterItem adapterItem,
                           List<Object> payloads) {
        Function4 bind = ((DslAdapterItem) this).getItemBindOverride();
        if (bind != null) {
            bind.invoke(itemHolder, itemPosition, adapterItem, payloads);
        }
    }
}
