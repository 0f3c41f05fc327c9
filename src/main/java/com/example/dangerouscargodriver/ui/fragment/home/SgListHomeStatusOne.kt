package com.example.dangerouscargodriver.ui.fragment.home

import com.angcyo.dsladapter.DslAdapter

object SgListHomeStatusOne : (DslAdapter) -> Unit {
    override fun invoke(render: DslAdapter){
        // Render callback that puts the given adapter into status 1.
        render.setAdapterStatus(1)
    }
}
