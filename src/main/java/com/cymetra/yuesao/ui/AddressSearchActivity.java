/*
 * Lets the user find an address by keyword search within a city, then returns the chosen text to
 * AddressInputActivity under KEY_AREA. On create it wires the views and sets up a PoiSearch whose
 * listener refills the shared result list. It also starts the Baidu location client. The location
 * listener replaces cityName with the detected city and stops the client at the first non-blank
 * city, so searches use the initial city until a fix arrives. Every keyword edit triggers an
 * asynchronous search. Either a tapped result's address or the raw keyword text is returned.
 */
package com.cymetra.yuesao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.cymetra.yuesao.R;
import com.cymetra.yuesao.log.Log;
import com.tortatix.update.util.NetworkUtil;
import com.cymetra.yuesao.util.StringUtil;
import com.cymetra.yuesao.util.ToastUtil;
import com.cymetra.yuesao.util.ViewMapping;
import com.cymetra.yuesao.util.ViewMappingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址搜索所用activity
 */
@ViewMapping(id = R.layout.activity_adress_search)
public class AddressSearchActivity extends BaseActivity implements View.OnClickListener {

    private final Log logger = Log.getLog("Address");
    private PoiSearch poiSearch;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place. Replacing the
     * reference would leave the adapter showing stale rows.
     */
    private List<PoiInfo> allPoi = new ArrayList<PoiInfo>();
    private AdressAdapter addressAdapter;

    @ViewMapping(id = R.id.backImageView)
    private ImageView backImageView;
    @ViewMapping(id = R.id.searchKeyWordsEditText)
    private EditText keywordEditText;
    @ViewMapping(id = R.id.adressListView)
    private ListView addressListView;
    @ViewMapping(id = R.id.searchBtn)
    private Button searchBtn;
    @ViewMapping(id = R.id.sureBtn)
    private Button sureBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before initView, which uses the mapped buttons and list.
        ViewMappingUtil.mapView(this, this);
        initView();
        // init creates poiSearch, which search() needs. Because it runs during onCreate, it
        // happens before the user can type.
        init();
        initLocation();
    }

    // 初始化View
    private void initView() {
        searchBtn.setOnClickListener(AddressSearchActivity.this);
        backImageView.setOnClickListener(AddressSearchActivity.this);
        sureBtn.setOnClickListener(AddressSearchActivity.this);
        keywordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A search runs on every edit, including when the field becomes empty.
                search();
            }
        });
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This depends on each row view's tag holding its PoiInfo; the PoiInfo's address
                // is returned as the area.
                PoiInfo poiInfo = (PoiInfo) view.getTag();
                sendResult(poiInfo.address);
            }
        });
        addressAdapter = new AdressAdapter(getApplicationContext(), allPoi);
        addressListView.setAdapter(addressAdapter);
    }

    // 初始化
    private void init() {
        poiSearch = PoiSearch.newInstance();
        OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                // A null result or a null list leaves the previous results on screen.
                if (result == null || result.getAllPoi() == null) {
                    return;
                }
                List<PoiInfo> newPois = result.getAllPoi();
                // The list is cleared and refilled in place because addressAdapter holds this same
                // list instance.
                allPoi.clear();
                allPoi.addAll(newPois);
                addressAdapter.notifyDataSetChanged();
                // After the first result set, the confirm button replaces the search button, and
                // nothing in this screen switches them back.
                searchBtn.setVisibility(View.GONE);
                sureBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }
        };
        poiSearch.setOnGetPoiSearchResultListener(poiListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImageView:
                finish();
                break;
            case R.id.searchBtn:
                search();
                break;
            case R.id.sureBtn:
                makeSureAddress();
                break;
            default:
                break;
        }
    }

    //地址搜索
    private void search() {
        String keyword = keywordEditText.getText().toString();
        // A search only runs with a network; otherwise the keyword is dropped after a log line. It
        // requests page 0 with up to 40 POIs in cityName, which stays at its initial value until a
        // location arrives.
        if (NetworkUtil.getInstance(getApplicationContext()).isNetWorkAvailable()) {
            poiSearch.searchInCity(new PoiCitySearchOption().city(cityName).keyword(keyword).pageNum(0)
                    .pageCapacity(40));
        } else {
            android.util.Log.d("test", "no net work !");
        }
    }

    //确认地址
    private void makeSureAddress() {
        String address = keywordEditText.getText().toString();
        // Confirm returns the typed keyword itself rather than a POI address, as long as it is not
        // blank.
        if (StringUtil.isEmptyOrBlank(address)) {
            ToastUtil.showShortToast(getApplicationContext(), "请输入地址");
        } else {
            sendResult(address);
        }
    }

    //发送搜索结果
    private void sendResult(String address) {
        Intent intent = new Intent();
        // This key must match what AddressInputActivity.onActivityResult reads.
        intent.putExtra(AddressInputActivity.KEY_AREA, address);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onStop() {
        // Location updates stop whenever the screen leaves view, even if the listener already
        // stopped them after finding a city.
        mLocationClient.stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset make a second release a no-op.
        if (poiSearch != null) {
            poiSearch.destroy();
            poiSearch = null;
        }
    }

    //**********************************百度接口************************************************//
    private LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    /**
     * Searches use this city until MyLocationListener reports a non-blank city name.
     */
    private String cityName = "北京";
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Battery_Saving;
    private String tempcoor = "gcj02";

    private void initLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        mMyLocationListener = new MyLocationListener();
        // 注册监听函数
        mLocationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);// 设置定位模式
        option.setCoorType(tempcoor);// 返回的定位结果坐标类型为gcj02
        // A location request is sent every 5000 ms until a city is found or onStop runs.
        int span = 5000;
        option.setScanSpan(span);// 设置发起定位请求的间隔时间为5000ms
        // Address details are required, since MyLocationListener reads the city from each result.
        option.setIsNeedAddress(true);// 设置定位结果包含地址信息。
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // This local variable shadows the field, which is written through
            // AddressSearchActivity.this instead.
            String cityName = location.getCity();
            if (!StringUtil.isEmptyOrBlank(cityName)) {
                AddressSearchActivity.this.cityName = cityName;
                // Stopping after the first city means later movement never changes cityName.
                mLocationClient.stop();
                android.util.Log.d("test", cityName);
            }
        }
    }
}
