/*
 * Base Activity for pages that send form requests through Volley. One request queue is shared by
 * all pages in the process and is rebuilt when the application context changes. Each page tags its
 * requests with its class, and onDestroy cancels them by that tag. sendHttpRequest builds a
 * FormRequest with filtered headers, a non-null parameter map and an absolute URL, and routes the
 * raw reply or error text back by command number.
 */
package com.example.dangerouscargodriver.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.example.dangerouscargodriver.base.httputils.ApiServiceLiveData;
import com.example.dangerouscargodriver.base.lifecycle.KtxActivityManger;
import com.example.dangerouscargodriver.ui.MainActivity;
import com.example.dangerouscargodriver.utils.DlcTextUtils;
import com.talmedex.netmanager.Http.FormRequest;
import com.talmedex.netmanager.Http.IHttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 用 Volley 发表单请求的页面基类（FormRequest，multipart/form-data）。
 * 子类先 initHttpComponent，再 sendHttpRequest(方法, RemoteAPI.X, 请求头, 参数, RemoteAPICmd.X)；
 * 回复在主线程按命令号回到 onHttpResponse（原始 JSON）或 onHttpErrorResponse。
 */
public abstract class HttpRequestActivity extends AppCompatActivity {

    protected DlcTextUtils dlcTextUtils = new DlcTextUtils();

    //整个 App 共用一个请求队列（App 重新创建时换新的）
    private static RequestQueue sRequestQueue;
    /**
     * The application context the queue was built for; a different one means the app was
     * recreated, so the queue is replaced.
     */
    private static Context sQueueContext;

    //本页请求的标记，页面销毁时取消未完成的请求
    private Object mRequestTag;

    private ProgressDialog mLoadingDialog;

    /**
     * 准备请求队列，并以页面类作为本页请求的标记
     */
    protected void initHttpComponent(Class<?> clazz) {
        // The class is the tag, so open instances of the same page share it, and destroying one
        // cancels the others' pending requests too.
        mRequestTag = clazz;
        synchronized (HttpRequestActivity.class) {
            if (sRequestQueue == null || sQueueContext != getApplicationContext()) {
                if (sRequestQueue != null) {
                    // Stops the old queue's dispatch threads before a new queue is built.
                    sRequestQueue.stop();
                }
                sQueueContext = getApplicationContext();
                // 不用 Volley.newRequestQueue：它引用的 Apache HttpClient 在新系统上已没有
                sRequestQueue = new RequestQueue(
                        new DiskBasedCache(new File(sQueueContext.getCacheDir(), "volley")),
                        new BasicNetwork(new HurlStack()));
                // Requests are only processed after start launches the queue's dispatchers.
                sRequestQueue.start();
            }
        }
    }

    /**
     * @param url     RemoteAPI 里的地址，相对于接口地址的设置
     * @param headers 请求头（如 token），值为 null 的不发
     * @param params  表单参数，可为 null
     * @param cmd     RemoteAPICmd 里的命令号
     */
    protected void sendHttpRequest(IHttpRequest.RequestMethod method, String url,
                                   Map<String, String> headers, Map<String, String> params, final int cmd) {
        if (mRequestTag == null) {
            // Pages that never called initHttpComponent are set up here, with their own class as
            // the tag.
            initHttpComponent(getClass());
        }
        final Map<String, String> sendHeaders = new HashMap<>();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // Null keys and values are dropped; for example, a token header that is null
                // before login is not sent.
                if (e.getKey() != null && e.getValue() != null) {
                    sendHeaders.put(e.getKey(), e.getValue());
                }
            }
        }
        // POST_METHOD 总是 POST：FormRequest 在参数为 null 时会改用 GET
        Map<String, String> sendParams = params != null ? params : new HashMap<String, String>();
        // Absolute URLs pass through unchanged; relative RemoteAPI paths get the shared base URL
        // prepended, so v4/user/login becomes the base URL followed by v4/user/login.
        String fullUrl = url.startsWith("http://") || url.startsWith("https://")
                ? url : ApiServiceLiveData.Companion.getBaseUrl() + url;
        // On success, the raw response string goes to onHttpResponse; on error, the error's
        // message, or its toString when the message is null, goes to onHttpErrorResponse.
        FormRequest request = new FormRequest(fullUrl, sendParams, sendHeaders,
                response -> onHttpResponse(cmd, (String) response),
                error -> onHttpErrorResponse(cmd, error.getMessage() != null ? error.getMessage() : String.valueOf(error))) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return sendHeaders;
            }
        };
        // Sets a 15-second timeout with no retries, so a form post is not sent twice when a reply
        // is slow.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        request.setTag(mRequestTag);
        sRequestQueue.add(request);
    }

    protected abstract void onHttpResponse(int cmd, String response);

    protected abstract void onHttpErrorResponse(int cmd, String response);

    protected abstract void initListener();

    /**
     * 给这些 View 设置点击监听：本页（页面实现 View.OnClickListener）
     */
    protected void setOnClick(View... views) {
        // Only pages implementing View.OnClickListener get listeners; for other pages the call
        // does nothing, and null views are skipped.
        if (this instanceof View.OnClickListener) {
            for (View v : views) {
                if (v != null) {
                    v.setOnClickListener((View.OnClickListener) this);
                }
            }
        }
    }

    /**
     * 首页（MainActivity）是否还在任务里：在的话关掉本页就能回到首页
     */
    protected boolean activityInTask() {
        return KtxActivityManger.INSTANCE.isAlive(MainActivity.class);
    }

    protected void showLoadingDialog() {
        // Showing a dialog on a finishing activity can fail with a window token error, so nothing
        // is shown then.
        if (isFinishing()) {
            return;
        }
        // The dialog is created once per page and reused; unlike the extension dialog, it can be
        // cancelled with back.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.setCancelable(true);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        if (sRequestQueue != null && mRequestTag != null) {
            // Cancelling by tag drops pending replies, so their callbacks do not reach this
            // destroyed page.
            sRequestQueue.cancelAll(mRequestTag);
        }
        super.onDestroy();
    }
}
