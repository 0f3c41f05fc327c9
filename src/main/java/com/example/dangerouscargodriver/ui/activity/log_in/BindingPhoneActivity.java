/*
 * Binds a phone number to a WeChat sign-in that came back needing a phone. The user enters a phone
 * number and requests an SMS code through the API service. A 60-step countdown on the code button
 * blocks repeat requests while it runs. Submitting posts the bind_sign from the launching intent,
 * with the phone and code, through the base class's sendHttpRequest. The reply in onHttpResponse
 * stores the returned token, refreshes user info, and then either closes back to the waiting
 * screen or restarts the app at MainActivity.
 */
package com.example.dangerouscargodriver.ui.activity.log_in;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmedex.netmanager.Http.IHttpRequest;
import com.talmedex.style.citylist.Toast.ToastUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.example.dangerouscargodriver.BaseApplication;
import com.example.dangerouscargodriver.R;
import com.example.dangerouscargodriver.base.httputils.HttpClient;
import com.example.dangerouscargodriver.bean.LogInInfo;
import com.example.dangerouscargodriver.bean.module.ResponseInfo;
import com.example.dangerouscargodriver.controller.UserInfoController;
import com.example.dangerouscargodriver.entry.controller.AuthController;
import com.example.dangerouscargodriver.net.Api;
import com.example.dangerouscargodriver.net.MyCallBack;
import com.example.dangerouscargodriver.param.RemoteAPI;
import com.example.dangerouscargodriver.param.RemoteAPICmd;
import com.example.dangerouscargodriver.ui.MainActivity;
import com.example.dangerouscargodriver.ui.activity.HttpRequestActivity;
import com.example.dangerouscargodriver.utils.KtxFlowUtils;
import com.example.dangerouscargodriver.utils.img.RegexUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

//绑定手机号
public class BindingPhoneActivity  extends HttpRequestActivity implements View.OnClickListener{
    ImageButton ibBack;
    TextView headTitle;
    RelativeLayout rlHead;
    LinearLayout linIcon;
    EditText etUserId;
    EditText etCode;
    TextView tvCode;
    TextView btnLogin;
    //定时器
    Job job;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initHttpComponent(BindingPhoneActivity.class);
        setContentView(R.layout.activity_binding_phone_log_in);

        ibBack = findViewById(R.id.ib_back);
        headTitle = findViewById(R.id.head_title);
        rlHead = findViewById(R.id.rl_head);
        linIcon = findViewById(R.id.lin_icon);
        etUserId = findViewById(R.id.etUserId);
        etCode = findViewById(R.id.etCode);
        tvCode = findViewById(R.id.tvCode);
        btnLogin = findViewById(R.id.btnLogin);

        initListener();
        headTitle.setText("绑定手机号");

    }

    @Override
    protected void initListener() {
        // The code field is registered along with the buttons, so tapping it also runs the phone
        // check in onClick.
        setOnClick(ibBack,etCode,btnLogin,tvCode);
    }

    /**
     * Dispatches on view id. Every path that uses the phone number reads the trimmed text of
     * etUserId and stops with a toast when it is empty or fails RegexUtils.isMobileSimple, before
     * any request is made.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back: {
                finish();
                break;
            }
            // Tapping the code field only runs the phone check and shows a toast on failure; it
            // sends nothing.
            case R.id.etCode: {
                if (TextUtils.isEmpty(etUserId.getText().toString().trim())) {
                    ToastUtils.showLongToast(this, "手机号码不能为空");
                    return;
                } else if (!RegexUtils.isMobileSimple(etUserId.getText().toString().trim())) {
                    ToastUtils.showLongToast(this, "手机号码输入错误");
                    return;
                }
                break;
            }
            case R.id.tvCode: {
                // The button text doubles as the countdown state. While seconds are shown, the
                // text differs from the idle label and the tap is ignored. A new code request can
                // only start once the countdown writes the idle label back at zero.
                if (!tvCode.getText().toString().equals("获取验证码")){
                    return;
                }
                if (TextUtils.isEmpty(etUserId.getText().toString().trim())) {
                    ToastUtils.showLongToast(this, "手机号码不能为空");
                    return;
                } else if (!RegexUtils.isMobileSimple(etUserId.getText().toString().trim())) {
                    ToastUtils.showLongToast(this, "手机号码输入错误");
                    return;
                }
                // The phone number goes out as a one-field JSON body, for example
                // {"phone":"13800000000"}, serialised with GsonUtils and sent with a UTF-8 JSON
                // media type.
                Map<String, String> map = new HashMap<>();
                map.put("phone", etUserId.getText().toString().trim());
                HttpClient
                        .request(Api.getApiService().getWxBindPhoneCode(RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"), GsonUtils.toJson(map))), new MyCallBack<Object>(this) {

                            @Override
                            public void onSuccess(Object bean) {
                                ToastUtils.showLongToast(BindingPhoneActivity.this, "获取验证码成功");
                                // Starts a 60-step countdown in GlobalScope and keeps its Job so
                                // onDestroy can cancel it. Each tick writes the remaining count
                                // with a seconds suffix, and the tick that reports 0 restores the
                                // idle label, which lets the tap check above pass again.
                                job = KtxFlowUtils.Companion.countDownCoroutines(60,
                                        new Function1<Integer, Unit>() {
                                            @Override
                                            public Unit invoke(Integer integer) {
                                                if (integer == 0) {
                                                    tvCode.setText("获取验证码");
                                                } else {
                                                    tvCode.setText(integer + "秒");
                                                }
                                                return null;
                                            }
                                        }, new Function0<Unit>() {
                                            @Override
                                            public Unit invoke() {
                                                return null;
                                            }
                                        }, GlobalScope.INSTANCE);
                            }

                            @Override
                            public void onFail(String msg, String code) {
                                // The base callback's failure handling runs first, then a toast
                                // reports that sending failed. The label was never changed, so the
                                // user can tap again at once.
                                super.onFail(msg, code);
                                ToastUtils.showLongToast(BindingPhoneActivity.this, "验证码发送失败");

                            }
                        });
                break;
            }
            case R.id.btnLogin: {
                if (TextUtils.isEmpty(etUserId.getText().toString().trim())) {
                    ToastUtils.showLongToast(this, "手机号码不能为空");
                    return;
                } else if (!RegexUtils.isMobileSimple(etUserId.getText().toString().trim())) {
                    ToastUtils.showLongToast(this, "手机号码输入错误");
                    return;
                }
                // The code must be non-empty and exactly six characters long, since the paired >=
                // 6 and <= 6 checks amount to length == 6. For example, "12345" and "1234567" both
                // reach the invalid-code toast.
                if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
                    ToastUtils.showLongToast(this, "验证码不能为空");
                    return;
                } else if (etCode.getText().toString().length() >= 6 && etCode.getText().toString().length() <= 6) {
                } else {
                    ToastUtils.showLongToast(this, "验证码错误或已失效");
                    return;
                }
                // The dialog shown here is dismissed in onHttpResponse, or in onHttpErrorResponse
                // when the request fails.
                showLoadingDialog();
                HashMap<String, String> params = new HashMap<>();
                // bind_sign is the intent extra LogInActivity sets when the WeChat login reply has
                // status 10006. It ties this phone binding to that pending sign-in.
                params.put("bind_sign", getIntent().getStringExtra("bind_sign"));
                params.put("phone", etUserId.getText().toString());
                params.put("dx_code", etCode.getText().toString());
                sendHttpRequest(IHttpRequest.RequestMethod.POST_METHOD,
                        RemoteAPI.REQUEST_WXBINDPHONE, null, params, RemoteAPICmd.REQUEST_WXBINDPHONE);
                break;
            }

        }

    }

    /**
     * Parses the reply twice: as a JSONObject to reach the data object, and through Gson into
     * ResponseInfo for status and new_token. Only status 1 on the bind request is acted on. Any
     * other status leaves the screen open with no message.
     */
    @Override
    protected void onHttpResponse(int actionId, String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            Gson gson = new Gson();
            dismissLoadingDialog();
            if (actionId == RemoteAPICmd.REQUEST_WXBINDPHONE) {
                ResponseInfo responseInfo = gson.fromJson(result, ResponseInfo.class);
                if (null != responseInfo && responseInfo.getStatus() == 1) {
                    if (responseInfo.getNew_token() != null && !responseInfo.getNew_token().equals("")) {
                        AuthController.Instance().setToken(responseInfo.getNew_token());
                    }
                    // The data token is stored after new_token, so when both are present the data
                    // token is the one AuthController keeps.
                    LogInInfo logInInfo = gson.fromJson(jsonObject.getJSONObject("data").toString(),LogInInfo.class);
                    AuthController.Instance().setToken(logInInfo.getToken());
                    //刷新用户信息
                    UserInfoController.INSTANCE.updateUserInfo();
                    // When activityInTask() is true, an empty string is set on the shared refresh
                    // LiveData, which LogInActivity observes and finishes on, and this screen
                    // closes. Otherwise MainActivity starts in a fresh task that clears every
                    // activity below it.
                    if (activityInTask()){
                        BaseApplication.eventViewModelInstance.getRefreshData().setValue("");
                        finish();
                    }else {
                        Intent intent = new Intent(BindingPhoneActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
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
        // Any failed request closes the loading dialog and shows the same bind-failure toast,
        // whatever the actionId.
        dismissLoadingDialog();
        ToastUtils.showLongToast(this, "绑定失败");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown runs in GlobalScope, so this cancel stops it from writing to tvCode after
        // the activity is gone. job is still null if no code was ever requested, hence the check.
        if (job != null){
            job.cancel(new CancellationException());

        }
    }

}
