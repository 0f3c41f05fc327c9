/*
 * Lets the user withdraw a wallet balance to the bank card passed in the launching intent, with
 * the withdrawal confirmed by an SMS code. The intent's "data" model and "isYl" flag decide which
 * of two balance records supplies both the shown available amount and the id sent with the
 * withdrawal. Tapping the action button with a positive amount opens a ConfirmTxVerifyDialog. Its
 * get-code button posts a code request whose reply comes back through onHttpResponse, and its
 * positive button sends the withdrawal through HttpClient, whose success callback closes the
 * dialog and the screen. The aviAmt, mBankCardDetailModel and dialog fields carry state between
 * these steps.
 */
package com.example.dangerouscargodriver.ui.activity.bank;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talmedex.netmanager.Http.IHttpRequest;
import com.talmedex.style.citylist.Toast.ToastUtils;
import com.example.dangerouscargodriver.R;
import com.example.dangerouscargodriver.base.httputils.HttpClient;
import com.example.dangerouscargodriver.bean.BankCardDetailModel;
import com.example.dangerouscargodriver.bean.module.ResponseInfo;
import com.example.dangerouscargodriver.entry.controller.AuthController;
import com.example.dangerouscargodriver.net.Api;
import com.example.dangerouscargodriver.net.MyCallBack;
import com.example.dangerouscargodriver.param.RemoteAPI;
import com.example.dangerouscargodriver.param.RemoteAPICmd;
import com.example.dangerouscargodriver.ui.activity.HttpRequestActivity;
import com.example.dangerouscargodriver.utils.DlcTextUtils;
import com.example.dangerouscargodriver.view.ConfirmTxVerifyDialog;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The code request uses HttpRequestActivity's sendHttpRequest and onHttpResponse, while the
 * withdrawal uses a separate HttpClient callback.
 */
public class MoneyTxActivity extends HttpRequestActivity implements View.OnClickListener {


    LinearLayout bankYes;

    EditText edAmountTx;
    TextView tvBankName, tvName, tvCardNo, tvGetBackNumberUseful, tvTxAll, btnActionTx;
    ImageButton ibBack;
    TextView headTitle;
    RelativeLayout rlHead;
    TextView tvHit;
    /**
     * Stays null when the intent has no "data" extra; no card details are then shown and the
     * confirm dialog is never shown.
     */
    private BankCardDetailModel mBankCardDetailModel;
    /**
     * Replaced by a new instance on each valid tap of the action button; the withdrawal success
     * callback dismisses whichever instance is current.
     */
    private ConfirmTxVerifyDialog dialog;

    /**
     * Balance text from the record chosen by "isYl", kept unformatted; stays null when no model
     * was passed.
     */
    private String aviAmt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initHttpComponent(MoneyChargeActivity.class);
        setContentView(R.layout.activity_money_tx);

        ibBack = (ImageButton) findViewById(R.id.ib_back);
        headTitle = (TextView) findViewById(R.id.head_title);
        rlHead = (RelativeLayout) findViewById(R.id.rl_head);
        tvBankName = (TextView) findViewById(R.id.tvBankName);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvCardNo = (TextView) findViewById(R.id.tvCardNo);
        edAmountTx = (EditText) findViewById(R.id.edAmountTx);
        tvGetBackNumberUseful = (TextView) findViewById(R.id.tvGetBackNumberUseful);
        tvTxAll = (TextView) findViewById(R.id.tvTxAll);
        bankYes = (LinearLayout) findViewById(R.id.bankYes);
        btnActionTx = (TextView) findViewById(R.id.btnActionTx);
        tvHit = ((TextView) findViewById(R.id.tv_hit));
        // Must follow the findViewById calls, because it registers these view fields as click
        // targets and they would still be null before.
        initListener();
        headTitle.setText("\u4F59\u989D\u63D0\u73B0");
        tvHit.setText(Html.fromHtml("\u6839\u636E\u94F6\u884C\u76F8\u5173\u6CD5\u5F8B\u6CD5\u89C4\u653F\u7B56\uFF0C\u63D0\u73B0\u89C4\u5219\u5982\u4E0B\uFF1A<br><font color=\'#5576FF\'" +
                " size=\'15\'>\u8D26\u6237\u63D0\u73B0</font>:\u5355\u65E5\u63D0\u73B0\u4E0A\u9650200\u4E07"));
        //金额变化监听
        edAmountTx.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        mBankCardDetailModel = (BankCardDetailModel) getIntent().getSerializableExtra("data");
        // The same extra is read again in executeWalletTx, so the balance shown and the record id
        // sent come from the same record.
        boolean isYl = getIntent().getBooleanExtra("isYl", false);
        if (mBankCardDetailModel != null) {

            if (isYl) {

                aviAmt = mBankCardDetailModel.getYl_amount().getBalance_amt();
            } else {
                aviAmt = mBankCardDetailModel.getBh_amount().getBalance_amt();
            }
            tvGetBackNumberUseful.setText("\u5F53\u524D\u94B1\u5305\u4F59\u989D\uFF1A" + aviAmt + "\u5143");

            // The bank name is set only inside this block, so with an empty or null holder name it
            // keeps the layout's text.
            if (mBankCardDetailModel.getId_card_name() != null && !mBankCardDetailModel.getId_card_name().equals("")) {
                StringBuilder stringBuilder = new StringBuilder(mBankCardDetailModel.getId_card_name());
                // Masks only the second character, e.g. a three-character name keeps its first and
                // third characters around a star.
                stringBuilder.setCharAt(1, '*');
                tvName.setText(stringBuilder + "  " + new DlcTextUtils().getEncryptionPhone(mBankCardDetailModel.getMobile_phone()));
                tvBankName.setText(mBankCardDetailModel.getBank_name());

            }
            // Runs whenever a model is present, independent of the name check above.
            tvCardNo.setText(new DlcTextUtils().getBankCardNumber(mBankCardDetailModel.getBank_card_number()));

        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onHttpResponse(int reqCode, String response) {
        try {
            // validates that the response is a JSON object
            new JSONObject(response);
            Gson gson = new Gson();

            // Only code-request replies come through here; withdrawal replies go to the HttpClient
            // callback in executeWalletTx.
            if (reqCode == RemoteAPICmd.REQUEST_V4_GET_TX_CODE) {
                ResponseInfo info = gson.fromJson(response, ResponseInfo.class);
                if (info != null) {


                    // Status 1 counts as sent; any other status shows the server's message
                    // instead.
                    if (info.getStatus() == 1) {
                        ToastUtils.showLongToast(getBaseContext(), "\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001\uFF01");
                    } else {
                        Toast.makeText(this, info.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    @Override
    protected void onHttpErrorResponse(int reqCode, String response) {

    }


    @Override
    protected void initListener() {
        setOnClick(ibBack, tvTxAll, btnActionTx);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ib_back:
                finish();
                break;

            case R.id.tvTxAll:

                // Fills the entry with the full balance text exactly as received, so the amount
                // sent is that same string.
                edAmountTx.setText(aviAmt);
                break;

            case R.id.btnActionTx:
                // Runs only for a non-empty entry that parses to a positive float; a non-numeric
                // entry is ignored here, and the amount sent later is the raw text, not the parsed
                // value.
                if (edAmountTx.getText().toString() != null && !edAmountTx.getText().toString().equals("") && isPositiveAmount(edAmountTx.getText().toString())) {

                    // A fresh dialog per tap, so each tap starts with an empty code entry.
                    dialog = new ConfirmTxVerifyDialog(this);

                    dialog.setClickListener(new ConfirmTxVerifyDialog.AlertDialogBtnClickListener() {
                        @Override
                        public void clickPositive(String txVerify) {

                            // An empty code leaves the dialog open and only shows a prompt, so no
                            // request is sent.
                            if (txVerify != null && !txVerify.equals("")) {
                                dismissLoadingDialog();

                                executeWalletTx(txVerify);
                            } else {
                                ToastUtils.showLongToast(MoneyTxActivity.this, "\u8BF7\u8F93\u5165\u9A8C\u8BC1\u7801");
                            }


                        }

                        @Override
                        public void clickNegative() {
                        }

                        @Override
                        public void clickGetCode() {
                            // The code request carries the amount text as it stands when the
                            // button is pressed.
                            executeGetTxVerifyCode();
                        }
                    });
                    // Without a model or phone number the dialog is built but never shown, so no
                    // code or withdrawal can be requested.
                    if (mBankCardDetailModel != null && mBankCardDetailModel.getMobile_phone() != null) {

                        dialog.showAlertDialog(true, "\u8BF7\u8F93\u5165" + mBankCardDetailModel.getMobile_phone() + "\u63A5\u6536\u7684\u77ED\u4FE1\u9A8C\u8BC1\u7801", "\u00A5" + edAmountTx.getText().toString());
                    }


                }


            default:
                break;
        }
    }

    /**
     * Reached only from the shown dialog, which requires a non-null mBankCardDetailModel, so the
     * getters below can be called without a null check.
     */
    private void executeWalletTx(String code) {

        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        // Sends the raw entry text, e.g. "12.50" stays "12.50", not the float parsed during
        // validation.
        jsonObject.put("amount", edAmountTx.getText().toString());
        if (code != null) jsonObject.put("code", code);
        boolean isYl = getIntent().getBooleanExtra("isYl", false);
        if (isYl) {
            // The id is that of the chosen balance record, not the card model's own id used by the
            // code request.
            jsonObject.put("id", mBankCardDetailModel.getYl_amount().getId());

        } else {
            jsonObject.put("id", mBankCardDetailModel.getBh_amount().getId());

        }




        HttpClient.request(Api.getApiService().withdraw(jsonObject), new MyCallBack<com.alibaba.fastjson.JSONObject>(this) {
            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject response) {
                dismissLoadingDialog();

                // Uses the dialog field, which at this point holds the dialog whose positive
                // button started this request.
                dialog.dismiss();
                ToastUtils.showLongToast(MoneyTxActivity.this, "\u63D0\u73B0\u6210\u529F!");
                finish();
            }

            @Override
            public void onFail(String code, String message) {
                // The dialog stays open on failure, so the user can correct the code and press the
                // positive button again.
                dismissLoadingDialog();
                ToastUtils.showLongToast(MoneyTxActivity.this, message);
            }
        });
    }

    /**
     * Examples: "12.5" gives true, "0" and "-3" give false, and "abc" throws NumberFormatException
     * and gives false.
     */
    private static boolean isPositiveAmount(String text) {
        try {
            return Float.parseFloat(text) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 获取提现验证码
     */

    private void executeGetTxVerifyCode() {
        HashMap<String, String> headers = new HashMap<String, String>();
        // The token comes from AuthController's shared instance and is sent as a header rather
        // than in the body.
        headers.put("token", AuthController.Instance().getToken());

        HashMap<String, String> body = new HashMap<String, String>();
        body.put("amount", edAmountTx.getText().toString());
        // Uses the card model's own id, unlike the withdrawal, which sends the balance record's
        // id.
        body.put("id", mBankCardDetailModel.getId().toString());

        // Tagged with REQUEST_V4_GET_TX_CODE so that onHttpResponse can pick out this reply and
        // report whether the code was sent.
        sendHttpRequest(IHttpRequest.RequestMethod.POST_METHOD, RemoteAPI.REQUEST_V4_GET_TX_CODE,
                headers, body, RemoteAPICmd.REQUEST_V4_GET_TX_CODE);
    }

}
