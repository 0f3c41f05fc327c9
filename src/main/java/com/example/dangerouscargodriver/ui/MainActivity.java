/*
 * Acts as the app's main screen, with three tab pages in a ViewPager2, a right-hand filter drawer
 * and several app-wide observers. onCreate wires the views, builds the pages, fills three filter
 * grids (two from fixed lists, one from a POST whose reply lands in onHttpResponse) and subscribes
 * to LiveData for update prompts, APK installs, filter visibility, splash ads and popup ads. The
 * tab text views, onClick, onPageSelected and chickText work together so the selected page and the
 * tab highlighting stay in step, with login checks guarding pages 0 and 2. A local broadcast
 * receiver lets other screens open the drawer or rebuild its adapters. Location fixes and APK
 * install retries are handled by separate helpers that keep their own fields.
 */
package com.example.dangerouscargodriver.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.talmedex.netmanager.Http.IHttpRequest;
import com.talmedex.style.multipicker.widget.bean.MultiItemBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drake.statusbar.StatusBarKt;
import com.example.dangerouscargodriver.BaseApplication;
import com.example.dangerouscargodriver.R;
import com.example.dangerouscargodriver.adapter.CategoryMainAdapter;
import com.example.dangerouscargodriver.adapter.TimeListAdapter;
import com.example.dangerouscargodriver.adapter.WeightListAdapter;
import com.example.dangerouscargodriver.base.help.BannerHelp;
import com.example.dangerouscargodriver.base.lifecycle.KtxAppLifeObserver;
import com.example.dangerouscargodriver.bean.AppInitModel;
import com.example.dangerouscargodriver.bean.AttrListBean;
import com.example.dangerouscargodriver.bean.CityBean;
import com.example.dangerouscargodriver.bean.SplashAdModel;
import com.example.dangerouscargodriver.bean.TagTimeBean;
import com.example.dangerouscargodriver.bean.TagWeghtBean;
import com.example.dangerouscargodriver.bean.module.ResponseInfo;
import com.example.dangerouscargodriver.controller.UserInfoController;
import com.example.dangerouscargodriver.entry.controller.AuthController;
import com.example.dangerouscargodriver.jpush.OpenClickActivity;
import com.example.dangerouscargodriver.param.RemoteAPI;
import com.example.dangerouscargodriver.param.RemoteAPICmd;
import com.example.dangerouscargodriver.ui.activity.HttpRequestActivity;
import com.example.dangerouscargodriver.ui.activity.advertising.AdvertisingActivity;
import com.example.dangerouscargodriver.ui.activity.log_in.LogInActivity;
import com.example.dangerouscargodriver.ui.dialog.NotLoggedInDialog;
import com.example.dangerouscargodriver.ui.dialog.UpdateDialog;
import com.example.dangerouscargodriver.ui.fragment.control.WorkFragment;
import com.example.dangerouscargodriver.ui.fragment.home.HomeNewFragment;
import com.example.dangerouscargodriver.ui.fragment.mine.IndividualFragment;
import com.example.dangerouscargodriver.utils.SPUtil;
import com.example.dangerouscargodriver.viewmodel.WelcomeViewModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends HttpRequestActivity implements View.OnClickListener  {
    ViewPager2 viewPager;
    TextView rbMainChat;
    TextView rbMainHome;
    TextView rbHome;
    /**
     * Adapters for the three filter grids; setAdapter replaces all three, and onHttpResponse needs
     * categoryListAdapter to exist before it notifies it.
     */
    private WeightListAdapter weightListAdapter;
    private CategoryMainAdapter categoryListAdapter;
    private TimeListAdapter timeListAdapter;
    /**
     * Backing lists handed to the adapters; they are refilled in place with clear and add, so the
     * adapters keep seeing the same list objects.
     */
    private ArrayList<MultiItemBean> mLoadTimeItemArray;
    private ArrayList<MultiItemBean> mWeightItemArray;
    private ArrayList<MultiItemBean> mResItemArray;
    RecyclerView LoadingTimeList;//装卸时间
    RecyclerView cargoCategoryList;//货物种类
    RecyclerView cargoWeightList;//货物重量
    private final static String TAG = "MainActivity";
    private MyReceiver myReceiver;
    /**
     * Action string that MyReceiver listens for on the LocalBroadcastManager; senders must use
     * this exact value for the receiver to react.
     */
    public static String ADDACTION = "com.example.dangerouscargodriver.main";
    public static String TAG_UPDATE_DATA = "update_data";
    public static String TAG_UPDATE_DATA1 = "update_data1";

    /**
     * Raw category list parsed from the sg_class array of the attribute-list response, before it
     * is turned into MultiItemBean rows.
     */
    private List<AttrListBean> mResourceTypeArray;

    DrawerLayout container;//侧边栏
    /**
     * Kept so that onActivityResult can retry the install with the same file after a permission
     * round trip.
     */
    private String apkPath;//apk路径
    ImageView toLeft;
    WelcomeViewModel mWelcomeViewModel;
    TextView tvWeight;
    private String adCode;
    private String cityCode;
    private double currentLat;
    private double currentLon;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationListener mLocationListener = null;
    /**
     * Grows by one CityBean per location fix and is saved as a whole each time; it is reset only
     * when setAMapLocation runs again.
     */
    private List<CityBean> cityInfoBeans;
    /**
     * Current filter selections; each click handler clears its list before adding, so each list
     * holds at most one entry.
     */
    private ArrayList<TagTimeBean> mTagBean;
    private ArrayList<TagWeghtBean> mTagWeghtBean;
    /**
     * Set once an update dialog is shown, which stops later emissions of the init model from
     * opening a second one.
     */
    UpdateDialog mUpdateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initHttpComponent must run before initResourceType below, because that method sends a
        // request through the inherited HTTP helpers.
        super.onCreate(savedInstanceState);
        super.initHttpComponent(MainActivity.class);
        setContentView(R.layout.activity_main);
        // A push-notification tap can reach this screen with this flag; the same extras are then
        // forwarded to OpenClickActivity. Because the flag is itself an extra, getExtras is
        // non-null whenever the test passes, so requireNonNull does not throw here.
        if (getIntent().getBooleanExtra("open_openClickActivity", false)) {
            Logger.d("[JPUSH] open_openClickActivity true");
            Intent jIntent = new Intent(this, OpenClickActivity.class);
            jIntent.putExtras(Objects.requireNonNull(getIntent().getExtras()));
            startActivity(jIntent);
        }

        // Registers the push alias for this device with sequence number 1.
        JPushInterface.setAlias(MainActivity.this, 1, "env_pro");

        BaseApplication.appViewModelInstance.getUserInfo();
        viewPager = findViewById(R.id.view_pager);//ViewPager
        rbMainChat = findViewById(R.id.rb_main_chat);
        rbMainHome = findViewById(R.id.rb_main_home);
        rbHome = findViewById(R.id.rb_home);
        container = findViewById(R.id.container);
        toLeft = findViewById(R.id.toLeft);
        LoadingTimeList = findViewById(R.id.LoadingTimeList);
        cargoCategoryList = findViewById(R.id.cargoCategoryList);
        cargoWeightList = findViewById(R.id.cargoWeightList);
        tvWeight = findViewById(R.id.tv_weight);
        // The views must be looked up before initListener and setRbMainChat, because both use the
        // fields assigned just above.
        initListener();
        initView();
        setRbMainChat();//首页导航栏
        //初始化用户信息
        UserInfoController.INSTANCE.updateUserInfo();
        mWelcomeViewModel = new ViewModelProvider(MainActivity.this).get(WelcomeViewModel.class);
        //注册广播
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ADDACTION);
        // Registered with the local broadcast manager, so only broadcasts sent inside this app
        // reach MyReceiver; onDestroy removes it.
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, intentFilter);
        mTagBean = new ArrayList<>();
        mTagWeghtBean = new ArrayList<>();

        //初始化标签
        mLoadTimeItemArray = new ArrayList<>();
        // Each grid gets a three-column layout; the time and weight lists are filled here at once,
        // while the category list starts empty and is filled when the HTTP reply arrives.
        initLoadTimeArray();
        LoadingTimeList.setLayoutManager(new GridLayoutManager(this, 3));
        LoadingTimeList.setItemAnimator(new DefaultItemAnimator());
        mResItemArray = new ArrayList<>();
        initResourceType();
        cargoCategoryList.setLayoutManager(new GridLayoutManager(this, 3));
        cargoCategoryList.setItemAnimator(new DefaultItemAnimator());
        mWeightItemArray = new ArrayList<>();
        initWeightItemArray();
        cargoWeightList.setLayoutManager(new GridLayoutManager(this, 3));
        cargoWeightList.setItemAnimator(new DefaultItemAnimator());
        // Runs after every backing list exists. The category adapter starts with the still-empty
        // mResItemArray and shows rows only after onHttpResponse fills it and calls
        // notifyDataSetChanged.
        setAdapter();

        BaseApplication.appViewModelInstance.getMAppInitModel().observe(this, new Observer<AppInitModel>() {
            @Override
            public void onChanged(AppInitModel appInitModel) {
                // All three checks are needed to show at most one update dialog: update must be
                // non-zero, no dialog may have been created by this instance, and none may be
                // registered under the tag, which covers a dialog the fragment manager restored
                // after the activity was recreated.
                if (appInitModel.getUpdate() != 0 && mUpdateDialog == null && getSupportFragmentManager().findFragmentByTag("UpdateDialog") == null) {
                    mUpdateDialog = new UpdateDialog().newInstance(appInitModel);
                    mUpdateDialog.show(getSupportFragmentManager(), "UpdateDialog");
                }
            }
        });


        BaseApplication.eventViewModelInstance.getInstallApk().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String data) {
                // The path is stored before installing so that onActivityResult can run finishApk
                // on it later.
                apkPath = data;
                installApk(data);
            }
        });
        BaseApplication.eventViewModelInstance.getScreeningEvent().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String integer) {
                // The value "0" shows the weight heading and grid, and any other string hides
                // both, so the drawer shows the weight filter only in that one mode.
                if (integer.equals("0")) {
                    tvWeight.setVisibility(View.VISIBLE);
                    cargoWeightList.setVisibility(View.VISIBLE);
                } else {
                    tvWeight.setVisibility(View.GONE);
                    cargoWeightList.setVisibility(View.GONE);
                }
            }
        });

        KtxAppLifeObserver.INSTANCE.isForeground().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isFront) {
                if (isFront) {
                    //从后台到前台
                } else {
                    //前台到后台
                }
            }
        });
        mWelcomeViewModel.getSplashAdLiveData().observe(this, new Observer<SplashAdModel>() {
            @Override
            public void onChanged(SplashAdModel splashAdModel) {
                // getAd_show is null-checked before it is compared with 1, so a missing flag never
                // launches the ad screen. Passing 0 and 0 to overridePendingTransition opens
                // AdvertisingActivity without a transition animation.
                if (splashAdModel.getAd_show() != null && splashAdModel.getAd_show() == 1) {
                        Intent intent = new Intent(MainActivity.this, AdvertisingActivity.class);
                        intent.putExtra("data", splashAdModel);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                }
            }
        });
        //获取弹窗广告
        BaseApplication.appViewModelInstance.getPopupAd();
        BaseApplication.appViewModelInstance.getGetPopupAdLiveDataLiveData().observe(this, new Observer<SplashAdModel>() {
            @Override
            public void onChanged(SplashAdModel it) {
                if (it.getAd_show() != null && it.getAd_show() == 1) {
                    // The dialog content is the dialog_popup layout. Tapping the image hands the
                    // ad model to BannerHelp.popupAdClick, and the close icon dismisses the
                    // dialog.
                    CustomDialog dialog = new CustomDialog(new OnBindView<CustomDialog>(R.layout.dialog_popup) {
                        @Override
                        public void onBind(CustomDialog dialog, View v) {
                            ImageView iv_image = v.findViewById(R.id.iv_image);
                            iv_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    BannerHelp bannerHelp = new BannerHelp();
                                    bannerHelp.popupAdClick(MainActivity.this, it);
                                }
                            });
                            // Glide caches the ad image on disk with DiskCacheStrategy.ALL, so
                            // later displays of the same URL can skip the network.
                            Glide.with(MainActivity.this).load(it.getAd_url()).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_image);
                            ImageView iv_close = v.findViewById(R.id.iv_close);
                            iv_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });


                        }
                    });
                    dialog.setMaskColor(ContextCompat.getColor(MainActivity.this, R.color.black30));
                    dialog.show();
                }
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without an index extra selects page 0. While logged out, that fires
        // onPageSelected and then chickText(0), which opens LogInActivity.
        int position = intent.getIntExtra("index", 0);
        viewPager.setCurrentItem(position);
        if (intent.getBooleanExtra("open_openClickActivity", false)) {
            Logger.d("[JPUSH]" + " onNewIntent open_openClickActivity true");
            Intent jIntent = new Intent(this, OpenClickActivity.class);
            jIntent.putExtras(Objects.requireNonNull(intent.getExtras()));
            startActivity(jIntent);
        }
    }

    @Override
    protected void initListener() {
        // Only these four views are routed to onClick; the filter grids report clicks through
        // their adapter callbacks instead.
        setOnClick(rbMainChat, rbMainHome, rbHome, toLeft);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toLeft:
                // The filter drawer is attached on the right, so the toLeft control closes that
                // side.
                container.closeDrawer(Gravity.RIGHT);
                break;
            case R.id.rb_home:
                if (AuthController.Instance().checkLogin()) {
                    // For a logged-in user this goes through chickText(2), which checks login
                    // again, switches to the profile page and posts a refresh event.
                    chickText(2);
                } else {
                    NotLoggedInDialog dialog = new NotLoggedInDialog();
                    dialog.show(getSupportFragmentManager(), "NotLoggedInDialog");
                }
                break;
            case R.id.rb_main_chat:
                if (AuthController.Instance().checkLogin()) {
                        // Only the page is switched here; onPageSelected then calls chickText(0),
                        // which updates the tab icons and colours and refreshes the work page.
                        viewPager.setCurrentItem(0);
                } else {
                    NotLoggedInDialog dialog = new NotLoggedInDialog();
                    dialog.show(getSupportFragmentManager(), "NotLoggedInDialog");
                }
                break;
            case R.id.rb_main_home:
                //首页
                chickText(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before the super call. The location client is stopped,
        // destroyed and set to null so that a later setAMapLocation does not try to reuse a
        // destroyed client.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    private void initView() {
    }

    @Override
    protected void onPause() {
        // Closes an open filter drawer whenever the screen leaves the foreground, so the drawer is
        // closed when the user comes back.
        if (container.isDrawerVisible(Gravity.RIGHT)) {
            container.closeDrawer(Gravity.RIGHT);
        }
        super.onPause();
    }

    public void setAdapter() {
        categoryListAdapter = new CategoryMainAdapter(MainActivity.this, mResItemArray);
        cargoCategoryList.setAdapter(categoryListAdapter);
        // The weight grid records one choice: each click clears mTagWeghtBean and re-adds the item
        // only if it is now checked. Tapping the checked item again therefore leaves the list
        // empty.
        weightListAdapter = new WeightListAdapter(MainActivity.this, mWeightItemArray, new WeightListAdapter.Click() {
            @Override
            public void onClick(View view, int position, boolean isChecked) {
                mTagWeghtBean.clear();
                if (isChecked) {
                    TagWeghtBean tagBean = new TagWeghtBean();
                    tagBean.setName(mWeightItemArray.get(position).getName());
                    tagBean.setId(mWeightItemArray.get(position).getId());
                    mTagWeghtBean.add(tagBean);
                }
            }
        });
        cargoWeightList.setAdapter(weightListAdapter);
        // The time grid behaves the same way, but it also calls the adapter's singleChoose with
        // the position before recording the chosen name and id in mTagBean.
        timeListAdapter = new TimeListAdapter(MainActivity.this, mLoadTimeItemArray, new TimeListAdapter.Click() {
            @Override
            public void onClick(View view, int position, boolean isChecked) {
                mTagBean.clear();
                if (isChecked) {
                    timeListAdapter.singleChoose(position);
                    TagTimeBean tagBean = new TagTimeBean();
                    tagBean.setName(mLoadTimeItemArray.get(position).getName());
                    tagBean.setId(mLoadTimeItemArray.get(position).getId());
                    mTagBean.add(tagBean);
                }
            }
        });

        LoadingTimeList.setAdapter(timeListAdapter);
    }

    /**
     * 初始化装卸时间
     */
    private void initLoadTimeArray() {
        // The id strings 0 to 3 are sent as the load-time filter values, and "0" (不限) stands for
        // no time limit.
        mLoadTimeItemArray.clear();
        mLoadTimeItemArray.add(new MultiItemBean("不限", "0", "0"));
        mLoadTimeItemArray.add(new MultiItemBean("今天", "1", "0"));
        mLoadTimeItemArray.add(new MultiItemBean("明天", "2", "0"));
        mLoadTimeItemArray.add(new MultiItemBean("三天内", "3", "0"));
    }

    /**
     * 初始化货物重量
     */
    private void initWeightItemArray() {
        // Weight ids are range strings such as "10-20"; the last item uses "32" alone for 32 tons
        // and above.
        mWeightItemArray.clear();
        mWeightItemArray.add(new MultiItemBean("0-10吨", "0-10", "0"));
        mWeightItemArray.add(new MultiItemBean("10-20吨", "10-20", "0"));
        mWeightItemArray.add(new MultiItemBean("20-32吨", "20-32", "0"));
        mWeightItemArray.add(new MultiItemBean("32吨以上", "32", "0"));
    }

    /**
     * 初始化货物种类
     */
    private void initResourceType() {
        // The stored auth token goes in as a header, and sg_class is sent as "1". The reply comes
        // back through onHttpResponse under REQUEST_V4_HOME_ATTR_LIST.
        HashMap<String, String> paramsHeadMap = new HashMap<>();
        paramsHeadMap.put("token", AuthController.Instance().getToken());
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("sg_class", "1");
        sendHttpRequest(IHttpRequest.RequestMethod.POST_METHOD, RemoteAPI.REQUEST_V4_HOME_ATTR_LIST, paramsHeadMap, paramsMap, RemoteAPICmd.REQUEST_V4_HOME_ATTR_LIST);

    }

    @Override
    protected void onHttpErrorResponse(int cmd, String msg) {

    }

    @Override
    protected void onHttpResponse(int cmd, String jsonData) {
        try {
            // The reply is parsed twice. Gson reads the status envelope into ResponseInfo, and
            // org.json walks data.sg_class, because that nested array is deserialised on its own.
            JSONObject jsonObject = new JSONObject(jsonData);
            Gson gson = new Gson();
            if (cmd == RemoteAPICmd.REQUEST_V4_HOME_ATTR_LIST) {
                Log.d(TAG, "onResponse: " + jsonData);
                ResponseInfo info = gson.fromJson(jsonData, new TypeToken<ResponseInfo>() {
                }.getType());
                if (info != null) {
                    if (info.getStatus() == 1) {
                        // A non-empty new_token replaces the stored token, so later requests send
                        // the renewed value.
                        if (info.getNew_token() != null && !info.getNew_token().equals("")) {
                            AuthController.Instance().setToken(info.getNew_token());
                        }
                        // A reply without sg_class leaves the category grid as it was. A reply
                        // with no data object makes getJSONObject throw, which jumps to the catch
                        // and skips dismissLoadingDialog.
                        if (jsonObject.getJSONObject("data").has("sg_class")) {
                            JSONArray class_list = jsonObject.getJSONObject("data").getJSONArray("sg_class");//这里返回的是list数组
                            Type type1 = new TypeToken<List<AttrListBean>>() {
                            }.getType();
                            mResourceTypeArray = gson.fromJson(class_list.toString(), type1);
                            if (mResourceTypeArray != null) {
                                // The list is cleared and refilled in place because the adapter
                                // holds this same list. For example, two classes in the reply give
                                // two rows, each built from class_name, class_id and "0".
                                mResItemArray.clear();
                                for (int i = 0; i < mResourceTypeArray.size(); i++) {
                                    mResItemArray.add(new MultiItemBean(mResourceTypeArray.get(i).getClass_name(), mResourceTypeArray.get(i).getClass_id(), "0"));
                                }
                                categoryListAdapter.notifyDataSetChanged();
                            } else {
                                Log.d(TAG, "mResourceTypeArray == null");
                            }

                        }
                    }
                }
                dismissLoadingDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化MainFragment
     */
    private void setRbMainChat() {
        // Page order sets the tab mapping: 0 is WorkFragment under rb_main_chat, 1 is
        // HomeNewFragment under rb_main_home, and 2 is IndividualFragment under rb_home.
        List<Fragment> fragmentLists = new ArrayList<Fragment>();
        WorkFragment workFragment = new WorkFragment();
        HomeNewFragment homeNewFragment = new HomeNewFragment();
        IndividualFragment individualFragment = new IndividualFragment();
        fragmentLists.add(workFragment);
        fragmentLists.add(homeNewFragment);
        fragmentLists.add(individualFragment);
        // A limit of 3 with three pages keeps every page alive beside the current one, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);//预加载
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // Returns the instances built above instead of creating new fragments on each
                // call.
                return fragmentLists.get(position);
            }

            @Override
            public int getItemCount() {
                return fragmentLists.size();
            }
        });
        // Swiping is turned off, so pages change only through tab taps, intents or chickText. This
        // keeps the login checks on pages 0 and 2 from being skipped.
        viewPager.setUserInputEnabled(false);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // chickText restyles the tabs; for pages 1 and 2 it also sets the current item
                // again, which has no effect because that page is already selected.
                chickText(position);
                if (position == 0) {
                    StatusBarKt.immersive(MainActivity.this, ContextCompat.getColor(MainActivity.this, R.color.color_F2F2F2), true);
                } else if (position == 1) {
                    StatusBarKt.immersive(MainActivity.this, ContextCompat.getColor(MainActivity.this, R.color.color_F2F2F2), true);
                } else if (position == 2) {
                    StatusBarKt.immersive(MainActivity.this, ContextCompat.getColor(MainActivity.this, R.color.base_yellow), true);
                }
            }
        });
        // Opens on the home page; the change from the default page 0 fires onPageSelected(1),
        // which sets the first tab styling and status bar colour.
        viewPager.setCurrentItem(1);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // 初始化高德定位，定位结果保存到本地
    public void setAMapLocation() {
        cityInfoBeans = new ArrayList<>();
        try {
            // 第一步：初始化LocationClient 类的实例
            if (mLocationClient != null) {
                // Any earlier client is stopped and destroyed first, so repeated calls leave only
                // one client delivering fixes.
                mLocationClient.stopLocation();
                mLocationClient.onDestroy();
            }
            // The client is built on the application context rather than the activity context.
            mLocationClient = new AMapLocationClient(BaseApplication.getAppContext());
            //初始化定位的回调方法
            mLocationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    Log.d(TAG, "AMapLocation: " + amapLocation.getCity());
                    CityBean info = new CityBean();
                    currentLat = amapLocation.getLatitude();
                    currentLon = amapLocation.getLongitude();
                    info.setCurrentLat(currentLat);
                    info.setCurrentLon(currentLon);
                    if (amapLocation.getProvince() != null && !amapLocation.getProvince().equals("")) {
                        info.setProvinceName(amapLocation.getProvince());
                    }
                    if (amapLocation.getCity() != null && !amapLocation.getCity().equals("")) {
                        info.setCityName(amapLocation.getCity());
                    }
                    cityCode = amapLocation.getCityCode();//城市区号
                    info.setCityCode(cityCode);
                    adCode = amapLocation.getAdCode();//区域编号
                    info.setAdCode(adCode);
                    // Each fix adds one CityBean and then rewrites the whole list. With the 1000
                    // ms interval below, three seconds of updates store three entries.
                    cityInfoBeans.add(info);
                    setSave(cityInfoBeans);
                    // Stores the city name under the "cityCode" key and the area code under the
                    // "adCode" key.
                    SPUtil.put("cityCode", info.getCityName());
                    SPUtil.put("adCode", info.getAdCode());
                }
            };
            mLocationClient.setLocationListener(mLocationListener);//setLocationListener 监听获取定位结果
            // 第二步：对LocationClient 进行各项设置
            mLocationOption = new AMapLocationClientOption();
            //设置定位场景为签到
            mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
            //高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //如果想定位多次，且每次时间相隔1s，需要这样设置
            mLocationOption.setInterval(1000);
            //以下两句是把定位设置应用到LocationClient类中
            if (null != mLocationClient) {
                mLocationClient.setLocationOption(mLocationOption);
                // 第三步：开始定位
                mLocationClient.stopLocation();
                mLocationClient.startLocation();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSave(List<CityBean> list) {
        // fastjson serialises the CityBean list into one JSON string, stored under CITY_NAME in
        // the private "CITY" preferences file. commit writes synchronously and returns only after
        // the write finishes.
        com.alibaba.fastjson.JSONArray jsonArr = new com.alibaba.fastjson.JSONArray();
        jsonArr.addAll(list);
        //存对象 数据更新时传这个list集合进来  然后修改
        SharedPreferences sp = getSharedPreferences("CITY", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("CITY_NAME", jsonArr.toString());
        editor.commit();
    }

    /**
     * 单击切换
     */
    void chickText(int num) {
        // Each case restyles all three tabs: the chosen tab gets colour c_333333 and its active
        // icon, and the other two get c_999999.
        switch (num) {
            case 0:
                if (AuthController.Instance().checkLogin()) {
                    rbMainChat.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.p6), null, null);
                    rbMainHome.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.p3), null, null);
                    rbHome.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.p1), null, null);
                    rbMainChat.setTextColor(getResources().getColor(R.color.c_333333));
                    rbMainHome.setTextColor(getResources().getColor(R.color.c_999999));
                    rbHome.setTextColor(getResources().getColor(R.color.c_999999));
                    //刷新工作页
                    BaseApplication.eventViewModelInstance.getRefreshWorkFragment().setValue("");
                } else {
                    // While logged out, pages 0 and 2 are not styled and LogInActivity is started
                    // instead. The page index itself may already have changed.
                    Intent intent = new Intent(MainActivity.this, LogInActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case 1:
                rbMainChat.setTextColor(getResources().getColor(R.color.c_999999));
                rbMainHome.setTextColor(getResources().getColor(R.color.c_333333));
                rbHome.setTextColor(getResources().getColor(R.color.c_999999));
                // The home page needs no login check, so it always switches and styles.
                viewPager.setCurrentItem(1);
                rbMainChat.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.p5), null, null);
                rbMainHome.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.p4), null, null);
                rbHome.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.p1), null, null);
                break;
            case 2:
                if (AuthController.Instance().checkLogin()) {
                    rbMainChat.setTextColor(getResources().getColor(R.color.c_999999));
                    rbMainHome.setTextColor(getResources().getColor(R.color.c_999999));
                    rbHome.setTextColor(getResources().getColor(R.color.c_333333));
                    viewPager.setCurrentItem(2);
                    rbMainChat.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.p5), null, null);
                    rbMainHome.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.p3), null, null);
                    rbHome.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.p2), null, null);
                    // Same empty-string signal, here telling the profile page to reload.
                    BaseApplication.eventViewModelInstance.getRefreshIndividualFragment().setValue("");
                } else {
                    Intent intent = new Intent(MainActivity.this, LogInActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
        }
    }


    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this app's action is handled. The tag extra "screen" opens the filter drawer,
            // and any other tag rebuilds all three adapters over the existing lists, leaving
            // mTagBean and mTagWeghtBean unchanged.
            if (ADDACTION.equals(action)) {
                if (intent.getStringExtra("tag").equals("screen")) {
                    container.openDrawer(Gravity.RIGHT);
                } else {
                    setAdapter();
                }
            }
        }
    }

    /**
     * 安装apk
     */
    void installApk(String savePath) {
        try {
            File file = new File(savePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The authority is the package name plus ".fileprovider", so it must match a
            // FileProvider declared for the app, and the file must lie under one of that
            // provider's configured paths. Otherwise getUriForFile throws and the catch below
            // absorbs it.
            Uri data = FileProvider.getUriForFile(this, getApplicationInfo().packageName + ".fileprovider", file);
            // The read grant lets the system installer open the content URI, which it could not
            // otherwise read.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //授予读取权限
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finishApk(String savePath) {
        // The install starts at once if REQUEST_INSTALL_PACKAGES is already granted; otherwise
        // XXPermissions asks for it and installs only if every requested permission was granted.
        if (XXPermissions.isGranted(this, Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
            installApk(savePath);
        } else {
            XXPermissions.with(this)
                    .permission(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                installApk(savePath);
                            } else {
                                // A partial grant shows a toast asking the user to grant the
                                // permission by hand, and nothing is installed.
                                Toast.makeText(MainActivity.this, "获取权限失败请手动获取", Toast.LENGTH_LONG).show();
                            }

                        }
                    });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1025 are acted on, and only after an install path has been
        // received, in which case finishApk checks the permission again and retries.
        if (requestCode == 1025) {
            if (apkPath != null) {
                finishApk(apkPath);
            }
        }
    }
}
