/*
 * Shows the user's bound bank card and runs every card action from one screen. Each onResume
 * fetches the account, and onHttpResponse, switching on the request code, fills either the card
 * layout or the empty layout and sets mCardInfo. The main button's click handler reads mCardInfo
 * to choose between changing the card, a code-based security check, or starting a new binding.
 * Cancelling the card is a chain: a pre-check request, a confirmation popup, a code dialog that
 * asks for an SMS code, then the cancel request, whose success closes the screen. The verify and
 * cancel dialogs read the phone number from mBankAccount, so the account must have loaded before
 * they open.
 */
package com.example.dangerouscargodriver.ui.activity.bank;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.talmedex.netmanager.Http.IHttpRequest;
import com.talmedex.style.citylist.Toast.ToastUtils;
import com.example.dangerouscargodriver.BaseApplication;
import com.example.dangerouscargodriver.R;
import com.example.dangerouscargodriver.bean.BankAccount;
import com.example.dangerouscargodriver.bean.UserInfo;
import com.example.dangerouscargodriver.bean.VerifyFreeInfo;
import com.example.dangerouscargodriver.bean.module.ResponseInfo;
import com.example.dangerouscargodriver.controller.BankAccountInfoController;
import com.example.dangerouscargodriver.controller.UserInfoController;
import com.example.dangerouscargodriver.entry.controller.AuthController;
import com.example.dangerouscargodriver.param.RemoteAPI;
import com.example.dangerouscargodriver.param.RemoteAPICmd;
import com.example.dangerouscargodriver.ui.activity.HttpRequestActivity;
import com.example.dangerouscargodriver.ui.activity.real.AuthenticationRealNameActivity;
import com.example.dangerouscargodriver.utils.UItils;
import com.example.dangerouscargodriver.view.TipPopupTitleNewWindow;
import com.example.dangerouscargodriver.view.VerifyFreeDialog;
import com.google.gson.Gson;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的银行卡
 */
public class BankAccountActivity extends HttpRequestActivity implements View.OnClickListener {
    /**
     * Header views, all bound in onCreate after setContentView; they are null before that point.
     */
    ImageButton ibBack;
    TextView headTitle;
    RelativeLayout rlHead;

    /**
     * bankNo is the empty-state block and bankYes the card block, and exactly one of them is
     * visible at a time. btnChangeCardInfo is the one action button whose label and behaviour
     * change with mCardInfo.
     */
    LinearLayout bankNo;
    TextView tvBankName;
    TextView tvName;
    TextView tvCardNo;
    TextView btnCancellationCardInfo;
    TextView btnChangeCardInfo;
    ConstraintLayout bankYes;
    /**
     * Built and shown by showAlertDialog; the click listeners there dismiss it.
     */
    private AlertDialog mDialog = null;
    /**
     * Null until the first successful account response, then replaced by each later one. The click
     * handler and the verify and cancel dialogs read its phone number and account type.
     */
    private BankAccount mBankAccount;
    /**
     * Shared with the anonymous listeners in showCancellationDialog, which dismiss it; each call
     * replaces it with a new popup.
     */
    private PopupWindow ePopupWindow;
    /**
     * Created on the first click that finds no real name, then reused, so its confirm action is
     * built only once.
     */
    TipPopupTitleNewWindow mTipPopupTitleNewWindow;
    /**
     * Stays "" until a response sets it. An empty value falls through to the same final branch of
     * onClick as "1", starting a new binding.
     */
    private String mCardInfo = "";  //0-有卡可变更，1-无卡可添加，2-有卡可安全验证

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base setup runs first. The views are bound after setContentView, and initListener
        // runs after binding because setOnClick needs non-null views.
        super.onCreate(savedInstanceState);
        super.initHttpComponent(BankAccountActivity.class);
        setContentView(R.layout.activity_bank_account);
        ibBack = findViewById(R.id.ib_back);
        headTitle = findViewById(R.id.head_title);
        rlHead = findViewById(R.id.rl_head);

        bankNo = findViewById(R.id.bankNo);
        tvBankName = findViewById(R.id.tvBankName);
        tvName = findViewById(R.id.tvName);
        tvCardNo = findViewById(R.id.tvCardNo);
        bankYes = findViewById(R.id.bankYes);
        btnCancellationCardInfo = findViewById(R.id.btn_cancellation_card_info);
        btnChangeCardInfo = findViewById(R.id.btn_change_card_info);

        initListener();
        headTitle.setText("我的银行卡");
        /**
         * 监听全局事件总线
         */
        BaseApplication.eventViewModelInstance.getNamedCloseActivity().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String string) {
                if (string.equals("BankSelectionTypeActivity")) {
                    finish();
                }
            }
        });


    }


    /**
     * The account is reloaded on every resume, not only in onCreate. That way, returning from a
     * binding, real-name or verification screen shows the new card state without any result
     * callback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestBankAccountInfo();
    }

    /**
     * 添加银行卡布局
     */
    private void addCardInfoLayoutView() {
        // Hides the empty state before the buttons are set. When verify_free is null, the buttons
        // and mCardInfo keep whatever values they had before.
        bankNo.setVisibility(View.GONE);
        bankYes.setVisibility(View.VISIBLE);

        if (mBankAccount.getVerify_free() != null) {
            // A verify_free value of "1" turns the action button into a security check (state "2")
            // and hides cancellation. Any other non-null value allows both change and cancellation
            // (state "0").
            if (mBankAccount.getVerify_free().equals("1")) {
                btnCancellationCardInfo.setVisibility(View.GONE);
                btnChangeCardInfo.setText("安全验证");
                mCardInfo = "2";
            } else {
                btnCancellationCardInfo.setVisibility(View.VISIBLE);
                btnChangeCardInfo.setText("变更银行卡");
                mCardInfo = "0";
            }
        }

    }

    /**
     * 空卡布局
     */
    private void addEmptyCardLayoutView() {
        // The empty state shows only a bind button, and state "1" sends its click to the
        // new-binding branch of onClick.
        bankNo.setVisibility(View.VISIBLE);
        bankYes.setVisibility(View.GONE);
        btnCancellationCardInfo.setVisibility(View.GONE);
        btnChangeCardInfo.setText("绑定银行卡");
        mCardInfo = "1";
    }

    /**
     * 刷新UI
     */
    private void refreshCardInfoView() {
        // Each field falls back to "---" when it is null or empty, so the card layout never shows
        // a blank line.
        if (mBankAccount.getBank_name() != null && !mBankAccount.getBank_name().equals("")) {
            tvBankName.setText(mBankAccount.getBank_name());
        } else {
            tvBankName.setText("---");
        }
        if (mBankAccount.getCard_num() != null && !mBankAccount.getCard_num().equals("")) {
            tvCardNo.setText(mBankAccount.getCard_num());
        } else {
            tvCardNo.setText("---");
        }
        if (mBankAccount.getCard_name() != null && !mBankAccount.getCard_name().equals("")) {
            if (!TextUtils.isEmpty(mBankAccount.getCard_name())) {
                // Masks only the first character of the holder name and keeps the rest. For
                // example, "abc" has length 3, so i=0 adds "*" and i=1..2 add "b" and "c", giving
                // "*bc". A one-character name becomes "*".
                int len = mBankAccount.getCard_name().length();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < len; i++) {
                    if (i > 0) {
                        sb.append(mBankAccount.getCard_name().charAt(i));
                    } else {
                        sb.append("*");
                    }
                }
                tvName.setText(sb.toString());
            }
        } else {
            tvName.setText("---");
        }
    }

    @Override
    protected void initListener() {
        // These three views share this activity's onClick, which tells them apart by view id.
        setOnClick(ibBack, btnChangeCardInfo, btnCancellationCardInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_cancellation_card_info:
                cancellationCardInfo();
                break;
            case R.id.btn_change_card_info:
                // Binding or changing a card needs a real name first. When dlcTextUtils.isEmpty
                // reports it empty, the popup offers the real-name screen, and the "ShutDown"
                // extra is passed to it.
                if (dlcTextUtils.isEmpty(UserInfoController.INSTANCE.getUserInfo().getBaseInfo().getRealName())) {
                    if (mTipPopupTitleNewWindow == null) {
                        mTipPopupTitleNewWindow = new TipPopupTitleNewWindow(BankAccountActivity.this, "提示", "请先完成实名认证", new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                Intent intent = new Intent(BankAccountActivity.this, AuthenticationRealNameActivity.class);
                                intent.putExtra("ShutDown", true);
                                startActivity(intent);
                                return null;
                            }
                        }, "去认证", "取消");
                    }
                    mTipPopupTitleNewWindow.showPopupWindow();
                }else {
                    // State "0" opens the binding screen that matches the current account type and
                    // passes the account as the "account" extra. Any account type other than "1"
                    // or "2" does nothing.
                    if (mCardInfo.equals("0")) {
                        if (mBankAccount != null) {
                            if (mBankAccount.getBank_acct_type().equals("2")) { //对私，绑定个人
                                Intent intent = new Intent(this, BindingPersonalNewCardActivity.class);
                                intent.putExtra("account", mBankAccount);
                                startActivity(intent);
                            } else if (mBankAccount.getBank_acct_type().equals("1")) { //对公，绑定公司
                                Intent intent = new Intent(this, BindingNewOfficialCardActivity.class);
                                intent.putExtra("account", mBankAccount);
                                startActivity(intent);
                            }
                        }
                    } else if (mCardInfo.equals("2")) {
                        // Masks the phone number for display. Characters 0–2 and 7–10 are kept and
                        // "****" replaces 3–6, so an 11-character number d0…d10 shows as
                        // d0d1d2****d7d8d9d10. The number must have at least 11 characters or
                        // substring throws.
                        String phoneTmp = mBankAccount.getTel_no().substring(0, 3) + "****" +
                                mBankAccount.getTel_no().substring(7, 11);
                        // Passing "1" and style 1 configures this dialog for the security check.
                        // The cancellation dialog uses the same class with "".
                        VerifyFreeDialog alertDialogNet = new VerifyFreeDialog(BankAccountActivity.this, phoneTmp, "1");
                        alertDialogNet.setStyle(1);
                        alertDialogNet.setClickListener(new VerifyFreeDialog.AlertDialogBtnClickListener() {
                            @Override
                            public void clickPositive(String code) {
                                // An empty code sends nothing and gives no message. A non-empty
                                // one is posted, and a success reloads the account.
                                if (code != null && !code.equals("")) {
                                    //校验验证码
                                    executeCardVerifyFree(code);
                                }
                            }

                            @Override
                            public void clickNegative() {
                                ToastUtils.showLongToast(getBaseContext(), "绑定失败，请在我的银行卡页面继续完成绑定操作!");
                            }

                            @Override
                            public void clickGetCode() {
                                // Asks the server to send the code, and its response broadcasts
                                // the prompt text.
                                executeCardVerifyFreeGetCode();
                            }
                        });
                        alertDialogNet.showAlertDialog(true);
                    } else {
                        // With no card (state "1" or still ""), users whose role id is 31, 32 or
                        // 138 go to the account-type selection screen. Every other role goes
                        // straight to personal card binding.
                        if (UserInfoController.INSTANCE.getUserInfo().getRoleInfo().getRoleId().equals("31") ||
                                UserInfoController.INSTANCE.getUserInfo().getRoleInfo().getRoleId().equals("32") ||
                                UserInfoController.INSTANCE.getUserInfo().getRoleInfo().getRoleId().equals("138")) {
                            Intent intent = new Intent(BankAccountActivity.this, BankSelectionTypeActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(BankAccountActivity.this, BindingPersonalNewCardActivity.class);
                            startActivity(intent);
                        }
                    }

                }
                break;
        }
    }

    /**
     * 安全验证码校验
     */
    private void executeCardVerifyFree(String code) {
        // The token is sent as a request parameter and the code in the body. The result comes back
        // to onHttpResponse under REQUEST_V4_VERIFY_FREE.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", AuthController.Instance().getToken());
        HashMap<String, String> bodys = new HashMap<>();
        bodys.put("code", code);
        sendHttpRequest(IHttpRequest.RequestMethod.POST_METHOD, RemoteAPI.REQUEST_V4_VERIFY_FREE, params, bodys, RemoteAPICmd.REQUEST_V4_VERIFY_FREE);
    }

    /**
     * 获取安全验证的验证码
     */
    private void executeCardVerifyFreeGetCode() {
        // No body is sent, and the response also carries a value that is shown to the user next to
        // the masked phone number.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", AuthController.Instance().getToken());
        sendHttpRequest(IHttpRequest.RequestMethod.POST_METHOD, RemoteAPI.REQUEST_V4_VERIFY_FREE_GET_CODE, params, null, RemoteAPICmd.REQUEST_V4_VERIFY_FREE_GET_CODE);
    }


    /**
     * 获取注销验证码
     */
    private void executeGetTxVerifyCode() {
        // Requests the SMS code needed by deleteBankAccount. Its response only shows a toast and
        // does not change the dialog.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", AuthController.Instance().getToken());
        sendHttpRequest(IHttpRequest.RequestMethod.POST_METHOD, RemoteAPI.REQUEST_V4_PAY_MSG_ACCTCANCEL, params, null, RemoteAPICmd.REQUEST_V4_PAY_MSG_ACCTCANCEL);
    }

    /**
     * 注销银行账号
     */
    private void deleteBankAccount(String code) {
        // The last step of cancellation. The caller has already shown the loading dialog, and the
        // response handler dismisses it.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", AuthController.Instance().getToken());
        HashMap<String, String> bodys = new HashMap<>();
        bodys.put("code", code);
        sendHttpRequest(IHttpRequest.RequestMethod.POST_METHOD, RemoteAPI.REQUEST_V4_ACC_CANCELBANKACCOUNT, params, bodys, RemoteAPICmd.REQUEST_V4_ACC_CANCELBANKACCOUNT);
    }

    //获取银行卡信息
    private void requestBankAccountInfo() {
        // Every card-state change reloads through here. The response decides between the card and
        // empty layouts.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", AuthController.Instance().getToken());
        sendHttpRequest(IHttpRequest.RequestMethod.POST_METHOD, RemoteAPI.REQUEST_V4_USER_GET_BANK_ACCOUNT,
                params, null, RemoteAPICmd.REQUEST_V4_USER_GET_BANK_ACCOUNT);
    }

    //注销银行卡申请
    void cancellationCardInfo() {
        // The loading dialog stays up until the pre-check response arrives. Only that handler
        // dismisses it, when the parsed response is non-null.
        showLoadingDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", AuthController.Instance().getToken());
        sendHttpRequest(IHttpRequest.RequestMethod.POST_METHOD, RemoteAPI.REQUEST_V4_ACC_TCANCEL_VERIFY,
                params, null, RemoteAPICmd.REQUEST_V4_ACC_TCANCEL_VERIFY);
    }

    @Override
    protected void onHttpResponse(int responseCode, String jsonArray) {
        try {
            // Parsed once as a JSONObject for raw fields such as "data" and "message", and
            // separately by Gson into ResponseInfo for the status. A body that is not valid JSON
            // jumps to the catch and leaves the screen unchanged.
            JSONObject jsonObject = new JSONObject(jsonArray);
            Gson gson = new Gson();
            if (responseCode == RemoteAPICmd.REQUEST_V4_USER_GET_BANK_ACCOUNT) { //我的银行卡
                ResponseInfo responseInfo = gson.fromJson(jsonArray, ResponseInfo.class);
                // A status other than 1 leaves the current layout and mCardInfo untouched.
                if (responseInfo != null && responseInfo.getStatus() == 1) {
                    String str = jsonObject.getString("data");
                    mBankAccount = gson.fromJson(str, BankAccount.class);
                    // A null card number counts as having no card, even when the account object
                    // itself parses.
                    if (mBankAccount != null && mBankAccount.getCard_num() != null) {
                        addCardInfoLayoutView();
                        refreshCardInfoView();
                        // Also refreshes the shared binding info held by
                        // BankAccountInfoController, so other screens see the new card.
                        BankAccountInfoController.Instance().updateBindingInfo();
                    } else {
                        addEmptyCardLayoutView();
                    }
                }
            } else if (responseCode == RemoteAPICmd.REQUEST_V4_ACC_CANCELBANKACCOUNT) { //注销银行账号
                ResponseInfo responseVerify = gson.fromJson(jsonArray, ResponseInfo.class);
                // The dialog is dismissed before the status check so it closes on both outcomes.
                // The server message is shown either way, and only a success finishes the screen.
                dismissLoadingDialog();
                if (responseVerify != null && responseVerify.getStatus() == 1) {
                    ToastUtils.showLongToast(BankAccountActivity.this, jsonObject.getString("message"));
                    finish();
                } else {
                    ToastUtils.showLongToast(BankAccountActivity.this, jsonObject.getString("message"));
                }
            } else if (responseCode == RemoteAPICmd.REQUEST_V4_VERIFY_FREE) { //安全验证
                ResponseInfo responseBankAccount = gson.fromJson(jsonArray, ResponseInfo.class);
                if (responseBankAccount != null && responseBankAccount.getStatus() == 1) {
                    // After a successful check, reloading the account brings back the card state,
                    // which usually changes mCardInfo from "2" to "0".
                    requestBankAccountInfo();
                    BankAccountInfoController.Instance().updateBindingInfo();
                } else {
                    UItils.showToastSafeNew(this, responseBankAccount.getMessage());
                }
            } else if (responseCode == RemoteAPICmd.REQUEST_V4_VERIFY_FREE_GET_CODE) { //安全验证获取验证码
                ResponseInfo responseBankAccount = gson.fromJson(jsonArray, ResponseInfo.class);
                if (responseBankAccount != null && responseBankAccount.getStatus() == 1) {
                    String str = jsonObject.getString("data");
                    VerifyFreeInfo verifyFreeInfo = gson.fromJson(str, VerifyFreeInfo.class);
                    if (verifyFreeInfo != null && verifyFreeInfo.getValNum() != null) {
                        ToastUtils.showLongToast(getBaseContext(), "验证码已发送！");
                        // Builds the prompt from a different mask than the dialog's: characters
                        // 0–3 and 8–10 are kept around "****". For d0…d10 this gives "d0d1d2d3****
                        // d8d9d10", followed by the returned value.
                        String body = "请输入"
                                + mBankAccount.getTel_no().substring(0, 4)
                                + "****"
                                + " "
                                + mBankAccount.getTel_no().substring(8, 11)
                                + " "
                                + "接收的短信验证码(识别码" + verifyFreeInfo.getValNum() + ")";

                        // The prompt is broadcast with action "meta" and extra "content", not
                        // shown directly. A receiver registered for that action is expected to
                        // display it.
                        Intent intent1 = new Intent();
                        intent1.setAction("meta");
                        intent1.putExtra("content", body);
                        sendBroadcast(intent1);
                    }
                } else {
                    UItils.showToastSafeNew(this, responseBankAccount.getMessage());
                }
            } else if (responseCode == RemoteAPICmd.REQUEST_V4_ACC_TCANCEL_VERIFY) {//注销银行卡
                ResponseInfo responseInfo = gson.fromJson(jsonArray, ResponseInfo.class);
                if (responseInfo != null) {
                    dismissLoadingDialog();
                    // Status 1 opens the cancellation confirmation with type "2". Statuses 40001
                    // and 40002 show the server message, and any other status only closes the
                    // loading dialog.
                    if (responseInfo.getStatus() == 1) {//成功
                        showCancellationDialog(BankAccountActivity.this, "确定要注销钱包", "取消", "注销", "2");
                    } else if (responseInfo.getStatus() == 40001) {
                        ToastUtils.showLongToast(BankAccountActivity.this, responseInfo.getMessage());
                    } else if (responseInfo.getStatus() == 40002) {
                        ToastUtils.showLongToast(BankAccountActivity.this, responseInfo.getMessage());
                    }
                }
            } else if (responseCode == RemoteAPICmd.REQUEST_V4_PAY_MSG_ACCTCANCEL) { //销户
                ResponseInfo responseBankAccount = gson.fromJson(jsonArray, ResponseInfo.class);
                // Only confirms that the code was sent. The code itself is entered in the dialog
                // opened by showCancellationDialog.
                if (responseBankAccount != null && responseBankAccount.getStatus() == 1) {
                    ToastUtils.showLongToast(getBaseContext(), "验证码已发送！");
                } else {
                    UItils.showToastSafeNew(this, responseBankAccount.getMessage());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * HTTP errors are ignored here, so the screen keeps its last state and no loading dialog is
     * closed by this path.
     */
    @Override
    protected void onHttpErrorResponse(int responseCode, String jsonArray) {
    }

    /**
     * 注销
     *
     * @param type        0-充值，1-提现，2-注销验证
     */
    public void showCancellationDialog(Activity activity, String title, String leftButton, String rightButton, String type) {
        // A full-screen, focusable popup. Its background drawable is set so that touches outside
        // it can close it.
        View v = LayoutInflater.from(this).inflate(R.layout.item_cancellation_card_info, null);
        ePopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ePopupWindow.setContentView(v);
        ePopupWindow.setClippingEnabled(false);
        ePopupWindow.setFocusable(true);
        ePopupWindow.setOutsideTouchable(true);
        ePopupWindow.update();
        ePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        TextView tvContent = v.findViewById(R.id.tvContent);
        tvContent.setText(title);
        TextView tvWithdrawal = v.findViewById(R.id.tvWithdrawal);
        tvWithdrawal.setText(rightButton);
        tvWithdrawal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed before any type-specific action, so for type "1" nothing
                // else happens.
                ePopupWindow.dismiss();
                if (type.equals("0")) {
                    Intent intent = new Intent(BankAccountActivity.this, MoneyTxActivity.class);
                    startActivity(intent);
                } else if (type.equals("1")) {
                    ePopupWindow.dismiss();
                } else if (type.equals("2")) {
                    // Uses the same 3-plus-4 phone mask as the security check, so mBankAccount
                    // must be loaded and its phone number must have at least 11 characters.
                    String phoneTmp = mBankAccount.getTel_no().substring(0, 3) + "****" +
                            mBankAccount.getTel_no().substring(7, 11);
                    VerifyFreeDialog alertDialogNet = new VerifyFreeDialog(BankAccountActivity.this, phoneTmp, "");
                    alertDialogNet.setStyle(1);
                    alertDialogNet.setClickListener(new VerifyFreeDialog.AlertDialogBtnClickListener() {
                        @Override
                        public void clickPositive(String code) {
                            // An empty code only shows a prompt. A non-empty one shows the loading
                            // dialog and posts the cancel request, whose success closes the
                            // screen.
                            if (code != null && !code.equals("")) {
                                showLoadingDialog();
                                deleteBankAccount(code);
                            } else {

                                ToastUtils.showLongToast(BankAccountActivity.this, "请输入验证码！");
                            }

                        }

                        @Override
                        public void clickNegative() {
                        }

                        @Override
                        public void clickGetCode() {
                            executeGetTxVerifyCode();
                        }
                    });
                    alertDialogNet.showAlertDialog(true);
                }


            }
        });
        TextView tvCancel = v.findViewById(R.id.tvCancel);
        tvCancel.setText(leftButton);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ePopupWindow.dismiss();
            }
        });
        // Type "1" shows just one full-width button, so it takes the drawable rounded on both
        // bottom corners. Otherwise the cancel button is shown and the right button takes the
        // right-corner drawable.
        if (type.equals("1"))//只显示提现按钮
        {
            tvCancel.setVisibility(View.GONE);
            tvWithdrawal.setBackgroundResource(R.drawable.bg_log_rounded_yellow_top_down_10);
        } else {
            tvCancel.setVisibility(View.VISIBLE);
            tvWithdrawal.setBackgroundResource(R.drawable.bg_log_rounded_yellow_right_down_10);
        }
        // A fresh copy of the activity layout is inflated only to anchor the popup, which is
        // centred with no offset.
        View rootView = LayoutInflater.from(BankAccountActivity.this).inflate(R.layout.activity_bank_account, null);
        ePopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }


    /**
     * 开户提示弹窗
     */
    public void showTipsDialog(UserInfo data) {
        View v = LayoutInflater.from(this).inflate(R.layout.item_tips_renzheng_shiming, null);
        // This local popup hides the field of the same name, so it does not replace the
        // cancellation popup the field refers to.
        final PopupWindow ePopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ePopupWindow.setContentView(v);
        ePopupWindow.setFocusable(true);
        ePopupWindow.setOutsideTouchable(true);
        ePopupWindow.setClippingEnabled(false);

        ImageView ivSettleIn = (ImageView) v.findViewById(R.id.ivSettleIn);
        TextView tvSettleIn = (TextView) v.findViewById(R.id.tvSettleIn);
        tvSettleIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        ImageView ivAuthentication = v.findViewById(R.id.ivAuthentication);
        TextView tvAuthentication = v.findViewById(R.id.tvAuthentication);
        tvAuthentication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        TextView tvCancel = v.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the cancel button closes this popup by click. Touching outside it also
                // closes it, because it is outside-touchable.
                ePopupWindow.dismiss();
            }
        });
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_bank_account, null);
        ePopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);


    }


    private void showAlertDialog() {

        // Lets the user choose between a corporate and a personal card binding. Each choice opens
        // its binding screen without an "account" extra and then closes the dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_choose_band_card_type_alert_dialog, null);

        TextView negative_btn = view.findViewById(R.id.alert_dialog_negative_text);
        TextView ck_item_card_official = view.findViewById(R.id.ck_item_card_official);
        TextView ck_item_card_personal = view.findViewById(R.id.ck_item_card_personal);

        ck_item_card_official.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(BankAccountActivity.this, BindingNewOfficialCardActivity.class);
                startActivity(intent);
                // mDialog is assigned before show, so it is set by the time any of these listeners
                // can run.
                mDialog.dismiss();
            }
        });
        ck_item_card_personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(BankAccountActivity.this, BindingPersonalNewCardActivity.class);
                startActivity(intent);
                mDialog.dismiss();

            }
        });

        negative_btn.setOnClickListener(view1 -> {
            mDialog.dismiss();
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(true);
        mDialog = builder.create();

        // The transparent window background lets the layout's own shape show through instead of
        // the default dialog frame.
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }


}
