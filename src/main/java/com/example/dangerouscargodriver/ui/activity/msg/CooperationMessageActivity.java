/*
 * Shows one cooperation application and lets the user approve or reject it. onCreate binds the
 * views, reads apply_id and requests the detail. Every reply arrives in onHttpResponse, which
 * dispatches on the command id. A detail reply fills the views through refreshData. A handle reply
 * shows the server message and, on success, requests the detail again so the status and buttons
 * update. Each decision button first opens a confirmation popup before handleApply sends the
 * chosen status.
 */
package com.example.dangerouscargodriver.ui.activity.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.dangerouscargodriver.R;
import com.example.dangerouscargodriver.entry.controller.AuthController;
import com.example.dangerouscargodriver.param.RemoteAPI;
import com.example.dangerouscargodriver.param.RemoteAPICmd;
import com.example.dangerouscargodriver.ui.activity.HttpRequestActivity;
import com.example.dangerouscargodriver.view.TipPopupWindow;
import com.talmedex.netmanager.Http.IHttpRequest;
import com.talmedex.style.citylist.Toast.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合作申请（消息通知里 type 6 的消息，extra "apply_id"）：哪家企业申请与哪家企业合作、联系人、说明和处理状态；
 * 待处理且本人可处理（can_handle 1）时显示同意 / 拒绝，处理后重新加载
 */
public class CooperationMessageActivity extends HttpRequestActivity implements View.OnClickListener {

    ImageButton ibBack;
    TextView headTitle;
    ImageView ivCoopLogo;
    TextView tvCoopFromCompany;
    TextView tvCoopTime;
    TextView tvCoopStatus;
    TextView tvCoopToCompany;
    TextView tvCoopContact;
    TextView tvCoopPhone;
    TextView tvCoopContent;
    TextView tvCoopHandle;
    LinearLayout linCoopButtons;
    TextView btnCoopRefuse;
    TextView btnCoopAgree;

    /**
     * Read once in onCreate and reused by both the detail and the handle requests; a missing extra
     * leaves it null.
     */
    private String applyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initHttpComponent(CooperationMessageActivity.class);
        setContentView(R.layout.activity_cooperation_message);
        ibBack = findViewById(R.id.ib_back);
        headTitle = findViewById(R.id.head_title);
        ivCoopLogo = findViewById(R.id.ivCoopLogo);
        tvCoopFromCompany = findViewById(R.id.tvCoopFromCompany);
        tvCoopTime = findViewById(R.id.tvCoopTime);
        tvCoopStatus = findViewById(R.id.tvCoopStatus);
        tvCoopToCompany = findViewById(R.id.tvCoopToCompany);
        tvCoopContact = findViewById(R.id.tvCoopContact);
        tvCoopPhone = findViewById(R.id.tvCoopPhone);
        tvCoopContent = findViewById(R.id.tvCoopContent);
        tvCoopHandle = findViewById(R.id.tvCoopHandle);
        linCoopButtons = findViewById(R.id.linCoopButtons);
        btnCoopRefuse = findViewById(R.id.btnCoopRefuse);
        btnCoopAgree = findViewById(R.id.btnCoopAgree);
        headTitle.setText("合作申请");
        applyId = getIntent().getStringExtra("apply_id");
        initListener();
        getApplyDetail();
    }

    /**
     * Posts apply_id with the current token. The answer comes back in onHttpResponse under
     * REQUEST_V4_COOP_APPLY_DETAIL, and no loading dialog is shown for it.
     */
    private void getApplyDetail() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("token", AuthController.Instance().getToken());
        HashMap<String, String> params = new HashMap<>();
        params.put("apply_id", applyId);
        sendHttpRequest(IHttpRequest.RequestMethod.POST_METHOD, RemoteAPI.REQUEST_V4_COOP_APPLY_DETAIL, headers, params, RemoteAPICmd.REQUEST_V4_COOP_APPLY_DETAIL);
    }

    /**
     * @param status 2 同意 3 拒绝
     */
    private void handleApply(int status) {
        // The dialog is dismissed in onHttpResponse or onHttpErrorResponse, whichever one arrives.
        showLoadingDialog();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("token", AuthController.Instance().getToken());
        HashMap<String, String> params = new HashMap<>();
        params.put("apply_id", applyId);
        params.put("status", String.valueOf(status));
        sendHttpRequest(IHttpRequest.RequestMethod.POST_METHOD, RemoteAPI.REQUEST_V4_COOP_APPLY_HANDLE, headers, params, RemoteAPICmd.REQUEST_V4_COOP_APPLY_HANDLE);
    }

    /**
     * optString yields an empty string for a missing key, so an absent field shows its label
     * followed by nothing.
     */
    private void refreshData(JSONObject data) {
        Glide.with(this).load(data.optString("from_logo")).into(ivCoopLogo);
        tvCoopFromCompany.setText(data.optString("from_co_name"));
        tvCoopTime.setText("申请时间：" + data.optString("create_time"));
        tvCoopStatus.setText(data.optString("status_text"));
        tvCoopToCompany.setText("申请合作企业：" + data.optString("to_co_name"));
        tvCoopContact.setText("联系人：" + data.optString("contact"));
        tvCoopPhone.setText("联系电话：" + data.optString("phone"));
        tvCoopContent.setText("申请说明：" + data.optString("content"));
        // 已处理的显示处理人和时间（拒绝的还有原因）
        if (data.optInt("status") != 1 && data.has("handle_time")) {
            String handle = "处理：" + data.optString("handle_name") + " " + data.optString("handle_time");
            // has checks only that the key is present, not what it holds.
            if (data.has("reason")) {
                handle += "\n原因：" + data.optString("reason");
            }
            tvCoopHandle.setText(handle);
            tvCoopHandle.setVisibility(View.VISIBLE);
        } else {
            tvCoopHandle.setVisibility(View.GONE);
        }
        // The buttons depend only on can_handle being 1, not on status; a missing key hides them.
        linCoopButtons.setVisibility(data.optInt("can_handle") == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onHttpResponse(int cmdId, String response) {
        // Runs for every reply, including detail replies that opened no dialog.
        dismissLoadingDialog();
        try {
            JSONObject json = new JSONObject(response);
            if (cmdId == RemoteAPICmd.REQUEST_V4_COOP_APPLY_DETAIL) {
                // A detail reply counts only when status is 1 and data is an object. Otherwise the
                // server message is shown and the views keep their current content.
                if (json.optInt("status") == 1 && json.optJSONObject("data") != null) {
                    refreshData(json.getJSONObject("data"));
                } else {
                    ToastUtils.showLongToast(this, json.optString("message"));
                }
            } else if (cmdId == RemoteAPICmd.REQUEST_V4_COOP_APPLY_HANDLE) {
                ToastUtils.showLongToast(this, json.optString("message"));
                // Only a successful handle reloads the detail; the message is shown for success
                // and failure alike.
                if (json.optInt("status") == 1) {
                    getApplyDetail();
                }
            }
        } catch (JSONException e) {
            // A reply that cannot be parsed is only printed; no toast or reload follows.
            e.printStackTrace();
        }
    }

    @Override
    protected void onHttpErrorResponse(int cmdId, String response) {
        dismissLoadingDialog();
        // Either request gets the same generic toast on failure.
        ToastUtils.showLongToast(this, "网络异常，请稍后重试");
    }

    @Override
    protected void initListener() {
        setOnClick(ibBack, btnCoopRefuse, btnCoopAgree);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btnCoopAgree: {
                TipPopupWindow popupWindow = new TipPopupWindow(this, "确定同意该企业的合作申请", "取消", "确定");
                // handleApply runs only from the popup's input listener, so cancelling sends
                // nothing.
                popupWindow.setInputListener(() -> handleApply(2));
                popupWindow.showPopupWindow();
                break;
            }
            case R.id.btnCoopRefuse: {
                TipPopupWindow popupWindow = new TipPopupWindow(this, "确定拒绝该企业的合作申请", "取消", "确定");
                popupWindow.setInputListener(() -> handleApply(3));
                popupWindow.showPopupWindow();
                break;
            }
            default:
                break;
        }
    }
}
