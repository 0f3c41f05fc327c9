package com.example.dangerouscargodriver.ui.fragment.home

import com.angcyo.dsladapter.DslAdapter

object SgListHomeStatusZero : (DslAdapter) -> Unit {
    override fun invoke(render: DslAdapter){
        // Render callback that puts the given adapter into status 0.
        render.setAdapterStatus(0)
    }
}
