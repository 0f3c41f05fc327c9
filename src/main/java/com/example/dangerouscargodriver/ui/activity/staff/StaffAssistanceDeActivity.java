/*
 * Shows the details of one staff member whose id arrives as the "staffId" intent extra, and lets
 * the user delete that person or enlarge the certificate photo. Each onResume posts a detail
 * request. onHttpResponse parses the reply into mStaffDetailBean, and refreshData then fills the
 * header, the text rows and the certificate image. Role class "35" selects the driver-license
 * label and image, and any other value selects the escort certificate. A confirmed delete posts a
 * second request, and the screen closes when that request succeeds.
 */
package com.example.dangerouscargodriver.ui.activity.staff;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.talmedex.netmanager.Http.IHttpRequest;
import com.talmedex.style.citylist.Toast.ToastUtils;
import com.bumptech.glide.Glide;
import com.example.dangerouscargodriver.R;
import com.example.dangerouscargodriver.bean.StaffDetailBean;
import com.example.dangerouscargodriver.bean.module.ResponseInfo;
import com.example.dangerouscargodriver.entry.controller.AuthController;
import com.example.dangerouscargodriver.param.RemoteAPI;
import com.example.dangerouscargodriver.param.RemoteAPICmd;
import com.example.dangerouscargodriver.ui.activity.HttpRequestActivity;
import com.example.dangerouscargodriver.utils.photoviewer.PhotoViewerActivity;
import com.example.dangerouscargodriver.view.TipPopupWindow;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情
 */
public class StaffAssistanceDeActivity extends HttpRequestActivity implements View.OnClickListener {

    ImageButton ibBack;
    TextView headTitle;
    ImageView ivDriverLicense;
    NestedScrollView sv;
    TextView btnPreviousStep;
    TextView tvStaffName;
    TextView tvPhone;
    TextView tvCardNo;
    TextView tvDriverLicense;
    RelativeLayout rlHead;
    LinearLayout linbut;
    FrameLayout flDriverLicense;
    CircleImageView civUserCircle;
    TextView tvName;
    TextView tvState;
    RelativeLayout re;
    /**
     * Set only by a successful detail reply and replaced on every resume, so the screen always
     * shows the latest server copy.
     */
    private StaffDetailBean mStaffDetailBean;
    /**
     * Cached by refreshData; the certificate block and the image click read its role class again
     * instead of going back to the bean.
     */
    private StaffDetailBean.BaseInfoDTO baseInfoDTO;
    /**
     * URL list handed to the photo viewer; onClick clears it first, so it never holds more than
     * one entry.
     */
    private ArrayList<String> arrayList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initHttpComponent(StaffAssistanceDeActivity.class);
        setContentView(R.layout.activity_staff_assistance_de);
        // Must follow setContentView, because findViewById looks in the inflated layout.
        initView();
    }

    private void initView() {
        ibBack = this.findViewById(R.id.ib_back);
        headTitle = this.findViewById(R.id.head_title);
        rlHead = this.findViewById(R.id.rl_head);
        civUserCircle = this.findViewById(R.id.civUserCircle);
        tvState = this.findViewById(R.id.tvState);
        re = this.findViewById(R.id.re);
        tvName = this.findViewById(R.id.tvName);
        tvStaffName = this.findViewById(R.id.tvStaffName);
        tvPhone = this.findViewById(R.id.tvPhone);
        tvCardNo = this.findViewById(R.id.tvCardNo);
        tvDriverLicense = this.findViewById(R.id.tvDriverLicense);
        ivDriverLicense = this.findViewById(R.id.ivDriverLicense);
        flDriverLicense = this.findViewById(R.id.flDriverLicense);
        sv = this.findViewById(R.id.sv);
        btnPreviousStep = this.findViewById(R.id.btnPreviousStep);
        linbut = this.findViewById(R.id.linbut);
        initListener();
        headTitle.setText("人员信息");
        arrayList = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means returning from the photo viewer or any other screen
        // fetches fresh details.
        getStaffDetail();
    }

    private void getStaffDetail() {
        HashMap<String, String> headers = new HashMap<>();

        headers.put("token", AuthController.Instance().getToken());
        HashMap<String, String> params = new HashMap<>();
        // The same extra is read again for the delete request, so both calls target the same
        // person StaffListActivity passed in.
        params.put("staff_id", getIntent().getStringExtra("staffId")); //人员id

        // The command id tags the request, so onHttpResponse can tell this reply from the delete
        // reply.
        sendHttpRequest(IHttpRequest.RequestMethod.POST_METHOD, RemoteAPI.REQUEST_V4_STAFFDETAIL, headers, params, RemoteAPICmd.REQUEST_V4_STAFFDETAIL);
    }

    private void refreshData() {
        if (mStaffDetailBean != null) {
            if (mStaffDetailBean.getBaseInfo() != null) {
                baseInfoDTO = mStaffDetailBean.getBaseInfo();

                Glide.with(this).load(baseInfoDTO.getHeadPic()).into(civUserCircle);
                tvName.setText(baseInfoDTO.getStaff_name());
                tvStaffName.setText("用户角色：" + baseInfoDTO.getRoleName());
                tvPhone.setText("手机号码：" + baseInfoDTO.getPhone());
                tvCardNo.setText("身份证号：" + baseInfoDTO.getIdCardNum());
                // Only "35" gets the driver-license label; every other role class, including "38",
                // gets the escort label.
                if (baseInfoDTO.getRoleClass().equals("35")) {
                    tvDriverLicense.setText("驾驶证");
                } else {
                    tvDriverLicense.setText("押运证");
                }
            }
            if (mStaffDetailBean.getCertInfo() != null) {
                // The image follows the same role-class test as the label above and reuses the
                // baseInfoDTO set in the base-info block.
                StaffDetailBean.CertInfoDTO certInfo = mStaffDetailBean.getCertInfo();
                // driver_license ---司机证照   supercargoLicense ---押运证
                if (baseInfoDTO.getRoleClass().equals("35")) {
                    Glide.with(this).load(certInfo.getDriver_license()).into(ivDriverLicense);
                } else {
                    Glide.with(this).load(certInfo.getSupercargoLicense()).into(ivDriverLicense);
                }
            }
        }
    }

    @Override
    protected void onHttpResponse(int cmdId, String response) {
        try {
            JSONObject json = new JSONObject(response);
            Gson gson = new Gson();
            // Detail and delete replies share this handler and are told apart by cmdId.
            if (cmdId == RemoteAPICmd.REQUEST_V4_STAFFDETAIL) { //详情
                ResponseInfo value = gson.fromJson(response, ResponseInfo.class);
                // Status 1 means success; otherwise the server's "message" is toasted, and a
                // missing "message" throws the JSONException caught below.
                if (value != null && value.getStatus() == 1) {
                    // The "data" object is turned back into a string and parsed by Gson, which
                    // keeps the status envelope out of the bean.
                    mStaffDetailBean = gson.fromJson(json.getJSONObject("data").toString(), StaffDetailBean.class);

                    refreshData();
                } else {
                    ToastUtils.showLongToast(this, json.getString("message"));
                }
            } else if (cmdId == RemoteAPICmd.REQUEST_V4_DELSTAFF) { //删除
                ResponseInfo value = gson.fromJson(response, ResponseInfo.class);
                if (value != null && value.getStatus() == 1) {
                    // A successful delete closes the screen; the list screen reloads in its own
                    // onResume.
                    finish();
                } else {
                    ToastUtils.showLongToast(this, json.getString("message"));
                }
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing key is only printed, and the previous content stays on
            // screen.
            e.printStackTrace();
        }
    }

    @Override
    protected void onHttpErrorResponse(int cmdId, String response) {
        // Errors only hide the loading dialog; no message is shown.
        dismissLoadingDialog();
    }

    @Override
    protected void initListener() {
        setOnClick(ibBack, ivDriverLicense, btnPreviousStep);
    }

    @Override
    public void onClick(View v) {
        // Clearing first keeps the viewer list to the single image added below.
        arrayList.clear();
        switch (v.getId()) {
            case R.id.btnPreviousStep: // 删除
                // Nothing is sent until the popup's input callback fires, so closing the popup
                // without confirming leaves the person untouched.
                TipPopupWindow popupWindow = new TipPopupWindow(this, "确定删除人员", "取消", "确定");
                popupWindow.setInputListener(new TipPopupWindow.onInputListener() {
                    @Override
                    public void onInput() {
                        // The dialog is hidden again by onHttpErrorResponse; on success finish()
                        // ends the screen.
                        showLoadingDialog();
                        HashMap<String, String> headers = new HashMap<>();

                        headers.put("token", AuthController.Instance().getToken());
                        HashMap<String, String> params = new HashMap<>();
                        params.put("staff_id", getIntent().getStringExtra("staffId")); //人员id

                        sendHttpRequest(IHttpRequest.RequestMethod.POST_METHOD, RemoteAPI.REQUEST_V4_DELSTAFF, headers, params, RemoteAPICmd.REQUEST_V4_DELSTAFF);
                    }
                });
                popupWindow.showPopupWindow();
                break;
            case R.id.ib_back: //返回
                finish();
                break;
            case R.id.ivDriverLicense:
                // The same role-class rule picks the URL, and the viewer opens at index 0, the
                // only entry.
                if (baseInfoDTO.getRoleClass().equals("35")) {
                    arrayList.add(mStaffDetailBean.getCertInfo().getDriver_license());
                } else {
                    arrayList.add(mStaffDetailBean.getCertInfo().getSupercargoLicense());
                }
                PhotoViewerActivity.startPhotoViewerActivity(this, arrayList, 0);
                break;
        }
    }
}
