package com.example.dangerouscargodriver.controller;

import androidx.lifecycle.MutableLiveData;

/**
 * 银行卡（钱包）绑定信息：登录、绑卡、安全验证之后调用 updateBindingInfo()，
 * 通知关心绑定信息的页面重新向后台查询（bindingChanged 收到新的时间戳）。
 */
public class BankAccountInfoController {

    private static BankAccountInfoController sInstance;

    /**
     * 最近一次绑定信息变化的时间（毫秒）；观察它的页面据此重新加载银行卡
     */
    private final MutableLiveData<Long> bindingChanged = new MutableLiveData<>();

    public static synchronized BankAccountInfoController Instance() {
        if (sInstance == null) {
            sInstance = new BankAccountInfoController();
        }
        return sInstance;
    }

    private BankAccountInfoController() {
    }

    public MutableLiveData<Long> getBindingChanged() {
        return bindingChanged;
    }

    /**
     * 绑定信息可能已变：通知重新加载。可在任意线程调用
     */
    public void updateBindingInfo() {
        bindingChanged.postValue(System.currentTimeMillis());
    }
}
