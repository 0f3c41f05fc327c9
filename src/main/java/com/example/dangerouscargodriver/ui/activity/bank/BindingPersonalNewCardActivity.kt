package com.example.dangerouscargodriver.ui.activity.bank

import com.example.dangerouscargodriver.databinding.ActivityBindingNewCardBinding
import com.example.dangerouscargodriver.viewmodel.BindingNewCardViewModel

/**
 * 绑定个人银行卡（对私）
 */
class BindingPersonalNewCardActivity : BindingNewCardActivity<ActivityBindingNewCardBinding, BindingNewCardViewModel>(false)
