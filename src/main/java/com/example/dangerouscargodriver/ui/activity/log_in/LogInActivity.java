/*
 * Entry screen for signing in with WeChat or by phone, both gated on accepting the service and
 * privacy terms. Acceptance lives in the shared mLogInStatusEvent LiveData and is mirrored into
 * mProtocolChecked by an observer. The WeChat path sends a SendAuth request through IWXAPI. The
 * authorization code then arrives as a sticky WXEventBean on EventBus and is posted to the login
 * endpoint. onHttpResponse either stores the token and moves on into the app, or, for status
 * 10006, passes the bind_sign to BindingPhoneActivity.
 */
package com.example.dangerouscargodriver.ui.activity.log_in;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.talmedex.netmanager.Http.IHttpRequest;
import com.talmedex.style.citylist.Toast.ToastUtils;
import com.drake.statusbar.StatusBarKt;
import com.example.dangerouscargodriver.BaseApplication;
import com.example.dangerouscargodriver.R;
import com.example.dangerouscargodriver.bean.LogInInfo;
import com.example.dangerouscargodriver.bean.WXEventBean;
import com.example.dangerouscargodriver.bean.module.ResponseInfo;
import com.example.dangerouscargodriver.controller.BankAccountInfoController;
import com.example.dangerouscargodriver.controller.UserInfoController;
import com.example.dangerouscargodriver.entry.controller.AuthController;
import com.example.dangerouscargodriver.param.RemoteAPI;
import com.example.dangerouscargodriver.param.RemoteAPICmd;
import com.example.dangerouscargodriver.ui.MainActivity;
import com.example.dangerouscargodriver.ui.activity.HttpRequestActivity;
import com.example.dangerouscargodriver.ui.dialog.PrivateLoginDialog;
import com.example.dangerouscargodriver.utils.TextUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

//登录
public class LogInActivity extends HttpRequestActivity implements View.OnClickListener{
    ImageButton ibBack;
    TextView headTitle;
    RelativeLayout rlHead;
    LinearLayout linWeixin;
    LinearLayout linPhone;
    TextView tvProtocol;
    ImageView ivBg;
    /**
     * Static, so the instance outlives this activity. It is replaced with a new one each time a
     * WeChat login starts from onClick.
     */
    public static IWXAPI mApi;
    /**
     * Starts false and is overwritten by the LiveData observer in onCreate and by the checkbox
     * callbacks. onClick reads it to decide whether PrivateLoginDialog must be shown first.
     */
    private boolean mProtocolChecked = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initHttpComponent(LogInActivity.class);
        setContentView(R.layout.activity_log_in);

        ibBack = findViewById(R.id.ib_back);
        headTitle = findViewById(R.id.head_title);
        rlHead = findViewById(R.id.rl_head);
        linWeixin = findViewById(R.id.linWeixin);
        linPhone = findViewById(R.id.linPhone);
        tvProtocol = findViewById(R.id.tv_protocol);
        ivBg = findViewById(R.id.iv_bg);

        initListener();
        StatusBarKt.immersive(this, 0, true);
        headTitle.setText("");
        ibBack.setVisibility(View.GONE);
        // Registering here means a sticky WXEventBean posted before this point is delivered to
        // onEvent right away. onDestroy undoes the registration.
        EventBus.getDefault().register(this);
        initTextView();
        tvProtocol.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);

        // LiveData delivers its current value once this activity is started, and every later
        // change after that. Both the flag and the rebuilt protocol text therefore follow the
        // shared acceptance state.
        BaseApplication.eventViewModelInstance.getMLogInStatusEvent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mProtocolChecked = aBoolean;
                initTextView();
            }
        });
        // Another screen setting refresh data, such as a successful login or phone binding, closes
        // this one as well.
        BaseApplication.eventViewModelInstance.getRefreshData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                finish();
            }
        });
    }

    /**
     * Rebuilds the protocol line on tvProtocol: the string resource with two tappable titles in
     * the highlight color, plus a checkbox whose initial state is the current LiveData value. The
     * checkbox callbacks set the flag at once and post the new value. That posted change comes
     * back through the onCreate observer, which calls this method again to redraw.
     */
    void initTextView(){
        TextUtils
                .getBuilder()
                .click(getResources().getString(R.string.log),getResources().getColor(R.color.color_FFA700), new TextUtils.OnClickListener() {
                    @Override
                    public void onClick(int i) {
                        // The index picks the tapped title. Both cases open ShowHtmlActivity and
                        // differ only in the type extra, "2" or "1".
                        switch (i){
                            case 0:{
                                //跳转到服务协议
                                Intent intentXY = new Intent(LogInActivity.this,ShowHtmlActivity.class);
                                intentXY.putExtra("type", "2");
                                startActivity(intentXY);
                                break;
                            }
                            case 1:{
                                //跳转到隐私协议
                                Intent intentXY = new Intent(LogInActivity.this,ShowHtmlActivity.class);
                                intentXY.putExtra("type", "1");
                                startActivity(intentXY);
                                break;
                            }
                        }
                    }
                },BaseApplication.eventViewModelInstance.getMLogInStatusEvent().getValue(),"《危司机用户服务协议》","《危司机隐私政策》")
                .checkBox(this,tvProtocol, new TextUtils.OnImageClickListener() {
                    @Override
                    public void onChecked() {
                        mProtocolChecked = true;
                        BaseApplication.eventViewModelInstance.getMLogInStatusEvent().postValue(true);
                    }

                    @Override
                    public void onUnChecked() {
                        mProtocolChecked = false;
                        BaseApplication.eventViewModelInstance.getMLogInStatusEvent().postValue(false);
                    }
                })
                .clickInto(tvProtocol);
    }

    @Override
    protected void initListener() {
        setOnClick(ibBack,linWeixin,linPhone);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back:{
                finish();
                break;
            }
            // If the terms are not yet accepted, PrivateLoginDialog is shown, and its callback
            // marks them accepted with setValue before starting the WeChat login. Once accepted,
            // the login starts directly. Both branches create and register a fresh IWXAPI with the
            // app id before calling WXLogin, which does nothing while mApi is null.
            case R.id.linWeixin:{
                if (!mProtocolChecked){
                    PrivateLoginDialog privateLoginDialog = new PrivateLoginDialog(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            BaseApplication.eventViewModelInstance.getMLogInStatusEvent().setValue(true);
                            mApi = WXAPIFactory.createWXAPI(LogInActivity.this, RemoteAPICmd.WXAPPID, true);
                            mApi.registerApp(RemoteAPICmd.WXAPPID);
                            //微信登录
                            WXLogin();
                            return null;
                        }
                    });
                    privateLoginDialog.show(getSupportFragmentManager(),"");
                }else {
                    mApi = WXAPIFactory.createWXAPI(this, RemoteAPICmd.WXAPPID, true);
                    mApi.registerApp(RemoteAPICmd.WXAPPID);
                    WXLogin();
                }
                break;
            }
            case R.id.linPhone:{
                // Same gate as the WeChat case. The early return skips the direct start below, so
                // the phone screen opens only from the dialog callback.
                if (!mProtocolChecked){
                    PrivateLoginDialog privateLoginDialog = new PrivateLoginDialog(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            BaseApplication.eventViewModelInstance.getMLogInStatusEvent().setValue(true);
                            //跳转
                            Intent intent = new Intent(LogInActivity.this, PhoneLogInActivity.class);
                            startActivity(intent);
                            return null;
                        }
                    });
                    privateLoginDialog.show(getSupportFragmentManager(),"");
                    return;
                }
                Intent intent = new Intent(LogInActivity.this,PhoneLogInActivity.class);
                startActivity(intent);
                break;
            }
        }
    }
    /**
     * Asks the installed WeChat app for authorization with the snsapi_userinfo scope, sending the
     * fixed state string with the request. When WeChat is not installed, only a toast is shown.
     */
    private void WXLogin() {
        if (mApi != null) {
            if (!mApi.isWXAppInstalled()) {
                ToastUtils.showLongToast(LogInActivity.this, "您的设备未安装微信客户端");

            } else {
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo";
                mApi.sendReq(req);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Receives the authorization code posted after WeChat returns and sends it to the server as
     * wx_code. Sticky delivery covers events posted before registration. The event is removed once
     * handled: a WeChat code is good for one sign-in.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onEvent(WXEventBean object) {
        EventBus.getDefault().removeStickyEvent(object);
        String code = object.getCode();
        HashMap<String, String> params = new HashMap<>();
        params.put("wx_code", code);
        // The reply is routed to onHttpResponse under the REQUEST_LOGIN action id.
        sendHttpRequest(IHttpRequest.RequestMethod.POST_METHOD,
                RemoteAPI.REQUEST_LOGIN, null, params, RemoteAPICmd.REQUEST_LOGIN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering WeChat codes to a destroyed instance.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles only the REQUEST_LOGIN reply, reading status and new_token through ResponseInfo and
     * the data object through LogInInfo. Status 1 completes sign-in and status 10006 leads to
     * phone binding; any other status leaves the screen as it is. A reply without a data object
     * throws JSONException, which is caught and printed.
     */
    @Override
    protected void onHttpResponse(int actionId, String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            Gson gson = new Gson();
            dismissLoadingDialog();
            if (actionId == RemoteAPICmd.REQUEST_LOGIN) {
                ResponseInfo responseInfo = gson.fromJson(result, ResponseInfo.class);
                if (null != responseInfo && responseInfo.getStatus() == 1) {
                    if (responseInfo.getNew_token() != null && !responseInfo.getNew_token().equals("")) {
                        AuthController.Instance().setToken(responseInfo.getNew_token());
                    }
                    LogInInfo logInInfo = gson.fromJson(jsonObject.getJSONObject("data").toString(),LogInInfo.class);
                    // The data token is set after new_token, so when both exist AuthController
                    // ends up with the data token. User and bank account info are then refreshed
                    // for the new session.
                    AuthController.Instance().setToken(logInInfo.getToken());
                    //刷新用户信息
                    UserInfoController.INSTANCE.updateUserInfo();
                    //刷新银行卡信息
                    BankAccountInfoController.Instance().updateBindingInfo();
                    // When activityInTask() is true, the refresh LiveData is set and this screen
                    // closes, returning to the screen below. Otherwise MainActivity starts with
                    // NEW_TASK and CLEAR_TASK, which removes every activity left in the task, this
                    // one included.
                    if (activityInTask()){
                        BaseApplication.eventViewModelInstance.getRefreshData().setValue("");
                        finish();
                    }else {
                        Intent intent = new Intent(LogInActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }

                } else if (null != responseInfo && responseInfo.getStatus() == 10006) {
                    LogInInfo logInInfo = gson.fromJson(jsonObject.getJSONObject("data").toString(),LogInInfo.class);
                    // BindingPhoneActivity opens only when data carries a bind_sign, which that
                    // screen sends back with the phone and SMS code. Finishing here takes the
                    // login screen out of the back stack. Without a bind_sign, nothing visible
                    // happens.
                    if (logInInfo.getBind_sign() != null) {
                        Intent intent = new Intent(LogInActivity.this, BindingPhoneActivity.class);
                        intent.putExtra("bind_sign", logInInfo.getBind_sign());
                        startActivity(intent);
                        finish();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHttpErrorResponse(int actionId, String rawData) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
