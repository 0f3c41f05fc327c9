/*
 * Runs phone-number login with an SMS verification code. Tapping the code label checks the number
 * and opens VerificationCodeDialog. The dialog's callback token and the phone number are posted as
 * JSON to getLoginCode, and on success a 60-step countdown coroutine is stored in job, which
 * onDestroy cancels. Tapping login checks both fields, shows a loading dialog and sends a POST
 * tagged REQUEST_LOGIN through sendHttpRequest. The reply arrives in onHttpResponse, which stores
 * the token, refreshes user and bank info, and then leaves the screen or shows a toast for the
 * failure.
 */
package com.example.dangerouscargodriver.ui.activity.log_in;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talmedex.netmanager.Http.IHttpRequest;
import com.talmedex.style.citylist.Toast.ToastUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.drake.statusbar.StatusBarKt;
import com.example.dangerouscargodriver.BaseApplication;
import com.example.dangerouscargodriver.R;
import com.example.dangerouscargodriver.base.httputils.HttpClient;
import com.example.dangerouscargodriver.bean.LogInInfo;
import com.example.dangerouscargodriver.bean.module.ResponseInfo;
import com.example.dangerouscargodriver.controller.BankAccountInfoController;
import com.example.dangerouscargodriver.controller.UserInfoController;
import com.example.dangerouscargodriver.entry.controller.AuthController;
import com.example.dangerouscargodriver.net.Api;
import com.example.dangerouscargodriver.net.MyCallBack;
import com.example.dangerouscargodriver.param.RemoteAPI;
import com.example.dangerouscargodriver.param.RemoteAPICmd;
import com.example.dangerouscargodriver.ui.MainActivity;
import com.example.dangerouscargodriver.ui.activity.HttpRequestActivity;
import com.example.dangerouscargodriver.ui.dialog.VerificationCodeDialog;
import com.example.dangerouscargodriver.utils.KtxFlowUtils;
import com.example.dangerouscargodriver.utils.VersionUtils;
import com.example.dangerouscargodriver.utils.img.RegexUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLogInActivity extends HttpRequestActivity implements View.OnClickListener {

    EditText etUserId, etCode;
    TextView tvCode, btnLogin;
    ImageView ivBack;

    /**
     * Handle of the running code countdown. It stays null until the first successful code request,
     * and each later success replaces it.
     */
    Job job;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the inherited HTTP component, whose sendHttpRequest is used
        // by the login button and whose replies come back through onHttpResponse.
        super.initHttpComponent(PhoneLogInActivity.class);
        setContentView(R.layout.activity_phone_log_in);
        etUserId = findViewById(R.id.etUserId);
        etCode = findViewById(R.id.etCode);
        tvCode = findViewById(R.id.tvCode);
        btnLogin = findViewById(R.id.btnLogin);
        ivBack = findViewById(R.id.iv_back);
        initListener();
        StatusBarKt.immersive(this, 0, true);
        // Pads the back button by the status bar height, because the immersive call above lets the
        // layout draw under the status bar.
        StatusBarKt.statusPadding(ivBack);
    }

    @Override
    protected void onHttpResponse(int cmd, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            Gson gson = new Gson();
            // Dismissed before the cmd check, so any parsed reply clears the loading dialog shown
            // by the login button, whatever its status.
            dismissLoadingDialog();
            if (cmd == RemoteAPICmd.REQUEST_LOGIN) {
                ResponseInfo responseInfo = gson.fromJson(response, ResponseInfo.class);
                if (responseInfo != null && responseInfo.getStatus() == 1) {
                    if (responseInfo.getNew_token() != null && !responseInfo.getNew_token().equals(""))
                        AuthController.Instance().setToken(responseInfo.getNew_token());
                    // getJSONObject throws JSONException when "data" is absent. The catch below
                    // then skips the token and the navigation, and the loading dialog is already
                    // gone.
                    LogInInfo userInfo = gson.fromJson(jsonObject.getJSONObject("data").toString(), LogInInfo.class);
                    AuthController.Instance().setToken(userInfo.getToken());
                    UserInfoController.INSTANCE.updateUserInfo();
                    BankAccountInfoController.Instance().updateBindingInfo();
                    // If activityInTask() is true, an empty-string refresh event is posted for
                    // observers and this screen closes back to the caller. Otherwise MainActivity
                    // starts as the root of a cleared task, so Back cannot return to login.
                    if (activityInTask()) {
                        BaseApplication.eventViewModelInstance.getRefreshData().setValue("");
                        finish();
                    } else {
                        Intent i = new Intent(this, MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                    }
                } else if (responseInfo != null && responseInfo.getStatus() == 10005) {
                    ToastUtils.showLongToast(this, "您的账号已注销");
                } else {
                    // The server message is used when it is non-empty. Otherwise a generic failure
                    // text is shown.
                    if (responseInfo != null && responseInfo.getMessage() != null && !responseInfo.getMessage().equals(""))
                        ToastUtils.showLongToast(this, responseInfo.getMessage());
                    else
                        ToastUtils.showLongToast(this, "登录失败！");
                    dismissLoadingDialog();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHttpErrorResponse(int cmd, String response) {
    }

    @Override
    protected void initListener() {
        setOnClick(ivBack, tvCode, btnLogin);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tvCode) {
            // The label text serves as the countdown state. While it reads something like "42s",
            // taps do nothing, and only the idle label restored by the countdown allows a new
            // request.
            if (!tvCode.getText().toString().equals("获取验证码"))
                return;
            if (TextUtils.isEmpty(etUserId.getText().toString().trim())) {
                ToastUtils.showLongToast(this, "手机号码不能为空");
                return;
            }

            if (!RegexUtils.isMobileSimple(etUserId.getText().toString().trim())) {
                ToastUtils.showLongToast(this, "手机号码输入错误");
                return;
            }
            // The dialog calls back with a token. Only after that callback is the code request
            // built, with the token and the trimmed phone number as a UTF-8 JSON body.
            VerificationCodeDialog verificationCodeDialog = new VerificationCodeDialog(new Function1<String, Unit>() {
                @Override
                public Unit invoke(String token) {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", token);
                    params.put("phone", etUserId.getText().toString().trim());
                    String strEntity = GsonUtils.toJson(params);
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strEntity);
                    HttpClient.request(Api.getApiService()
                                    .getLoginCode(body), new MyCallBack<Object>(PhoneLogInActivity.this) {
                                @Override
                                public void onSuccess(Object result) {
                                    ToastUtils.showLongToast(PhoneLogInActivity.this, "获取验证码成功");
                                    // Counts down from 60. Each tick above zero shows the value,
                                    // e.g. 59 becomes "59s", and applies the grey background. Tick
                                    // 0 restores only the text, and the completion lambda restores
                                    // the text and the yellow background. The coroutine runs in
                                    // GlobalScope and does not end with the activity, which is why
                                    // onDestroy cancels job.
                                    job = KtxFlowUtils.Companion.countDownCoroutines(60, time -> {
                                        if (time == 0) {
                                            tvCode.setText("获取验证码");
                                        } else {
                                            tvCode.setText(time + "s");
                                            tvCode.setBackground(ContextCompat.getDrawable(PhoneLogInActivity.this, R.drawable.bg_log_rounded_dddddd_16));
                                        }
                                        return null;
                                    }, () -> {
                                        tvCode.setText("获取验证码");
                                        tvCode.setBackground(ContextCompat.getDrawable(PhoneLogInActivity.this, R.drawable.bg_log_rounded_yellow_30));
                                        return null;
                                    }, GlobalScope.INSTANCE);
                                }

                                @Override
                                public void onFail(String errorCode, String errorMsg) {
                                    // Error display is left to MyCallBack. No countdown starts, so
                                    // the label stays idle and the user can ask again at once.
                                    super.onFail(errorCode, errorMsg);
                                }
                            }
                    );
                    return null;
                }
            });
            verificationCodeDialog.show(getSupportFragmentManager(), "VerificationCodeDialog");
        } else if (id == R.id.btnLogin) {
            // These checks match the code-request checks, and an empty code is also rejected, so
            // the request is only sent with a non-empty code and a phone number that passes
            // isMobileSimple.
            if (TextUtils.isEmpty(etUserId.getText().toString().trim())) {
                ToastUtils.showLongToast(this, "手机号码不能为空");
                return;
            }

            if (!RegexUtils.isMobileSimple(etUserId.getText().toString().trim())) {
                ToastUtils.showLongToast(this, "手机号码输入错误");
                return;
            }

            if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
                ToastUtils.showLongToast(this, "验证码不能为空");
                return;
            }
            showLoadingDialog();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("phone", etUserId.getText().toString());
            params.put("dx_code", etCode.getText().toString());
            HashMap<String, String> headersMaps = new HashMap<>();
            // Headers identify the platform and the installed app version taken from the
            // application context.
            headersMaps.put("app-type", "Android");
            headersMaps.put("version", VersionUtils.getVersion(BaseApplication.getAppContext()));
            // The REQUEST_LOGIN cmd routes the reply to the matching branch in onHttpResponse.
            sendHttpRequest(IHttpRequest.RequestMethod.POST_METHOD, RemoteAPI.REQUEST_LOGIN, headersMaps, params, RemoteAPICmd.REQUEST_LOGIN);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // job is null if no code request ever succeeded.
        if (job != null) {
            job.cancel(new CancellationException());
        }
    }


}
