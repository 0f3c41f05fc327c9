/*
 * Lists staff with keyword search, pull-to-refresh and a right-side drawer of status, role and
 * department filters. onResume shows a loading dialog, reloads the list and asks for both the role
 * list and the department list. The role reply builds the drawer through setAdapter, which copies
 * whatever departments mDeptModelList holds at that moment. BuQuery joins the checked drawer
 * entries into comma-separated id strings kept in fields, and getStaff adds those strings as
 * parameters on every later load. A tap on a row opens the assistance detail screen for role
 * classes "35" and "38" and the regular detail screen otherwise.
 */
package com.example.dangerouscargodriver.ui.activity.staff;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmedex.netmanager.Http.IHttpRequest;
import com.talmedex.style.citylist.Toast.ToastUtils;
import com.example.dangerouscargodriver.R;
import com.example.dangerouscargodriver.adapter.StaffListAdapter;
import com.example.dangerouscargodriver.adapter.TypeOneAdapter;
import com.example.dangerouscargodriver.base.httputils.HttpClient;
import com.example.dangerouscargodriver.bean.DeptModel;
import com.example.dangerouscargodriver.bean.RoleListBean;
import com.example.dangerouscargodriver.bean.StaffListBean;
import com.example.dangerouscargodriver.bean.StaffScreenBean;
import com.example.dangerouscargodriver.bean.module.ResponseInfo;
import com.example.dangerouscargodriver.entry.controller.AuthController;
import com.example.dangerouscargodriver.net.Api;
import com.example.dangerouscargodriver.net.BasePagination;
import com.example.dangerouscargodriver.net.MyCallBack;
import com.example.dangerouscargodriver.param.RemoteAPI;
import com.example.dangerouscargodriver.param.RemoteAPICmd;
import com.example.dangerouscargodriver.ui.activity.HttpRequestActivity;
import com.example.dangerouscargodriver.ui.activity.personal.AddPersonalInformationActivity;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人员列表
 */
public class StaffListActivity extends HttpRequestActivity implements View.OnClickListener {

    ImageButton ibBack;
    TextView headTitle;
    RelativeLayout rlHead;
    EditText edSearchResource;
    TextView searchCancel;
    LinearLayout linSearch;
    RecyclerView rvList;
    SmartRefreshLayout refreshLayout;
    TextView btnAdd;
    DrawerLayout container;
    RecyclerView rvTypeList;
    Button BuEmpty;
    Button BuQuery;
    /**
     * Tells the reply and error handlers whether the pending list request replaces the rows (true)
     * or appends a page (false); each getStaff call overwrites it.
     */
    private boolean isRh;
    private int Rows = -1;
    /**
     * Set by the search action; an empty value means no keyword parameter is sent.
     */
    private String keyword = "";
    private List<StaffListBean.StaffListDTO> datasBeans;
    private StaffListAdapter mStaffListAdapter;
    /**
     * Order matters: index 0 is status, 1 is role, 2 is department, and both setAdapter and the
     * switch in BuQuery depend on these positions.
     */
    public static String[] filterTitles = new String[]{"状态", "角色", "部门"};
    /**
     * Drawer model built by setAdapter; stays null until the first successful role reply.
     */
    private List<StaffScreenBean> staffScreenBeans;
    private RoleListBean listBean;
    /**
     * Refilled in place on each successful department reply and read only when setAdapter runs.
     */
    private ArrayList<DeptModel> mDeptModelList = new ArrayList<>();
    private String staff_status = ""; // 状态
    private String role_id = ""; // 角色
    /**
     * Comma-joined status ids from the last BuQuery, sent as staff_status.
     */
    private String id = "";
    /**
     * Comma-joined role ids, sent as role_id.
     */
    private String idrole = "";
    private String name = "";
    /**
     * Comma-joined department ids, sent as dept_id.
     */
    private String deptId = "";  // 部门

    @Override
    protected void onPause() {
        // Closing the drawer when leaving brings the screen back with it shut.
        if (container.isDrawerVisible(Gravity.RIGHT)){
            container.closeDrawer(Gravity.RIGHT);
        }
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initHttpComponent(StaffListActivity.class);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_list);
        initView();
    }

    private void initView() {
        ibBack = this.findViewById(R.id.ib_back);
        headTitle = this.findViewById(R.id.head_title);
        rlHead = this.findViewById(R.id.rl_head);
        edSearchResource = this.findViewById(R.id.ed_search_resource);
        searchCancel = this.findViewById(R.id.searchCancel);
        linSearch = this.findViewById(R.id.linSearch);
        rvList = this.findViewById(R.id.rv_list);
        refreshLayout = this.findViewById(R.id.refreshLayout);
        btnAdd = this.findViewById(R.id.btnAdd);
        container = this.findViewById(R.id.container);
        rvTypeList = this.findViewById(R.id.rvTypeList);
        BuEmpty = this.findViewById(R.id.BuEmpty);
        BuQuery = this.findViewById(R.id.BuQuery);
        initListener();
        headTitle.setText("人员管理");
        // Only the search action is handled and consumed; other actions return false so the editor
        // handles them as usual.
        edSearchResource.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // Trimmed, so "  Li " becomes "Li"; an all-blank search clears the keyword filter
                // because getStaff skips empty values.
                keyword = v.getText().toString().trim();
                showLoadingDialog();
                getStaff(true);
                return true;
            }
            return false;
        });
        // Pull-to-refresh always asks for a full replace.
        refreshLayout.setOnRefreshListener((RefreshLayout refreshLayout) -> { //该方法提供了 RefreshLayout 的刷新事件
            getStaff(true);
        });
        datasBeans = new ArrayList<>();
        rvList.setLayoutManager(new LinearLayoutManager(this));        //设置RecyclerView 布局
        rvList.setItemAnimator(new DefaultItemAnimator());          //设置Item增加、移除动画
        // The adapter shares datasBeans, so the clear/addAll plus notifyDataSetChanged in
        // onHttpResponse is what updates the rows.
        mStaffListAdapter = new StaffListAdapter(this, datasBeans, new StaffListAdapter.Click() {
            @Override
            public void onClick(View view, int position, String staffId, String roleClass) { //点击跳转
                Intent intent;
                // Role classes "35" and "38" go to StaffAssistanceDeActivity, which reads the same
                // "staffId" extra.
                if (roleClass.equals("35") || roleClass.equals("38")) { //协助人员
                    intent = new Intent(StaffListActivity.this, StaffAssistanceDeActivity.class);
                } else { //员工
                    intent = new Intent(StaffListActivity.this, StaffDetailsActivity.class);
                }
                intent.putExtra("staffId", staffId);  // 员工id
                startActivity(intent);
            }
        });
        rvList.setAdapter(mStaffListAdapter);
    }

    //角色列表
    public void getRole() {

        HashMap<String, String> headers = new HashMap<>();

        headers.put("token", AuthController.Instance().getToken());
        HashMap<String, String> params = new HashMap<>();
        // Both flags are "0"; setAdapter adds a fixed 管理员 entry with id "31" itself.
        params.put("withAdmin", "0"); //是否获取管理员
        params.put("withAssistance", "0"); //是否获取协助人员
        sendHttpRequest(IHttpRequest.RequestMethod.POST_METHOD, RemoteAPI.REQUEST_V4_ROLELIST, headers, params, RemoteAPICmd.REQUEST_V4_ROLELIST);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume sends three requests: the list, the roles and the departments, and their
        // replies can arrive in any order.
        showLoadingDialog();
        getStaff(true);
        getRole();
        // Posts an empty JSON body through a separate HTTP client; the result is only stored and
        // does not rebuild the drawer.
        HttpClient.request(Api.getApiService().deptList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "")), new MyCallBack<BasePagination<DeptModel>>(this) {
            @Override
            public void onSuccess(BasePagination<DeptModel> data) {
                // A null list keeps the departments already held.
                if (data.getList() != null) {
                    mDeptModelList.clear();
                    mDeptModelList.addAll(data.getList());
                }
            }
        });
    }

    public void getStaff(boolean isRh) {
        // Stored before sending, so the reply handler knows whether to replace or append.
        this.isRh = isRh;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("token", AuthController.Instance().getToken());
        HashMap<String, String> params = new HashMap<>();
        // list_type "2" is always sent.
        params.put("list_type", "2");
        // Each filter is added only when non-empty; with id = "3@,1@" and the rest empty, the
        // request carries list_type and staff_status = "3@,1@".
        if (!idrole.equals("")) {
            params.put("role_id", idrole); // 角色
        }
        if (!id.equals("")) {
            params.put("staff_status", id); // 状态
        }

        if (!deptId.equals("")) {
            params.put("dept_id", deptId); // 部门id
        }
        if (!keyword.equals("")) {
            params.put("keyword", keyword); // 搜索
        }
        sendHttpRequest(IHttpRequest.RequestMethod.POST_METHOD, RemoteAPI.REQUEST_V4_STAFFLIST, headers, params, RemoteAPICmd.REQUEST_V4_STAFFLIST);
    }

    @Override
    protected void onHttpResponse(int cmdId, String response) {
        try {
            JSONObject json = new JSONObject(response);
            Gson gson = new Gson();
            // Dismissed for every parsed reply, including the role list.
            dismissLoadingDialog();
            if (cmdId == RemoteAPICmd.REQUEST_V4_STAFFLIST) { //列表数据
                ResponseInfo value = gson.fromJson(response, ResponseInfo.class);
                if (value != null && value.getStatus() == 1) {
                    StaffListBean mStaffListBean = gson.fromJson(json.getJSONObject("data").toString(), StaffListBean.class);


                    // A refresh replaces all rows; a load-more appends, and an empty page marks
                    // the end with no more data.
                    if (isRh) {
                        datasBeans.clear();
                        datasBeans.addAll(mStaffListBean.getStaffList());
                        mStaffListAdapter.notifyDataSetChanged();
                        refreshLayout.finishRefresh(true);
                    } else { //loadMore
                        if (mStaffListBean.getStaffList().size() > 0) {  //列表
                            datasBeans.addAll(mStaffListBean.getStaffList());
                            mStaffListAdapter.notifyDataSetChanged();
                            refreshLayout.finishLoadMore(true);
                        } else { //加载完全部列表
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                } else {
                    // A missing "message" throws the JSONException caught below.
                    ToastUtils.showLongToast(this, json.getString("message"));
                }
            } else if (cmdId == RemoteAPICmd.REQUEST_V4_ROLELIST) { //角色列表
                ResponseInfo value = gson.fromJson(response, ResponseInfo.class);
                if (value != null && value.getStatus() == 1) {
                    // The drawer is rebuilt only on a successful role reply; otherwise it stays as
                    // it was.
                    listBean = gson.fromJson(json.getJSONObject("data").toString(), RoleListBean.class);

                    setAdapter();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors close the loading dialog, stop the refresh and show a short message.
     */
    @Override
    protected void onHttpErrorResponse(int cmdId, String response) {
        dismissLoadingDialog();
        // The branch follows isRh from the last getStaff call, whichever cmdId failed.
        if (isRh) {
            refreshLayout.finishRefresh(false);
        } else {
            refreshLayout.finishLoadMore(false);
        }
        ToastUtils.showLongToast(this, "请求失败");
    }

    @Override
    protected void initListener() {
        setOnClick(BuEmpty, BuQuery, ibBack, searchCancel, btnAdd);
    }

    @Override
    public void onClick(View v) {
        // Created on every click but filled only in the BuQuery case.
        StringBuilder ids = new StringBuilder();
        StringBuilder roleIds = new StringBuilder();
        StringBuilder deptIds = new StringBuilder();
        switch (v.getId()) {
            case R.id.BuEmpty:
                // Rebuilds the drawer with nothing checked. Status, role and department filters are
                // reset here; the keyword keeps its value, and no reload is sent. Before the role
                // list has arrived there is no drawer to rebuild.
                if (listBean != null) setAdapter();
                id = "";
                idrole = "";
                deptId = "";
                name = "";
                container.closeDrawer(Gravity.RIGHT);
                break;
            case R.id.BuQuery:
                // Before the role list arrives, staffScreenBeans is null and the loop is skipped,
                // so Query clears all three filters and reloads.
                for (int i = 0; staffScreenBeans != null && i < staffScreenBeans.size(); i++) {
                    for (StaffScreenBean.Child0Bean bean : staffScreenBeans.get(i).getChild0()) {
                        if (bean.checked) {
                            switch (i) {
                                case 0: //状态
                                    // Commas go only between entries: checking 空闲中 and then 运输中
                                    // gives "3@,4@".
                                    if (ids.length() > 0) {
                                        ids.append(",");
                                    }
                                    ids.append(bean.getId());
                                    break;
                                case 1: //角色
                                    if (roleIds.length() > 0) {
                                        roleIds.append(",");
                                    }
                                    roleIds.append(bean.getId());
                                    break;
                                // Index 2 and any later group go to departments.
                                default: //部门
                                    if (deptIds.length() > 0) {
                                        deptIds.append(",");
                                    }
                                    deptIds.append(bean.getId());
                                    break;
                            }
                        }
                    }

                }
                // A group with nothing checked yields "", which getStaff treats as no filter.
                id = ids.toString();
                idrole = roleIds.toString();
                deptId = deptIds.toString();
                getStaff(true);
                container.closeDrawer(Gravity.RIGHT);
                break;
            case R.id.btnAdd: // 新增人员
                Intent intent = new Intent(StaffListActivity.this, AddPersonalInformationActivity.class);
                startActivity(intent);
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.searchCancel: // 筛选
                // Opens the filter drawer from the right, the side that onPause and both drawer
                // buttons close.
                container.openDrawer(Gravity.RIGHT);
                break;

        }
    }

    public void setAdapter() {
        // A fresh model on each call, so every entry starts again from the state its constructor
        // gives.
        staffScreenBeans = new ArrayList<>();
        for (int i = 0; i < filterTitles.length; i++) {
            StaffScreenBean entity = new StaffScreenBean();
            entity.setName(filterTitles[i]);
            //child0 : 状态, other: 角色 部门
            staffScreenBeans.add(entity);
        }
        List<StaffScreenBean.Child0Bean> list = new ArrayList<>();
        // Status options are fixed in code, and their ids are sent unchanged as staff_status.
        StaffScreenBean.Child0Bean entity2 = new StaffScreenBean.Child0Bean("空闲中", "3@");
        list.add(entity2);
        StaffScreenBean.Child0Bean entity3 = new StaffScreenBean.Child0Bean("审核中", "1@");
        list.add(entity3);
        StaffScreenBean.Child0Bean entity4 = new StaffScreenBean.Child0Bean("运输中", "4@");
        list.add(entity4);
        StaffScreenBean.Child0Bean entity5 = new StaffScreenBean.Child0Bean("未通过", "2@");
        list.add(entity5);
        staffScreenBeans.get(0).setChild0(list);

        List<StaffScreenBean.Child0Bean> list2 = new ArrayList<>();
        // The fixed admin entry comes first, followed by the server roles in the order received.
        StaffScreenBean.Child0Bean entity6  = new StaffScreenBean.Child0Bean("管理员", "31");
        list2.add(entity6);
        for (int i = 0; i < listBean.getRoleList().size(); i++) {
            StaffScreenBean.Child0Bean entity7 = new StaffScreenBean.Child0Bean(listBean.getRoleList().get(i).getRoleName(), listBean.getRoleList().get(i).getRoleId());
            list2.add(entity7);
            staffScreenBeans.get(1).setChild0(list2);
        }
        List<StaffScreenBean.Child0Bean> list3 = new ArrayList<>();
        for (DeptModel deptModel : mDeptModelList) {
            // The department id becomes a string through concatenation, matching the other groups'
            // string ids.
            StaffScreenBean.Child0Bean entity8 = new StaffScreenBean.Child0Bean(deptModel.getDept_name(), "" + deptModel.getDept_id());
            list3.add(entity8);
        }

        // This group is empty if the department reply has not arrived by the time the role reply
        // triggers this method.
        staffScreenBeans.get(2).setChild0(list3);

        rvTypeList.setLayoutManager(new LinearLayoutManager(this));
        rvTypeList.setItemAnimator(new DefaultItemAnimator());          //设置Item增加、移除动画

        // The item callback does nothing here; BuQuery reads the checked flags directly from
        // staffScreenBeans.
        TypeOneAdapter typeOneAdapter = new TypeOneAdapter(this, staffScreenBeans, new TypeOneAdapter.Click() {
            @Override
            public void onClick(View v, int position) {
            }
        });
        rvTypeList.setAdapter(typeOneAdapter);
    }
}
