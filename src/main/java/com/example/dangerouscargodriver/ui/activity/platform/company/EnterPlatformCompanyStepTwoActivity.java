/*
 * Collects the business licence, road transport permit, dangerous chemicals permit and logo images
 * for the second step of a company's platform application, then submits the whole application.
 * onCreate binds the views and calls setInfo, which prefills image URLs from step-one data, from a
 * saved application record, or from both. For each known URL, setInfo hides the slot's hint, shows
 * the image, sets that slot's upload flag and stores the URL in mSelectPicture. Tapping a slot
 * records mSelectType and opens an ActionSheet; the picked photo reaches onActivityResult, where
 * it is size-checked and uploaded, and the upload callback uses mSelectType to choose which slot
 * gets the returned URL. Submitting checks the flags with showChecking, merges the step-one fields
 * with the mSelectPicture URLs into a JSON body, and opens the result screen on success.
 */
package com.example.dangerouscargodriver.ui.activity.platform.company;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.talmedex.style.citylist.Toast.ToastUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.example.dangerouscargodriver.R;
import com.example.dangerouscargodriver.base.httputils.HttpClient;
import com.example.dangerouscargodriver.bean.CompanySettledBean;
import com.example.dangerouscargodriver.bean.CompanySettledONEBean;
import com.example.dangerouscargodriver.bean.FileBean;
import com.example.dangerouscargodriver.bean.GoodsBean;
import com.example.dangerouscargodriver.bean.module.ResponseInfo;
import com.example.dangerouscargodriver.entry.controller.AuthController;
import com.example.dangerouscargodriver.httpup.QnUploadHelper;
import com.example.dangerouscargodriver.net.Api;
import com.example.dangerouscargodriver.net.MyCallBack;
import com.example.dangerouscargodriver.param.RemoteAPICmd;
import com.example.dangerouscargodriver.ui.activity.HttpRequestActivity;
import com.example.dangerouscargodriver.ui.activity.platform.EnterPlatformPersonalSuccessActivity;
import com.example.dangerouscargodriver.utils.FileUtil;
import com.example.dangerouscargodriver.utils.ImgVideoPickerUtils;
import com.example.dangerouscargodriver.utils.StringAPI;
import com.example.dangerouscargodriver.view.ActionSheet;
import com.example.dangerouscargodriver.view.ImageViewUpLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.logger.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 企业入驻平台的第二步
 */
public class EnterPlatformCompanyStepTwoActivity extends HttpRequestActivity implements ActionSheet.OnActionSheetSelected, View.OnClickListener {
    /**
     * An empty string means no image is known for that slot. setInfo only replaces these values
     * with non-empty ones, and each of them then decides whether its slot is prefilled.
     */
    public String business_license = "";
    public String road_transport_permit = "";
    public String logo = "";
    public String business_license_danger = "";
    /**
     * ib 返回键
     */
    ImageButton ibBack;
    /**
     * 标题
     */
    TextView headTitle;
    /**
     * rl标题的背景
     */
    RelativeLayout rlHead;
    /**
     * 滚动的视图
     */
    NestedScrollView sv;
    /**
     * 营业执照
     */
    ImageView ivBusinessLicense;
    /**
     * 营业执照下面的横线
     */
    View vBusinessLicense;
    /**
     * 营业执照左边的布局
     */
    LinearLayout llBusinessLicense;
    /**
     * 营业执照布局
     */
    FrameLayout flBusinessLicense;
    /**
     * 道路运输许可证
     */
    ImageView ivTransportationOperationLicense;
    /**
     * 道路运输许可证下面的横线
     */
    View vTransportationOperationLicense;
    /**
     * 道路运输许可证左边的布局
     */
    LinearLayout llTransportationOperationLicense;
    /**
     * 道路运输许可证布局
     */
    FrameLayout flTransportationOperationLicense;
    /**
     * 危险化学品经营许可证
     */
    ImageView ivDangerousGoodsCertificate;
    /**
     * 危险化学品经营许可证下面的横线
     */
    View vDangerousGoodsCertificate;
    /**
     * 危险化学品经营许可证左边的布局
     */
    LinearLayout llDangerousGoodsCertificate;
    /**
     * 危险化学品经营许可证布局
     */
    FrameLayout flDangerousGoodsCertificate;
    /**
     * 上一步按钮
     */
    TextView btnPreviousStep;
    /**
     * 提交审核按钮
     */
    TextView btnSubmitReview;
    /**
     * 企业LOGO
     */
    ImageViewUpLayout ivLogo;
    /**
     * A weak reference lets finishActivity close the screen from outside without the static field
     * keeping a destroyed activity in memory. onCreate assigns it, so it points at the most
     * recently created instance.
     */
    private static WeakReference<EnterPlatformCompanyStepTwoActivity> sActivityRef;
    /**
     * 判断营业执照是否上传
     */
    private boolean mIvBusinessLicenseUpload = false;
    /**
     * 判断道路运输许可证是否上传
     */
    private boolean mIvTransportationOperationLicenseUpload = false;
    /**
     * 判断危化品是否上传
     */
    private boolean mIvDangerousGoodsCertificateUpload = false;
    /**
     * 判断企业LOGO是否上传
     */
    private boolean mIvEnterpriseLogoUpload = false;

    /**
     * 当前选择的图片的类型
     */
    private int mSelectType;
    /**
     * 选择上传的图片 参数和地址
     */
    private HashMap<String, String> mSelectPicture = null;

    /**
     * 危化品的标题
     */
    TextView tvDangerousGoodsCertificate;

    /**
     * finish这个activity
     */
    public static void finishActivity() {
        // Both checks are needed: the field stays null until some instance has run onCreate, and
        // get() returns null once the referenced activity has been collected.
        if (sActivityRef != null && sActivityRef.get() != null) {

            sActivityRef.get().finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initHttpComponent(EnterPlatformCompanyStepTwoActivity.class);
        setContentView(R.layout.activity_enter_platform_company_step_two);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        headTitle = (TextView) findViewById(R.id.head_title);
        rlHead = (RelativeLayout) findViewById(R.id.rl_head);
        ivBusinessLicense = (ImageView) findViewById(R.id.ivBusinessLicense);
        vBusinessLicense = (View) findViewById(R.id.vBusinessLicense);
        llBusinessLicense = (LinearLayout) findViewById(R.id.llBusinessLicense);
        flBusinessLicense = (FrameLayout) findViewById(R.id.flBusinessLicense);
        ivTransportationOperationLicense = (ImageView) findViewById(R.id.ivTransportationOperationLicense);
        vTransportationOperationLicense = (View) findViewById(R.id.vTransportationOperationLicense);
        llTransportationOperationLicense = (LinearLayout) findViewById(R.id.llTransportationOperationLicense);
        flTransportationOperationLicense = (FrameLayout) findViewById(R.id.flTransportationOperationLicense);
        ivDangerousGoodsCertificate = (ImageView) findViewById(R.id.ivDangerousGoodsCertificate);
        vDangerousGoodsCertificate = (View) findViewById(R.id.vDangerousGoodsCertificate);
        llDangerousGoodsCertificate = (LinearLayout) findViewById(R.id.llDangerousGoodsCertificate);
        flDangerousGoodsCertificate = (FrameLayout) findViewById(R.id.flDangerousGoodsCertificate);
        sv = (NestedScrollView) findViewById(R.id.sv);
        tvDangerousGoodsCertificate = (TextView) findViewById(R.id.tvDangerousGoodsCertificate);
        btnPreviousStep = (TextView) findViewById(R.id.btnPreviousStep);
        btnSubmitReview = (TextView) findViewById(R.id.btnSubmitReview);
        ivLogo = (ImageViewUpLayout) findViewById(R.id.iv_logo);


        // This must run after every findViewById above, because it registers those fields as click
        // targets; calling it earlier would hand it null views.
        initListener();
        sActivityRef = new WeakReference<>(this);
        headTitle.setText("运输/储运企业入驻");
        // The map has to exist before setInfo runs, because setInfo writes the prefilled URLs into
        // it.
        mSelectPicture = new HashMap<>();
        // Both extras may be present. Step-one data is applied first, then the saved record. Since
        // setInfo only overwrites a slot with a non-empty value, each slot ends with the saved
        // record's URL when it has one, and otherwise keeps the step-one URL.
        if (getIntent().getSerializableExtra("companySettledONEBean") != null) {
            CompanySettledONEBean bean = (CompanySettledONEBean) getIntent().getSerializableExtra("companySettledONEBean");
            Logger.d("one 带来的数据" + GsonUtils.toJson(bean));
            setInfo(bean, 0, null);

        }
        if (getIntent().getSerializableExtra("companySettledBean") != null) {
            CompanySettledBean companySettledBean = (CompanySettledBean) getIntent().getSerializableExtra("companySettledBean");
            Logger.d("two 带来的数据" + GsonUtils.toJson(companySettledBean));
            setInfo(null, 1, companySettledBean);

        }

    }

    /**
     * 设置数据
     */
    public void setInfo(CompanySettledONEBean bean,int Type,CompanySettledBean companyBean) {
        // Type 0 reads only from bean and any other value reads only from companyBean, so the
        // unused argument may be null. A field that is null or empty leaves the earlier value in
        // place, which lets a second call add to the first instead of clearing it.
        if (Type == 0) {
            if (bean.getBusiness_license() != null) {
                if (!bean.getBusiness_license().equals("")) {
                    business_license = bean.getBusiness_license();
                }
            }
            if (bean.getRoad_transport_permit() != null) {
                if (!bean.getRoad_transport_permit().equals("")) {
                    road_transport_permit = bean.getRoad_transport_permit();
                }
            }
            if (bean.getLogo() != null) {

                if (!bean.getLogo().equals("")) {
                    logo = bean.getLogo();
                }
            }
            if (bean.getBusiness_license_danger() != null) {
                if (!bean.getBusiness_license_danger().equals("")) {
                    business_license_danger = bean.getBusiness_license_danger();
                }
            }
        } else {
            if (companyBean.getBusinessLicense() != null) {
                if (!companyBean.getBusinessLicense().equals("")) {
                    business_license = companyBean.getBusinessLicense();
                }
            }
            if (companyBean.getRoadTransportPermit() != null) {
                if (!companyBean.getRoadTransportPermit().equals("")) {
                    road_transport_permit = companyBean.getRoadTransportPermit();
                }
            }
            if (companyBean.getLogo() != null) {

                if (!companyBean.getLogo().equals("")) {
                    logo = companyBean.getLogo();
                }
            }
            if (companyBean.getDangerousChemicalsPermit() != null) {
                if (!companyBean.getDangerousChemicalsPermit().equals("")) {
                    business_license_danger = companyBean.getDangerousChemicalsPermit();
                }
            }
        }

        // Each slot with a known URL gets the same treatment: the divider and hint layout are
        // hidden, the image is loaded with Glide, the upload flag is set so showChecking accepts
        // the slot, and the URL is stored under the slot's key for submission.
        if (!business_license.equals("")) {
            vBusinessLicense.setVisibility(View.GONE);
            llBusinessLicense.setVisibility(View.GONE);
            Glide.with(this).load(business_license).into(ivBusinessLicense);
            mIvBusinessLicenseUpload = true;
            if (mSelectPicture.containsKey("businessLicense")) {
                mSelectPicture.remove("businessLicense");
            }
            mSelectPicture.put("businessLicense", business_license);
        }
        if (!road_transport_permit.equals("")) {
            vTransportationOperationLicense.setVisibility(View.GONE);
            llTransportationOperationLicense.setVisibility(View.GONE);
            Glide.with(this).load(road_transport_permit).into(ivTransportationOperationLicense);
            mIvTransportationOperationLicenseUpload = true;
            if (mSelectPicture.containsKey("roadTransportPermit")) {
                mSelectPicture.remove("roadTransportPermit");
            }
            mSelectPicture.put("roadTransportPermit", road_transport_permit);
        }
        if (!logo.equals("")) {
            ivLogo.setImageSrc(logo);
            mIvEnterpriseLogoUpload = true;
            if (mSelectPicture.containsKey("logo")) {
                mSelectPicture.remove("logo");
            }
            mSelectPicture.put("logo", logo);
        }
        // The dangerous chemicals permit URL is kept under the key "driverQualificationsCard".
        // onActivityResult, the previous-step handler and the submit handler all use that same
        // key, so a change here must be made in every one of those places.
        if (!business_license_danger.equals("")) {
            vDangerousGoodsCertificate.setVisibility(View.GONE);
            llDangerousGoodsCertificate.setVisibility(View.GONE);
            Glide.with(this).load(business_license_danger).into(ivDangerousGoodsCertificate);
            mIvDangerousGoodsCertificateUpload = true;
            if (mSelectPicture.containsKey("driverQualificationsCard")) {
                mSelectPicture.remove("driverQualificationsCard");
            }
            mSelectPicture.put("driverQualificationsCard", business_license_danger);
        }
        // The step-one type decides, as it is the type submitted; the saved record's type is used
        // only when no step-one data exists. Only company type "9" shows the dangerous chemicals
        // permit section and requires that image.
        CompanySettledONEBean typeBean = bean != null ? bean
                : (CompanySettledONEBean) getIntent().getSerializableExtra("companySettledONEBean");
        // When the section is hidden, the flag is also forced to true so that showChecking does
        // not block submission for an image the user cannot see. For example, with a step-one type
        // of "3" the section is hidden and the third check passes even though no permit image was
        // chosen.
        if (typeBean != null ? typeBean.getCompany_type().equals("9")
                : companyBean != null && companyBean.getCompanyType().equals("9")) {
            tvDangerousGoodsCertificate.setVisibility(View.VISIBLE);
            flDangerousGoodsCertificate.setVisibility(View.VISIBLE);
        } else {
            tvDangerousGoodsCertificate.setVisibility(View.GONE);
            flDangerousGoodsCertificate.setVisibility(View.GONE);
            mIvDangerousGoodsCertificateUpload = true;
        }


    }

    /**
     * Requests in this class go through HttpClient.request with a MyCallBack, so these base-class
     * hooks have nothing to handle.
     */
    @Override
    protected void onHttpResponse(int responseID, String result) {

    }

    @Override
    protected void onHttpErrorResponse(int responseID, String error) {

    }

    @Override
    protected void initListener() {
        setOnClick(ibBack, flBusinessLicense, flTransportationOperationLicense, flDangerousGoodsCertificate,
                ivLogo, btnPreviousStep, btnSubmitReview);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btnPreviousStep:
                // Copies the four current URLs into a new bean; a slot that was never set yields
                // null from the map. The bean is stored in the static
                // RemoteAPICmd.COMPANYSETTLEDONE before finishing. The back button, by contrast,
                // finishes without storing anything.
                CompanySettledONEBean bean = new CompanySettledONEBean();
                bean.setBusiness_license(mSelectPicture.get("businessLicense"));
                bean.setRoad_transport_permit(mSelectPicture.get("roadTransportPermit"));
                bean.setLogo(mSelectPicture.get("logo"));
                bean.setBusiness_license_danger(mSelectPicture.get("driverQualificationsCard"));
                RemoteAPICmd.COMPANYSETTLEDONE = bean;
                finish();

                break;
            case R.id.flBusinessLicense:
                // mSelectType is 0 for the business licence, 1 for the transport permit, 2 for the
                // dangerous permit and 3 for the logo. It is only read later, in the upload
                // success callback, so it must be set before the sheet opens; any value other than
                // 0 to 2 is treated as the logo.
                mSelectType = 0;
                ActionSheet.showSheet(this, this, null);
                break;
            case R.id.flTransportationOperationLicense:
                mSelectType = 1;
                ActionSheet.showSheet(this, this, null);
                break;
            case R.id.flDangerousGoodsCertificate:
                mSelectType = 2;
                ActionSheet.showSheet(this, this, null);
                break;
            case R.id.iv_logo:
                mSelectType = 3;
                ActionSheet.showSheet(this, this, null);
                break;
            case R.id.btnSubmitReview:
                // Nothing is sent unless showChecking passes. The company details come from the
                // step-one extra, which is read again here rather than taken from what setInfo
                // applied.
                if (showChecking()) {
                    CompanySettledONEBean companySettledONEBean = (CompanySettledONEBean) getIntent().getSerializableExtra("companySettledONEBean");
                    HashMap<String, String> headParameter = new HashMap<>();
                    headParameter.put("token", AuthController.Instance().getToken());
                    HashMap<String, Object> parameter = new HashMap<>();
                    if (getIntent().getSerializableExtra("companySettledBean") != null) {
                        // audit_id is included only when the screen was opened with a saved
                        // record, and it is taken from that record.
                        parameter.put("audit_id", ((CompanySettledBean) getIntent().getSerializableExtra("companySettledBean")).getAuditId());
                    }
                    parameter.put("company_type", companySettledONEBean.getCompany_type());
                    parameter.put("company_name", companySettledONEBean.getCompany_name());
                    parameter.put("legal_person", companySettledONEBean.getLegal_person());
                    parameter.put("contact_list", companySettledONEBean.getContact_list());

                    parameter.put("district", companySettledONEBean.getDistrict());

                    parameter.put("address", companySettledONEBean.getAddress());
                    parameter.put("business_category", companySettledONEBean.getBusiness_category());

                    parameter.put("business_scope", companySettledONEBean.getBusiness_scope());
                    parameter.put("company_desc", companySettledONEBean.getCompany_desc());
                    // Both URLs are put without a check, because showChecking has already required
                    // both flags, and every path that sets those flags also stores the matching
                    // URL.
                    parameter.put("business_license", mSelectPicture.get("businessLicense"));
                    parameter.put("road_transport_permit", mSelectPicture.get("roadTransportPermit"));
                    // The logo is optional: it is sent only after a URL has been prefilled or
                    // uploaded, and showChecking never checks it.
                    if (mIvEnterpriseLogoUpload)
                        parameter.put("logo", mSelectPicture.get("logo"));


                    // For type "9" the request also carries storage_scope and the dangerous permit
                    // URL, the same type that made setInfo show that section.
                    if (companySettledONEBean.getCompany_type().equals("9")) {
                        parameter.put("storage_scope", companySettledONEBean.getStorage_scope());
                        parameter.put("business_license_danger", mSelectPicture.get("driverQualificationsCard"));
                    }
                    showLoadingDialog();

                    // The map is serialized with GsonUtils and sent as a UTF-8 JSON body. On
                    // success the result screen opens with co_id "0" and the audit_id from the
                    // response, and this screen finishes so that going back does not return here.
                    HttpClient.request(Api.getApiService().companySettled(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                            GsonUtils.toJson(parameter))), new MyCallBack<GoodsBean>(this) {
                        @Override
                        public void onSuccess(GoodsBean companyListBean) {
                            Intent intent = new Intent(EnterPlatformCompanyStepTwoActivity.this, EnterPlatformPersonalSuccessActivity.class);
                            intent.putExtra("co_id", "0");
                            intent.putExtra("audit_id", companyListBean.getAudit_id());
                            startActivity(intent);
                            finish();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * 验证选择的图片
     *
     * @return 必需的图片是否都已上传
     */
    private boolean showChecking() {
        // The checks run in a fixed order, and the first missing image shows its message and
        // returns false, so the user sees one message at a time. Example: with no business licence
        // and no transport permit, only the business licence message appears.
        if (!mIvBusinessLicenseUpload) {
            ToastUtils.showLongToast(this, StringAPI.CompanyBusinessLicense);
            return false;
        }
        if (!mIvTransportationOperationLicenseUpload) {
            ToastUtils.showLongToast(this, StringAPI.CompanyTransportationOperation);
            return false;
        }
        if (!mIvDangerousGoodsCertificateUpload) {
            ToastUtils.showLongToast(this, StringAPI.CompanyDangerousGoodsCertificate);
            return false;
        }
        return true;
    }

    /**
     * 选择图片的方式 100 相册 200 拍照
     */
    @Override
    public void onClick(int which) {
        // 100 opens the gallery for a single photo and 200 opens the camera; any other value is
        // ignored. Either way the result comes back through onActivityResult.
        switch (which) {
            case 100:

                ImgVideoPickerUtils.openSinglePhoto(this);
                break;
            case 200:

                ImgVideoPickerUtils.openCamera(this);
                break;
        }

    }

    /**
     * 选择的图片 上传后获取图片的地址
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick is ignored, which leaves the current slot's image and URL
        // unchanged. Only the first selected item is used, through its compressed path.
        if (resultCode == RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            final String singleUrl = selectList.get(0).getCompressPath();
            // The size text is checked only when it contains "M"; the part before "M" is then
            // parsed and compared with 20. Example: "25.3MB" splits to "25.3", which is greater
            // than 20, so a toast is shown and nothing is uploaded. "18.0MB" passes, and sizes
            // without "M" skip the check.
            if (FileUtil.getAutoFileOrFilesSize(singleUrl).contains("M")) {

                if (Double.parseDouble(FileUtil.getAutoFileOrFilesSize(singleUrl).split("M")[0]) > 20) {

                    ToastUtils.showLongToast(this, StringAPI.FILESIZE);
                    return;
                }
            }
            // The bitmap is decoded before the upload starts and captured as final, so the success
            // callback can show the local preview for the first three slots. The logo slot instead
            // shows the returned URL through setImageSrc.
            final Bitmap bitmap = FileUtil.getSmallBitmap(singleUrl);
            QnUploadHelper.uploadPic(this, singleUrl, new QnUploadHelper.UploadCallBack() {
                @Override
                public void success(String url, ArrayList<String> urlList) {
                    // mSelectType is read when the callback fires, so it reflects the slot whose
                    // sheet was opened most recently.
                    if (mSelectType == 0) {
                        vBusinessLicense.setVisibility(View.GONE);
                        llBusinessLicense.setVisibility(View.GONE);
                        ivBusinessLicense.setImageBitmap(bitmap);
                        mIvBusinessLicenseUpload = true;
                        if (mSelectPicture.containsKey("businessLicense")) {
                            mSelectPicture.remove("businessLicense");
                        }
                        mSelectPicture.put("businessLicense", url);

                    } else if (mSelectType == 1) {
                        vTransportationOperationLicense.setVisibility(View.GONE);
                        llTransportationOperationLicense.setVisibility(View.GONE);

                        ivTransportationOperationLicense.setImageBitmap(bitmap);
                        mIvTransportationOperationLicenseUpload = true;
                        if (mSelectPicture.containsKey("roadTransportPermit")) {
                            mSelectPicture.remove("roadTransportPermit");
                        }
                        mSelectPicture.put("roadTransportPermit", url);

                    } else if (mSelectType == 2) {
                        vDangerousGoodsCertificate.setVisibility(View.GONE);
                        llDangerousGoodsCertificate.setVisibility(View.GONE);
                        ivDangerousGoodsCertificate.setImageBitmap(bitmap);
                        mIvDangerousGoodsCertificateUpload = true;
                        if (mSelectPicture.containsKey("driverQualificationsCard")) {
                            mSelectPicture.remove("driverQualificationsCard");
                        }
                        mSelectPicture.put("driverQualificationsCard", url);

                    } else {

                        ivLogo.setImageSrc(url);
                        mIvEnterpriseLogoUpload = true;
                        if (mSelectPicture.containsKey("logo")) {
                            mSelectPicture.remove("logo");
                        }
                        mSelectPicture.put("logo", url);
                    }
                }

                @Override
                public void successFile(FileBean fileBean) {

                }

                @Override
                public void fail(String key, ResponseInfo info) {
                    // On failure only the message is shown; the flags and mSelectPicture are not
                    // touched, so any earlier image for the slot is kept and still counts for
                    // submission.
                    ToastUtils.showLongToast(EnterPlatformCompanyStepTwoActivity.this, info.getMessage());
                }
            });
        }

    }
}
