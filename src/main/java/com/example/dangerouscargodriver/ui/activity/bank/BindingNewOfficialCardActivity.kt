package com.example.dangerouscargodriver.ui.activity.bank

import com.example.dangerouscargodriver.databinding.ActivityBindingNewCardBinding
import com.example.dangerouscargodriver.viewmodel.BindingNewCardViewModel

/**
 * 绑定对公（企业）银行卡
 */
class BindingNewOfficialCardActivity : BindingNewCardActivity<ActivityBindingNewCardBinding, BindingNewCardViewModel>(true)
