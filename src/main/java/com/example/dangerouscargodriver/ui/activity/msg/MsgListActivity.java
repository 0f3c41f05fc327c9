/*
 * Shows a paged, pull-to-refresh list of messages split into two tabs, and opens a detail screen
 * for a tapped message after marking it read on the server. onResume and each tab switch call
 * getMsgInfo(true), which resets the page and posts the page and current tab type through the base
 * activity's sendHttpRequest; onHttpResponse then updates both tab labels with unread counts and
 * either replaces or extends the list. The fields page, mType and isRh are shared between a
 * request and its response, so a response is handled with the mode of the most recent getMsgInfo
 * call. Item taps and the header tap use a separate HttpClient and MyCallBack path that leaves
 * page and isRh alone, except that the header reloads the list afterwards.
 */
package com.example.dangerouscargodriver.ui.activity.msg;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmedex.netmanager.Http.IHttpRequest;
import com.talmedex.style.citylist.Toast.ToastUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.dangerouscargodriver.R;
import com.example.dangerouscargodriver.adapter.MessageListAdapter;
import com.example.dangerouscargodriver.base.httputils.HttpClient;
import com.example.dangerouscargodriver.bean.MessageInfoBean;
import com.example.dangerouscargodriver.bean.module.ResponseInfo;
import com.example.dangerouscargodriver.entry.controller.AuthController;
import com.example.dangerouscargodriver.net.Api;
import com.example.dangerouscargodriver.net.MyCallBack;
import com.example.dangerouscargodriver.param.RemoteAPI;
import com.example.dangerouscargodriver.param.RemoteAPICmd;
import com.example.dangerouscargodriver.ui.activity.HttpRequestActivity;
import com.example.dangerouscargodriver.ui.activity.company.CompanyNewDetailsActivity;
import com.example.dangerouscargodriver.ui.activity.real.UserInfoActivity;
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.MyNewOrderDetailInfoActivity;
import com.example.dangerouscargodriver.ui.activity.staff.StaffDetailsActivity;
import com.example.dangerouscargodriver.ui.activity.truck.TruckDeActivity;
import com.example.dangerouscargodriver.utils.UItils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgListActivity extends HttpRequestActivity implements View.OnClickListener {

    ImageButton ibBack;
    TextView headTitle;
    RelativeLayout rlHead;
    View vMsgOrderInfo;
    LinearLayout linMsgOrderInfo;
    View vMsgSystemInfo;
    LinearLayout linMsgSystemInfo;
    RecyclerView rvList;
    SmartRefreshLayout refreshLayout;
    TextView tvMsgOrderInfo;
    TextView tvMsgSystemInfo;

    /**
     * One-based page number sent with the next list request; reset to 1 on refresh and advanced
     * after every successful response, so after a refresh loads page 1 the next load-more asks for
     * page 2.
     */
    private int page = 1;
    private int Rows = -1;
    /**
     * True while the latest request is a refresh, false for load-more; both response handlers read
     * it to choose between replacing and appending and which refreshLayout finish call to make. A
     * newer getMsgInfo call overwrites it before an older response arrives.
     */
    private boolean isRh;
    /**
     * Tab selector sent as the "type" parameter, "1" for the first tab and "2" for the second as
     * set in onClick; the header tap also converts it to an int.
     */
    private String mType = "1";
    private MessageInfoBean mMessageInfoBean;
    private MessageListAdapter mMessageListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called right after super.onCreate, so the base activity's HTTP setup exists before
        // onResume issues the first sendHttpRequest.
        super.initHttpComponent(MsgListActivity.class);
        setContentView(R.layout.activity_msg_list);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        headTitle = (TextView) findViewById(R.id.head_title);
        rlHead = (RelativeLayout) findViewById(R.id.rl_head);
        vMsgOrderInfo = findViewById(R.id.vMsgOrderInfo);
        linMsgOrderInfo = (LinearLayout) findViewById(R.id.linMsgOrderInfo);
        vMsgSystemInfo = findViewById(R.id.vMsgSystemInfo);
        linMsgSystemInfo = (LinearLayout) findViewById(R.id.linMsgSystemInfo);
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        tvMsgOrderInfo = (TextView) findViewById(R.id.tvMsgOrderInfo);
        tvMsgSystemInfo = (TextView) findViewById(R.id.tvMsgSystemInfo);
        // Must stay after the findViewById calls, because it passes ibBack and the two tab layouts
        // to setOnClick.
        initListener();
        headTitle.setText("消息通知");
        // Pull-down reloads from page 1 and pull-up requests the current page value; the lambda's
        // layout argument is not used.
        refreshLayout.setOnRefreshListener(refreshLayout1 -> getMsgInfo(true));
        refreshLayout.setOnLoadMoreListener(refreshLayout1 -> getMsgInfo(false));
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setItemAnimator(new DefaultItemAnimator());
        mMessageListAdapter = new MessageListAdapter();
        rvList.setAdapter(mMessageListAdapter);
        // A tap first posts the message id as a JSON body such as {"id": 42} to readMessage; only
        // on success is the row marked read locally and a screen chosen by type, so on failure the
        // row stays unread and nothing opens.
        mMessageListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                Map<String, Object> map1 = new HashMap<>();
                map1.put("id", mMessageListAdapter.getData().get(position).getId());
                HttpClient.request(Api.getApiService().
                                        readMessage(
                                                RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                                        GsonUtils.toJson(map1))),
                        new MyCallBack<Object>(MsgListActivity.this) {
                            @Override
                            public void onSuccess(Object model) {
                                // Changes only the local bean so the row redraws as read without a
                                // refetch; the server side was updated by the readMessage call
                                // that just succeeded.
                                mMessageListAdapter.getData().get(position).setIsRead("2");
                                // the header view occupies adapter position 0
                                mMessageListAdapter.notifyItemChanged(position + 1);
                                if (mMessageListAdapter.getData().get(position).getType().equals("1")) {//1订单，2人员，3车辆，4企业，5实名
                                    // An isDel value of 1 is treated as the target still existing;
                                    // any other value shows a toast instead of opening the
                                    // details. Types 5 and 6 skip this check.
                                    if (mMessageListAdapter.getData().get(position).getIsDel() == 1) {
                                        Intent intent = new Intent(MsgListActivity.this, MyNewOrderDetailInfoActivity.class);
                                        // Order and company ids are sent as Integer through
                                        // Integer.valueOf on the string value, which throws
                                        // NumberFormatException for non-numeric text; types 2, 3
                                        // and 6 pass the value as returned by getValue.
                                        intent.putExtra("order_id", Integer.valueOf(mMessageListAdapter.getData().get(position).getValue()));
                                        intent.putExtra("current_user_type", Integer.valueOf(mMessageListAdapter.getData().get(position).getCurrentUserType()));
                                        startActivity(intent);
                                    } else {
                                        UItils.showToastSafe("该订单已被删除");
                                    }

                                } else if (mMessageListAdapter.getData().get(position).getType().equals("2")) {
                                    if (mMessageListAdapter.getData().get(position).getIsDel() == 1) {
                                        Intent intent = new Intent(MsgListActivity.this, StaffDetailsActivity.class);
                                        intent.putExtra("staffId", mMessageListAdapter.getData().get(position).getValue());
                                        startActivity(intent);
                                    } else {
                                        UItils.showToastSafe("该人员已被删除");
                                    }
                                } else if (mMessageListAdapter.getData().get(position).getType().equals("3")) {
                                    if (mMessageListAdapter.getData().get(position).getIsDel() == 1) {
                                        Intent intent = new Intent(MsgListActivity.this, TruckDeActivity.class);
                                        intent.putExtra("tid", mMessageListAdapter.getData().get(position).getValue());
                                        startActivity(intent);
                                    } else {
                                        UItils.showToastSafe("该车辆已被删除");
                                    }
                                } else if (mMessageListAdapter.getData().get(position).getType().equals("4")) {
                                    if (mMessageListAdapter.getData().get(position).getIsDel() == 1) {
                                        Intent intent = new Intent(MsgListActivity.this, CompanyNewDetailsActivity.class);
                                        intent.putExtra("co_id", Integer.valueOf(mMessageListAdapter.getData().get(position).getValue()));
                                        startActivity(intent);
                                    } else {
                                        UItils.showToastSafe("该企业已被删除");
                                    }
                                } else if (mMessageListAdapter.getData().get(position).getType().equals("5")) {
                                    // Opens the user info screen with no extras and without
                                    // checking isDel.
                                    startActivity(new Intent(MsgListActivity.this, UserInfoActivity.class));
                                }else if (mMessageListAdapter.getData().get(position).getType().equals("6")){
                                    Intent intent1 = new Intent(MsgListActivity.this, CooperationMessageActivity.class);
                                    startActivity(intent1.putExtra("apply_id",mMessageListAdapter.getData().get(position).getValue()));
                                }
                            }

                            @Override
                            public void onFail(String errorCode, String errorMsg) {
                                super.onFail(errorCode, errorMsg);
                                // Shows the error code, not errorMsg, after the base callback's
                                // own handling.
                                ToastUtils.showLongToast(MsgListActivity.this, errorCode);
                            }


                        });
            }
        });
        // The empty layout appears when the data list is empty; the header added next sits at
        // adapter position 0, which is why item updates shift the position by one.
        mMessageListAdapter.setEmptyView(R.layout.view_custom_empty);
        mMessageListAdapter.addHeaderView(getHeaderView());
        // Bolds the first tab to match the initial mType of "1"; onClick swaps the typefaces
        // later.
        tvMsgOrderInfo.getPaint().setFakeBoldText(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground reloads page 1 of the current tab, so read states and
        // unread counts changed in an opened detail screen show up on return.
        getMsgInfo(true);
    }

    /**
     * Sends the auth token as a header and page and type as parameters; with refresh false the
     * page stays where the last successful response left it. Nothing stops a second request while
     * one is pending.
     */
    public void getMsgInfo(boolean refresh) {
        isRh = refresh;
        if (refresh) {
            page = 1;
        }
        HashMap<String, String> mHeads = new HashMap<>();
        mHeads.put("token", AuthController.Instance().getToken());
        HashMap<String, String> mparams = new HashMap<>();
        mparams.put("page", String.valueOf(page));
        mparams.put("type", mType);
        sendHttpRequest(
                IHttpRequest.RequestMethod.POST_METHOD,
                RemoteAPI.REQUEST_V4_MESSAGE,
                mHeads,
                mparams,
                RemoteAPICmd.REQUEST_V4_MESSAGE);
    }

    @Override
    protected void onHttpResponse(int commandId, String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            Gson gson = new Gson();
            // Runs for every command id before the check below, but after the JSONObject parse, so
            // a parse failure skips it.
            dismissLoadingDialog();
            if (commandId == RemoteAPICmd.REQUEST_V4_MESSAGE) {
                ResponseInfo responseInfo = gson.fromJson(result, ResponseInfo.class);
                if (responseInfo != null && responseInfo.getStatus() == 1) {//请求成功
                    // A status other than 1, or a null ResponseInfo, leaves the list, the counts
                    // and page unchanged, and finishes the refresh or load-more as failed.
                    mMessageInfoBean = gson.fromJson(jsonObject.getJSONObject("data").toString(), MessageInfoBean.class);

                    // The label gets a count in parentheses only when the count is present and
                    // positive; an unread count of 3 gives the label with "(3)", while 0 gives the
                    // plain label.
                    if (mMessageInfoBean != null && dlcTextUtils.isNotEmpty(mMessageInfoBean.getCount_un_read_order()) && mMessageInfoBean.getCount_un_read_order() > 0) {
                        tvMsgOrderInfo.setText("订单消息(" + mMessageInfoBean.getCount_un_read_order() + ")");
                    } else {
                        tvMsgOrderInfo.setText("订单消息");
                    }
                    if (mMessageInfoBean != null && dlcTextUtils.isNotEmpty(mMessageInfoBean.getCount_un_read_system()) && mMessageInfoBean.getCount_un_read_system() > 0) {
                        tvMsgSystemInfo.setText("系统通知(" + mMessageInfoBean.getCount_un_read_system() + ")");
                    } else {
                        tvMsgSystemInfo.setText("系统通知");
                    }

                    // Refresh replaces the whole list; load-more appends a non-empty page and
                    // finishes successfully, while an empty page ends load-more with the
                    // no-more-data state.
                    if (isRh) {
                        mMessageListAdapter.setList(mMessageInfoBean.getList());
                        refreshLayout.finishRefresh(true);
                    } else {
                        if (mMessageInfoBean.getList().size() > 0) {
                            mMessageListAdapter.addData(mMessageInfoBean.getList());
                            mMessageListAdapter.notifyDataSetChanged();
                            refreshLayout.finishLoadMore(true);
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                    // Advances after every successful response, including an empty load-more page:
                    // if page 3 comes back empty, page becomes 4.
                    page++;
                } else if (isRh) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing "data" object ends here; it is only logged, and no
            // refresh or load-more finish call is made on this path.
            e.printStackTrace();
        }

    }

    @Override
    protected void onHttpErrorResponse(int commandId, String result) {
        // For a transport or HTTP error the list, counts and page stay as they were; only the
        // pending refresh or load-more is finished as failed, chosen by isRh.
        if (isRh) {
            refreshLayout.finishRefresh(false);
        } else {
            refreshLayout.finishLoadMore(false);
        }

    }

    @Override
    protected void initListener() {
        // The three views passed here are the ones whose ids onClick handles.
        setOnClick(ibBack, linMsgOrderInfo, linMsgSystemInfo);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            // Switching tabs moves the bold text and the visible underline view, sets mType and
            // reloads from page 1; tapping the already active tab also refetches.
            case R.id.linMsgOrderInfo:
                tvMsgOrderInfo.setTypeface(Typeface.DEFAULT_BOLD);
                vMsgOrderInfo.setVisibility(View.VISIBLE);
                tvMsgSystemInfo.setTypeface(Typeface.DEFAULT);
                vMsgSystemInfo.setVisibility(View.INVISIBLE);
                mType = "1";
                getMsgInfo(true);
                break;
            case R.id.linMsgSystemInfo:
                tvMsgOrderInfo.setTypeface(Typeface.DEFAULT);
                vMsgOrderInfo.setVisibility(View.INVISIBLE);
                tvMsgSystemInfo.setTypeface(Typeface.DEFAULT_BOLD);
                vMsgSystemInfo.setVisibility(View.VISIBLE);
                mType = "2";
                getMsgInfo(true);
                break;
            default:
                break;
        }

    }

    View getHeaderView() {
        // Inflated with a null parent, so the inflater applies no layout parameters from the
        // parent.
        View view = getLayoutInflater().inflate(R.layout.header_message_delete, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks read by tab instead of by id, posting a body such as {"type": 2} to the
                // same readMessage endpoint used per item; Integer.valueOf makes the type a JSON
                // number, and on success the list reloads from page 1.
                Map<String, Object> map1 = new HashMap<>();
                map1.put("type", Integer.valueOf(mType));
                HttpClient.request(Api.getApiService().
                                        readMessage(
                                                RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                                        GsonUtils.toJson(map1))),
                        new MyCallBack<Object>(MsgListActivity.this) {
                            @Override
                            public void onSuccess(Object model) {
                                getMsgInfo(true);
                            }

                            @Override
                            public void onFail(String errorCode, String errorMsg) {
                                super.onFail(errorCode, errorMsg);
                                ToastUtils.showLongToast(MsgListActivity.this, errorCode);
                            }

                        });
            }
        });
        return view;
    }
}
