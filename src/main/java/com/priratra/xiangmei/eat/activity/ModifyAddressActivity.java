/*
 * Lets the user add a new shipping address or edit an existing one, then posts it to the shop
 * server. onCreate wires the form and the save button, reads the cached user, and starts a
 * background task that loads the region tree and fills the province name list. When that task
 * ends, the region popup is built with three linked wheels (province, city, area), and in edit
 * mode the stored address is fetched and its region ids are resolved into objects and wheel
 * indices. The fields province/city/area, their ids and the indices are shared by the wheel
 * listeners, the OK button, loadAddress and the save handler.
 */
package com.priratra.xiangmei.eat.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.entity.region.Area;
import com.priratra.xiangmei.eat.entity.region.City;
import com.priratra.xiangmei.eat.entity.region.Province;
import com.priratra.xiangmei.eat.entity.region.Region;
import com.priratra.xiangmei.eat.model.AddressDetail;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.RegionUtil;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;
import com.priratra.xiangmei.eat.util.WebRequestHelper;
import com.priratra.xiangmei.eat.wheelpicker.core.AbstractWheelPicker;
import com.priratra.xiangmei.eat.wheelpicker.view.WheelCrossPicker;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 修改地址，添加地址界面
 */
public class ModifyAddressActivity extends BaseActivity {
    private static final String TAG = ModifyAddressActivity.class.getSimpleName();
    private RelativeLayout mRegionLayout;
    private TextView mTxtRegion;
    private TextView mTxtTitle;
    private TextView mTxtSubTitle;
    private EditText mEditTextName;
    private EditText mEditTextPhone;
    private EditText mEditTextZipcode;
    private EditText mEditTextAddress;
    private ToggleButton mTBDefault;
    private ImageView mImgAction;
    private FrameLayout mTitleBarLayout;

    /**
     * Chooses add or edit mode. It is true when the intent has no "IsAddAddress" extra.
     */
    private boolean isAddAddress;
    private PopupWindow mPopupWindow;
    private UserInfo userInfo;
    private AddressDetail addressDetail;
    /**
     * Parsed region tree. It stays null until the background task finishes, and the popup and
     * loadAddress run only if it is non-null.
     */
    private Region region;
    private WheelCrossPicker provincePicker;
    private WheelCrossPicker cityPicker;
    private WheelCrossPicker areaPicker;
    /**
     * Current selection. The wheel listeners and loadAddress set it, and the popup's OK button
     * reads it to produce the ids below.
     */
    private Province province;
    private City city;
    private Area area;

    /**
     * Stays 0 in add mode. Only the edit-mode fetch and submit requests send it.
     */
    private int mAddressId = 0;
    /**
     * These ids are set only by the popup's OK button or by loadAddress. Saving is refused while
     * any of the three is empty.
     */
    private String provinceId;
    private String cityId;
    private String areaId;
    private ArrayList<String> provinces = new ArrayList<>();
    private ArrayList<String> citys = new ArrayList<>();
    private ArrayList<String> areas = new ArrayList<>();
    /**
     * Wheel positions of the loaded address, filled by the find* methods. A value of 0 is never
     * pushed to a wheel when the popup opens.
     */
    private int provinceIndex = 0;
    private int cityIndex = 0;
    private int areaIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_address);
        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);
        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
        isAddAddress = getIntent().getBooleanExtra("IsAddAddress", true);
        if (isAddAddress) {
            mTxtTitle.setText("新增地址");
        } else {
            mTxtTitle.setText("修改地址");
            mAddressId = getIntent().getIntExtra("Address_id", 0);
        }
        mImgAction = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImgAction.setVisibility(View.VISIBLE);
        mTxtSubTitle = (TextView) findViewById(R.id.txt_title_bar_subtitle);
        mTxtSubTitle.setText(R.string.save);
        mTxtSubTitle.setVisibility(View.VISIBLE);
        // Checks the fields in a fixed order: name, phone, region ids, detail address, zipcode.
        // Only the first empty one is reported, and nothing is sent until all pass.
        mTxtSubTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tempAddress = mEditTextAddress.getText().toString().trim();
                String tempPhone = mEditTextPhone.getText().toString().trim();
                String tempName = mEditTextName.getText().toString().trim();
                String tempZipcode = mEditTextZipcode.getText().toString().trim();
                if (TextUtils.isEmpty(tempName)) {
                    Toast.makeText(getApplicationContext(), "请输入联系人", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(tempPhone)) {
                    Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(areaId)) {
                    Toast.makeText(getApplicationContext(), "请选择地区", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(tempAddress)) {
                    Toast.makeText(getApplicationContext(), "请输入详细地址", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(tempZipcode)) {
                    Toast.makeText(getApplicationContext(), "请输入邮政编码", Toast.LENGTH_SHORT).show();
                } else if (isAddAddress) {
                    //add address
                    postAddAddress(tempName, tempPhone, tempAddress, tempZipcode);
                } else {
                    //modifiy address
                    postModifiyAddress(tempName, tempPhone, tempAddress, tempZipcode);
                }
            }
        });

        mEditTextAddress = (EditText) findViewById(R.id.edittext_address);
        mEditTextZipcode = (EditText) findViewById(R.id.edittext_post_code);
        mEditTextPhone = (EditText) findViewById(R.id.edittext_phone);
        mEditTextName = (EditText) findViewById(R.id.edittext_addressee);
        mRegionLayout = (RelativeLayout) findViewById(R.id.rl_province);
        mRegionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mPopupWindow is null until the region data has loaded, so taps before then do
                // nothing.
                if (mPopupWindow != null) {
                    // The negative y offset equal to the title bar's height moves the popup up so
                    // its top lines up with the title bar's top.
                    mPopupWindow.showAsDropDown(mTitleBarLayout, 0, -mTitleBarLayout.getHeight());
                    if (provinceIndex > 0) {
                        provincePicker.setItemIndex(provinceIndex);
                    }
                    if (cityIndex > 0) {
                        cityPicker.setItemIndex(cityIndex);
                    }
                    if (areaIndex > 0) {
                        areaPicker.setItemIndex(areaIndex);
                    }
                }
            }
        });

        mTxtRegion = (TextView) findViewById(R.id.txt_province);
        mTBDefault = (ToggleButton) findViewById(R.id.switch_default_address);

        // userInfo supplies user_id for every request below, so it must already be cached when
        // this screen opens.
        EatDataCache<UserInfo> cache = new EatDataCache<>();
        userInfo = cache.getCacheData("UserInfo", UserInfo.class);

        // Region parsing runs off the UI thread. The popup and the edit-mode fetch wait for its
        // onPostExecute.
        new DummyBackgroundTask().execute();
    }


    /**
     * Builds the full-screen region popup. The province wheel resets the city and area wheels, the
     * city wheel resets the area wheel, and only OK copies the selection into the id fields.
     */
    private void createPopupWindow() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.popup_region, null);
        View mDismissView = rootView.findViewById(R.id.dismiss_layout);
        mPopupWindow = new PopupWindow(rootView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable combined with outside-touchable lets a touch outside the content
        // dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        TextView mTxtOk = (TextView) rootView.findViewById(R.id.txt_ok);
        mTxtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the label from the selected names. A city whose name equals its
                // province's is skipped. For example, province "北京" with city "北京" and area "东城区"
                // shows "北京 东城区".
                StringBuilder regionText = new StringBuilder();
                if (province != null) {
                    regionText.append(province.region_name);
                    provinceId = province.region_id;
                }
                if (city != null) {
                    if (!province.region_name.equals(city.region_name)) {
                        regionText.append(" ").append(city.region_name);
                    }
                    cityId = city.region_id;
                }
                if (area != null) {
                    regionText.append(" ").append(area.region_name);
                    areaId = area.region_id;
                }
                // trim drops the leading space that remains when no province name was appended.
                mTxtRegion.setText(regionText.toString().trim());
                mPopupWindow.dismiss();
            }
        });
        provincePicker = (WheelCrossPicker) rootView.findViewById(R.id.province_wheel);
        cityPicker = (WheelCrossPicker) rootView.findViewById(R.id.city_wheel);
        areaPicker = (WheelCrossPicker) rootView.findViewById(R.id.area_wheel);


        // provinces is already filled here, because the popup is built only from onPostExecute,
        // after doInBackground.
        provincePicker.setData(provinces);
        provincePicker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelSelected(int position, String data) {
                // position indexes region.province directly, which works because provinces was
                // built from that list in the same order.
                province = region.province.get(position);
                citys.clear();
                cityPicker.setData(citys);
                if (province.city.size() > 0) {
                    int size = province.city.size();
                    for (int i = 0; i < size; i++) {
                        citys.add(province.city.get(i).region_name);
                    }
                    cityPicker.setData(citys);
                    // Resets the city wheel to its first entry, and city is set to match, so the
                    // area list is built for the city now shown.
                    cityPicker.setItemIndex(0);
                    city = province.city.get(0);
                    areas.clear();
                    areaPicker.setData(areas);
                    if (city != null) {
                        int areaSize = city.area.size();
                        for (int i = 0; i < areaSize; i++) {
                            areas.add(city.area.get(i).region_name);
                        }
                        areaPicker.setData(areas);
                        areaPicker.setItemIndex(0);
                    } else {
                        area = null;
                    }
                } else {
                    // A province with no cities clears city and area, so OK then sets only
                    // provinceId.
                    city = null;
                    area = null;
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        cityPicker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelSelected(int position, String data) {
                // Uses the province chosen on the province wheel, so the city list must belong to
                // that province, as the province listener ensures.
                city = province.city.get(position);
                areas.clear();
                areaPicker.setData(areas);
                if (city.area.size() > 0) {
                    int size = city.area.size();
                    for (int i = 0; i < size; i++) {
                        areas.add(city.area.get(i).region_name);
                    }
                    areaPicker.setData(areas);
                    areaPicker.setItemIndex(0);
                } else {
                    // A city with no areas clears area, so OK leaves areaId as it was.
                    area = null;
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        areaPicker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelSelected(int position, String data) {
                // Only this listener assigns area from a wheel position. The other two listeners
                // fill the area list but never set area themselves.
                area = city.area.get(position);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        // Tapping the dimmed region closes the popup without touching the ids or the label.
        mDismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.update();
    }

    /**
     * Edit mode only. Fetches the stored address, fills the text fields and the toggle, and
     * resolves the province, city and area ids against the region tree. The order matters:
     * findCity searches the province field and findArea searches the city field, so each must be
     * assigned before the next lookup.
     */
    private void loadAddress() {
        RequestParams params = new RequestParams();
        params.put("user_id", userInfo.getUser_id());
        params.put("address_id", mAddressId);
        WebRequestHelper.get("http://shop.example/app/user_center/edit_address", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    // The record sits under content.info in the response body.
                    JSONObject json = response.optJSONObject("content").optJSONObject("info");
                    addressDetail = AddressDetail.parseJsonObject(json);
                    if (addressDetail != null) {
                        mEditTextName.setText(addressDetail.getConsignee());
                        mEditTextPhone.setText(addressDetail.getPhone());
                        mEditTextZipcode.setText(addressDetail.getZipcode());
                        mEditTextAddress.setText(addressDetail.getDetail_address());
                        // The server marks the default address with 1. The submit methods send 1
                        // for checked and 2 otherwise.
                        if (addressDetail.getIs_default() == 1) {
                            mTBDefault.setChecked(true);
                        } else {
                            mTBDefault.setChecked(false);
                        }

                        province = findProvince(addressDetail.getProvince());
                        provinceId = province.region_id;
                        // Runs after province has been assigned, because findCity only searches
                        // that province's cities.
                        city = findCity(addressDetail.getCity());

                        if (city != null && !TextUtils.isEmpty(city.region_id)) {
                            cityId = city.region_id;
                        }

                        area = findArea(addressDetail.getArea());
                        if (area != null && !TextUtils.isEmpty(area.region_id)) {
                            areaId = area.region_id;
                        }

                        // The label uses the names the server returns, not names looked up in the
                        // region tree.
                        mTxtRegion.setText(addressDetail.getProvince_name() + " " + addressDetail.getCity_name()
                                + " " + addressDetail.getArea_name());

                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    LogUtil.i(TAG, errorResponse.toString());
                }
            }

        });
    }

    /**
     * Scans every province without stopping early, so the last match wins. It records that
     * position in provinceIndex for restoring the wheel. It returns null when nothing matches.
     */
    private Province findProvince(String id) {
        Province province = null;
        for (int i = 0; i < region.province.size(); i++) {
            if (region.province.get(i).region_id.equals(id)) {
                province = region.province.get(i);
                provinceIndex = i;
            }
        }
        return province;
    }

    /**
     * Searches only the cities of the current province field. With no province, or an empty city
     * list, it returns null and leaves cityIndex unchanged.
     */
    private City findCity(String id) {
        City city = null;
        if (province != null && province.city.size() > 0) {
            for (int i = 0; i < province.city.size(); i++) {
                if (id.equals(province.city.get(i).region_id)) {
                    city = province.city.get(i);
                    cityIndex = i;
                }
            }

        }
        return city;
    }

    /**
     * Searches only the areas of the current city field, recording the match's position in
     * areaIndex for the area wheel.
     */
    private Area findArea(String id) {
        Area area = null;
        if (city != null && city.area.size() > 0) {
            for (int i = 0; i < city.area.size(); i++) {
                if (id.equals(city.area.get(i).region_id)) {
                    area = city.area.get(i);
                    areaIndex = i;
                }
            }
        }
        return area;
    }

    /**
     * Sends the form and the resolved region ids, plus address_id, to the edit endpoint. A
     * response code equal to RequestUrlUtil.OK closes the screen. Any other code or a transport
     * failure shows a failure toast and keeps the form open.
     */
    public void postModifiyAddress(String name, String phone, String address, String zipcode) {
        RequestParams params = new RequestParams();
        params.put("user_id", userInfo.getUser_id());
        params.put("address_id", mAddressId);
        params.put("consignee", name);
        params.put("phone", phone);
        params.put("province", provinceId);
        params.put("city", cityId);
        params.put("area", areaId);
        params.put("detail_address", address);
        params.put("zipcode", zipcode);
        // 1 means the default address and 2 means not default, matching the value read back in
        // loadAddress.
        params.put("is_default", mTBDefault.isChecked() ? 1 : 2);
        WebRequestHelper.post("http://shop.example/app/user_center/submit_edit_address", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                // A successful HTTP response can still carry a failure code in its body, so the
                // body's code decides the outcome.
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    Toast.makeText(ModifyAddressActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ModifyAddressActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    LogUtil.i(TAG, errorResponse.toString());
                }

                // Shown whether or not the server returned an error body.
                Toast.makeText(ModifyAddressActivity.this, "修改失败", Toast.LENGTH_SHORT).show();

            }
        });
    }


    /**
     * Same fields as the edit request but without address_id, sent to the add endpoint. Success
     * closes the screen, and any failure keeps the form for another try.
     */
    public void postAddAddress(String name, String phone, String address, String zipcode) {
        RequestParams params = new RequestParams();
        params.put("user_id", userInfo.getUser_id());
        params.put("consignee", name);
        params.put("phone", phone);
        params.put("province", provinceId);
        params.put("city", cityId);
        params.put("area", areaId);
        params.put("detail_address", address);
        params.put("zipcode", zipcode);
        params.put("is_default", mTBDefault.isChecked() ? 1 : 2);
        WebRequestHelper.post("http://shop.example/app/user_center/add_address", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    Toast.makeText(ModifyAddressActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ModifyAddressActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    LogUtil.i(TAG, errorResponse.toString());
                }

                Toast.makeText(ModifyAddressActivity.this, "保存失败", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Parses the region data on a worker thread and fills the province name list. onPostExecute
     * then runs on the UI thread to build the popup and, in edit mode, to load the address.
     */
    private class DummyBackgroundTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Can return null. In that case the province list stays empty and no popup is created.
            region = RegionUtil.hanldeData(ModifyAddressActivity.this);
            if (region != null) {
                int size = region.province.size();
                for (int i = 0; i < size; i++) {
                    provinces.add(region.province.get(i).region_name);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (region != null) {
                createPopupWindow();
                // Called after createPopupWindow so the region tree exists for the find* lookups
                // and the indices they set can later be applied to the wheels.
                if (!isAddAddress) {
                    loadAddress();
                }
            }
        }
    }
}
