/*
 * Shows the city list fetched through NetManager in a ListView and returns the tapped City to its
 * caller. onCreate binds the annotated views through ViewMappingUtil before anything uses them,
 * then sets up the title bar and starts the load. cities and cityNames are filled together, so a
 * row's position points to the same City in both lists. A loading dialog covers the request until
 * it succeeds or fails.
 */
package com.cymetra.yuesao.ui.city;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetra.yuesao.R;
import com.cymetra.yuesao.bean.City;
import com.cymetra.yuesao.net.NetManager;
import com.cymetra.yuesao.net.Request;
import com.cymetra.yuesao.net.Result;
import com.cymetra.yuesao.ui.BaseActivity;
import com.cymetra.yuesao.util.ToastUtils;
import com.cymetra.yuesao.util.ViewMapping;
import com.cymetra.yuesao.util.ViewMappingUtil;
import com.cymetra.yuesao.view.LoadingHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * City picker for registration. A tapped city goes back in the Parcelable "city" extra with
 * RESULT_OK; leaving without a tap sends no result.
 */
@ViewMapping(id = R.layout.activity_city_list)
public class CityListActivity extends BaseActivity {

    @ViewMapping(id = R.id.backImageView)
    private ImageView backImageView;

    @ViewMapping(id = R.id.titleTextView)
    private TextView titleTextView;

    @ViewMapping(id = R.id.cityListView)
    private ListView cityListView;

    /**
     * These are parallel lists: entry i of cityNames is the name of entry i of cities, and the
     * adapter shows only the names.
     */
    private final List<City> cities = new ArrayList<City>();
    private final List<String> cityNames = new ArrayList<String>();
    private ArrayAdapter<String> cityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initTitle and init, which use the mapped fields.
        ViewMappingUtil.mapView(this, this);
        initTitle();
        init();
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        titleTextView.setText("选择城市");
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 初始化城市列表
     */
    private void init() {
        // The adapter reads cityNames by reference, so appending to the list and calling
        // notifyDataSetChanged is enough to show new rows.
        cityAdapter = new ArrayAdapter<String>(this, R.layout.city_list_item, cityNames);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexing cities by row position holds only because both lists are always
                // appended together.
                City city = cities.get(position);
                setResult(RESULT_OK, new Intent().putExtra("city", city));
                finish();
            }
        });

        // Shown before the request starts; both callbacks dismiss it, so it never outlives the
        // reply.
        final Dialog dialog = LoadingHelper.createLoadingDialog(this);
        dialog.show();
        NetManager.getInstance(this).getCityList(new Request.OnResponseListener<List<City>>() {
            @Override
            public void onSuccess(Result<List<City>> result) {
                dialog.dismiss();
                // A null data list leaves the list empty with no message, though the dialog has
                // already been dismissed.
                if (result.getData() != null) {
                    for (City city : result.getData()) {
                        cities.add(city);
                        cityNames.add(city.getName());
                    }
                    cityAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(Result<Object> result) {
                dialog.dismiss();
                // ToastUtils picks the text from the failed Result. The list stays empty, and the
                // only way out is back.
                ToastUtils.getInstance(getApplicationContext()).showToastAccordingResult(result);
            }
        });
    }
}
