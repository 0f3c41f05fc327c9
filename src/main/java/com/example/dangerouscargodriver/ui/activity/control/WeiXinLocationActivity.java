/*
 * Lets the user pick a place on an AMap map and returns its name and coordinates to the calling
 * screen. onCreate builds the views and asks for a single location fix; onLocationChanged centres
 * the camera there and runs a nearby POI search whose results fill the list. Dragging the map
 * moves the marker with the camera centre and, when the drag ends, searches around the new centre.
 * A keyword search or a list tap re-centres on a chosen point instead. Two flags, isTouchMap and
 * isFirstEntry, decide which of these callbacks re-search, move the camera or preselect the first
 * result. The save button puts the choice into the launching intent as the activity result.
 */
package com.example.dangerouscargodriver.ui.activity.control;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.PoiItemV2;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResultV2;
import com.amap.api.services.poisearch.PoiSearchV2;
import com.example.dangerouscargodriver.R;
import com.example.dangerouscargodriver.utils.KeyboardUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Registered with the location client, each POI search, and the map's touch and camera listeners,
 * so every asynchronous result arrives back in this one object.
 */
public class WeiXinLocationActivity extends AppCompatActivity implements AMapLocationListener, PoiSearchV2.OnPoiSearchListener, AMap.OnMapTouchListener, AMap.OnCameraChangeListener {

    private TextView cancel;
    private TextView tvLoading;
    private MapView mapView;
    private AMapLocationClient mlocationClient;
    private AMap aMap;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClientOption mLocationOption = null;
    private ListView lv;
    private MyLocationAdapter adapter;
    /**
     * Address text of the chosen place; it stays null until a list item is tapped, and the save
     * button uses that null to fall back to the first list entry.
     */
    private String name;
    private Double lat;
    private Double lon;
    private TextView btn_search;
    private PoiItemV2 firstLocation;
    private MyLocationStyle myLocationStyle;
    /**
     * While true, a location fix re-centres the camera on the fix. Once it is false, a finished
     * POI search moves the marker and camera to its first result. A list tap or a keyword tip
     * clears it and nothing sets it back.
     */
    private boolean isFirstEntry = true;
    /**
     * True when the current camera position came from the user dragging the map. Only then does a
     * camera stop start a new search, and only then does a search result preselect its first row.
     * A keyword search or a list tap clears it so the camera moves they cause do not search again.
     */
    private boolean isTouchMap = true;
    private Marker marker;
    private PoiSearchV2.Query query;// Poi查询条件类
    private PoiSearchV2 poiSearch;// POI搜索

    private String cityCode;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_location);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive the activity's lifecycle calls, starting here with the saved
        // state, or it won't draw; the overrides further down forward the rest.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        init();
        initOnClick();
    }


    private void init() {

        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //保存结果
        btn_search = (TextView) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result extras go onto the same intent that started this activity, so
                // whatever the caller sent along is returned with them.
                Intent intent = getIntent();
                // With no list tap yet, the first row counts as the choice, and its address is
                // built the same way as in the list click handler.
                if (name == null) {
                    selectWhere = (PoiItemV2) adapter.getItem(0);
                    if (selectWhere != null) {
                        lat = selectWhere.getLatLonPoint().getLatitude();
                        lon = selectWhere.getLatLonPoint().getLongitude();
                        name = selectWhere.getProvinceName() + selectWhere.getCityName() + selectWhere.getAdName() + selectWhere.getSnippet() + selectWhere.getTitle();
                    }
                }
                intent.putExtra("name", name);
                intent.putExtra("longitude", lon);
                intent.putExtra("latitude", lat);
                // The caller's "type" extra picks the result code: "0" gives 20 and any other
                // value gives 10. A missing extra makes the equals call fail.
                if (getIntent().getStringExtra("type").equals("0")) {
                    setResult(20, intent);
                } else {
                    setResult(10, intent);
                }
                finish();
            }
        });
        final EditText etInput = (EditText) findViewById(R.id.etInput);
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideKeyBoard(WeiXinLocationActivity.this, etInput);
                    //开始搜索
                    isTouchMap = false;
                    showChangeSearch(etInput.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the box restores the list around the "lat"/"lon" extras of the
                // launching intent, each defaulting to 0.
                if (editable.toString().equals("")) {
                    //复位
                    PoiSearch(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lon", 0), "");
                }
            }
        });
        // 设置地图的默认属性、缩放比例
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // The zoom is set to 17 here, and every later camera move uses the same 17, so the view
        // scale stays constant.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        try {
            // 初始化定位
            mlocationClient = new AMapLocationClient(this);
            // 初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            // 设置定位回调监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mLocationOption.setOnceLocation(true);
            // 设置返回最新的定位
            mLocationOption.setOnceLocationLatest(true);
            // The client is set up for one high-accuracy fix that returns the latest result, so
            // onLocationChanged is expected to run about once per start. Errors while creating the
            // client are only printed, which leaves the map without a fix.
            mLocationOption.setMockEnable(true);
            // 启动定位 注意单次定位和连续定位的切换
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 自定义显示
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.dingwei1));
        // A stroke width of -1 plus transparent fill and stroke colours hides the accuracy circle,
        // so only the custom icon shows.
        myLocationStyle.strokeWidth(-1);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        aMap.setMyLocationStyle(myLocationStyle);
        //移动过程监听
        aMap.setOnCameraChangeListener(this);
        //触摸监听
        aMap.setOnMapTouchListener(this);

        lv = (ListView) findViewById(R.id.lv);
        //简单的ListView适配器
        adapter = new MyLocationAdapter(getApplicationContext(), null);
        lv.setAdapter(adapter);

        // tvLoading and lv take turns being visible, with tvLoading showing while a drag-triggered
        // search is pending.
        tvLoading = (TextView) findViewById(R.id.tvLoading);


    }

    private void initOnClick() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap moves the marker and camera to the tapped POI and stores its coordinates
                // and address as the value to return. Clearing both flags stops the resulting
                // camera stop from searching again.
                selectWhere = (PoiItemV2) adapter.getItem(i);
                LatLng latLng = new LatLng(selectWhere.getLatLonPoint().getLatitude(), selectWhere.getLatLonPoint().getLongitude());
                marker.setPosition(latLng);
                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17, 0, 0)));
                adapter.showSelect(i);//勾选当前被点的条目
                isTouchMap = false;//列表点击后，不刷新
                //赋值
                isFirstEntry = false;
                lat = selectWhere.getLatLonPoint().getLatitude();
                lon = selectWhere.getLatLonPoint().getLongitude();
                name = selectWhere.getProvinceName() + selectWhere.getCityName() + selectWhere.getAdName() + selectWhere.getSnippet() + selectWhere.getTitle();
            }
        });
    }
    /**
     * The POI last picked, whether by a tap, by the first row on save, or by a search result;
     * other methods read its coordinates from here.
     */
    private PoiItemV2 selectWhere;

    /**
     * The keyword is sent to the input-tips service with an empty city. Only the first tip is
     * used, and only if it has a point; a tip without one leaves the map unchanged.
     */
    private void showChangeSearch(CharSequence newText) {
        String newText1 = newText.toString().trim();
        // 1.构造 InputtipsQuery 类对象, 第一个参数表示用户输入的关键字，第二个参数表示POI搜索城市，也可以不设置，代表全国搜索
        InputtipsQuery inputquery = new InputtipsQuery(newText1, "");
        Inputtips inputTips = new Inputtips(this, inputquery);
        // 2.设置异步监听 onGetInputtips（建议在主线程中更新UI）
        inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> list, int rCode) {
                if (rCode == 1000 && list != null && list != null && list.size() > 0) {
                    if (list.get(0).getPoint()!=null) {
                        isFirstEntry = false;
                        // isFirstEntry has just been cleared, so onPoiSearched will move the
                        // marker and camera to the nearest result around this tip's point.
                        PoiSearch(list.get(0).getPoint().getLatitude(),list.get(0).getPoint().getLongitude(),"");
                    }
                }
            }
        });
        // 3.请求输入提示查询
        inputTips.requestInputtipsAsyn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在activity执行onDestroy时执行mapView.onDestroy()，销毁地图
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mapView.onResume ()，重新绘制加载地图
        if(mapView!=null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mapView.onPause ()，暂停地图的绘制
        if(mapView!=null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，保存地图当前的状态
        if(mapView!=null){
            mapView.onSaveInstanceState(outState);
        }
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only errorCode 0 is handled as a fix; any other code is logged and the map keeps its
        // current view.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                double locationLat = aMapLocation.getLatitude();//获取纬度
                double locationLon = aMapLocation.getLongitude();//获取经度
                aMapLocation.getAccuracy();//获取精度信息

                 cityCode = aMapLocation.getCityCode();//获取城区码
                // isTouchMap starts true, so the first fix always starts a search around it. After
                // a keyword search or list tap clears the flag, a fix no longer replaces the list.
                if (isTouchMap) {
                    Logger.d("定位回调");
                    //这里定位到app起始坐标
                    PoiSearch(locationLat, locationLon, cityCode);
                }
                // The marker is made once, whichever of this callback or a camera change runs
                // first; later moves reuse it with setPosition.
                if (marker == null) {
                    AddMark(locationLat, locationLon);//添加标记
                }
                LatLng latLng = new LatLng(locationLat, locationLon);
                LatLonPoint llp = new LatLonPoint(locationLat, locationLon);
                // On entry the camera is centred on the fix at zoom 17. The camera stop that
                // follows, with isTouchMap still true, starts a second search around the same
                // centre.
                if (isFirstEntry) {
                    firstLocation = new PoiItemV2(aMapLocation.getBuildingId(), llp, "位置", aMapLocation.getAddress());
                    //通过回调经纬度信息来变更地图中心坐标
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
                    aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17, 0, 0)));
                }
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }

    }

    //marker
    private void AddMark(double lat, double lon) {
        // Stores the new marker in the field, so callers must check for null first to avoid adding
        // a second marker.
        LatLng latLng = new LatLng(lat, lon);
        marker = aMap.addMarker(new MarkerOptions().position(latLng));
    }

    //POI搜索功能
    private void PoiSearch(double lat, double lon, String city) {
        // 一定要在poi search执行之前就执行该函数
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);
        // Every call makes a new query and a new PoiSearchV2 and replaces the fields, so only the
        // latest search object stays referenced.
        LatLonPoint llp = new LatLonPoint(lat, lon);
        // 构造查询条件
        query = new PoiSearchV2.Query("", "", "");
        query.setPageSize(30);// 设置每页最多返回多少条poiitem
        try {

            poiSearch = new PoiSearchV2(this, query);// 初始化poiSearch对象
            poiSearch.setBound(new PoiSearchV2.SearchBound(llp, 10000, true));

            poiSearch.setOnPoiSearchListener(this);// 设置查询结果监听，搜索监听
            poiSearch.searchPOIAsyn();// 异步搜索
        } catch (AMapException e) {
            Logger.e("eeeeee "+e.getErrorMessage());
            e.printStackTrace();
        }
    }


    @Override
    public void onPoiSearched(PoiResultV2 poiResult, int rCode) {
        Logger.d("搜索code "+rCode);
        // Only rCode 1000 fills the list. Any other code shows a toast containing the code, and
        // the loading text stays visible if a drag search was pending.
        if (rCode == 1000) {
            Logger.d("搜索成功 " + ((poiResult != null & poiResult.getQuery() != null) + ""));
            if (poiResult != null & poiResult.getQuery() != null) {
                ArrayList<PoiItemV2> list = poiResult.getPois();
                Logger.d("list  size  "+list.size());
                adapter.setData(list);//更新适配器条目
                if (list.size() > 0) {
                    // Once the user has searched by keyword or tapped the list, the nearest result
                    // becomes the selection. Setting isFirstEntry to false again here makes no
                    // difference.
                    if (!isFirstEntry) {
                        selectWhere = list.get(0);
                        isFirstEntry = false;
                    }
                }
                // This camera move ends in onCameraChangeFinish. It searches again only if
                // isTouchMap is true, as when the marker follows results near the tip point.
                if (!isFirstEntry && list.size() > 0) {
                    aMap.setMyLocationStyle(myLocationStyle);//刷新
                    LatLng latLng = new LatLng(list.get(0).getLatLonPoint().getLatitude(), list.get(0).getLatLonPoint().getLongitude());
                    marker.setPosition(latLng);

                    aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17, 0, 0)));
                }
                // After a drag, the first row is check-marked and selected, matching the save
                // button's fallback to item 0.
                if (isTouchMap && list.size() > 0) {
                    selectWhere = list.get(0);
                    adapter.showSelect(0);//默认第一个条目为选中

                }
                // Shows the list and hides the loading text whenever a search succeeds, undoing
                // the swap made in onCameraChangeFinish.
                lv.setVisibility(View.VISIBLE);
                tvLoading.setVisibility(View.INVISIBLE);
            }

        } else {
            Toast.makeText(getApplicationContext(), "失败" + rCode, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItemV2 poiItem, int i) {
    }


    @Override
    public void onTouch(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            //滑动时才准备获取定位
            case MotionEvent.ACTION_DOWN:
                break;
            // Only a move sets the flag, so a plain tap on the map doesn't mark the next camera
            // stop as user-driven.
            case MotionEvent.ACTION_MOVE:
                isTouchMap = true;
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        Logger.d("图层移动");
        LatLng cameraTarget = cameraPosition.target;
        // Keeps the marker at the camera centre through every frame of a move, creating it first
        // if no fix has added it yet.
        if (marker == null) {
            AddMark(cameraTarget.latitude, cameraTarget.longitude);//添加标记
        }
        marker.setPosition(cameraPosition.target);

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

        LatLng cameraTarget = cameraPosition.target;
        Logger.d("经纬度："+cameraTarget.latitude+"   "+cameraTarget.longitude+" ");
        if (marker == null) {
            AddMark(cameraTarget.latitude, cameraTarget.longitude);//添加标记
        }
        marker.setPosition(cameraPosition.target);


        // Example: a drag ends at (31.2, 121.4) with isTouchMap true, so a 30-item search runs
        // around that point, the list is hidden and the loading text shows until onPoiSearched. A
        // move caused by code with the flag false just shows the list again.
        if (isTouchMap) { //如果触摸地图，才执行poi搜索
            PoiSearch(cameraTarget.latitude, cameraTarget.longitude, cityCode);
            lv.setVisibility(View.INVISIBLE);
            tvLoading.setVisibility(View.VISIBLE);
        }else {
            lv.setVisibility(View.VISIBLE);
            tvLoading.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Orders POIs by ascending getDistance. Equal distances return -1 rather than 0, so ties are
     * never reported as equal.
     */
    class DisComparator implements Comparator<PoiItem> {
        //升序
        @Override
        public int compare(PoiItem s1, PoiItem s2) {
            return s1.getDistance() > s2.getDistance() ? 1 : -1;
        }
    }




}
