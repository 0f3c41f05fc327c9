package com.example.dangerouscargodriver.ui.fragment.home

import com.angcyo.dsladapter.DslAdapter

internal object SgListHomeStatusOneCopy : (DslAdapter) -> Unit {
    override fun invoke(render: DslAdapter){
        // Render callback that also puts the given adapter into status 1.
        render.setAdapterStatus(1)
    }
}
