/*
 * Shows a fragment that only inflates ViewCustomEmptyBinding with a plain BaseViewModel; every
 * setup, data-loading and click hook is empty, so the layout stays static.
 */
package com.example.dangerouscargodriver.ui.fragment

import android.os.Bundle
import android.view.View
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.ViewCustomEmptyBinding

class EmptyFragment : BaseAmazingFragment<ViewCustomEmptyBinding, BaseViewModel>(ViewCustomEmptyBinding::inflate) {

    override fun initListener() {

    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun lazyLoadData() {
    }

    override fun onClick(v: View?) {
    }
}
