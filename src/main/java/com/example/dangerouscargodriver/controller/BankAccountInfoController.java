/*
 * Caches the current user's bound bank account in a process-wide singleton. updateBindingInfo
 * checks the login state through AuthController, posts an empty JSON body to the bank-account
 * endpoint, and stores the result when the reply arrives. getBindingInfo only reads what the last
 * successful refresh left, so a read right after a refresh may still see the previous value.
 */
package com.example.dangerouscargodriver.controller;

import android.text.TextUtils;

import com.example.dangerouscargodriver.BaseApplication;
import com.example.dangerouscargodriver.base.httputils.HttpClient;
import com.example.dangerouscargodriver.bean.BankAccount;
import com.example.dangerouscargodriver.entry.controller.AuthController;
import com.example.dangerouscargodriver.net.Api;
import com.example.dangerouscargodriver.net.MyCallBack;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 当前用户绑定的银行账户：登录后、银行卡有变化后 updateBindingInfo 从接口取一次，保存在这里
 */
public class BankAccountInfoController {

    private static BankAccountInfoController sInstance;

    //最近一次取到的绑定信息；没有取到或没有绑定时为 null
    private BankAccount mBindingInfo;

    /**
     * Creates the single instance lazily; synchronized so that two threads cannot each create one.
     */
    public static synchronized BankAccountInfoController Instance() {
        if (sInstance == null) {
            sInstance = new BankAccountInfoController();
        }
        return sInstance;
    }

    private BankAccountInfoController() {
    }

    /**
     * 刷新绑定信息。未登录时清空；请求失败时保留原来的信息，不提示（后台刷新，没有页面在等它）
     */
    public void updateBindingInfo() {
        if (!AuthController.Instance().checkLogin()) {
            mBindingInfo = null;
            return;
        }
        // The endpoint takes no fields, so an empty JSON object is sent.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{}");
        HttpClient.request(Api.getApiService().getBankAccount(body), new MyCallBack<BankAccount>(BaseApplication.getAppContext()) {
            @Override
            public void onSuccess(BankAccount result) {
                // 没有卡号就是没有绑定
                mBindingInfo = result != null && !TextUtils.isEmpty(result.getCard_num()) ? result : null;
            }

            // Failures are ignored, which also suppresses MyCallBack's default error toast and
            // keeps the cached account.
            @Override
            public void onFail(String errorCode, String errorMsg) {
            }
        });
    }

    /**
     * 绑定的银行账户，没有绑定时为 null
     */
    public BankAccount getBindingInfo() {
        return mBindingInfo;
    }
}
