/*
 * An Android screen where a logged-in user views and edits a health profile, kept as integer codes
 * in one shared Health object. onCreate sets up the title bar, the radio groups and the popup
 * pickers. Each radio change or popup choice writes a code into health, and the popups also update
 * their label. At the end of onCreate the cached UserInfo and Health decide the next step: a
 * cached Health for the same user is shown through initLayout, any other case fetches it with
 * loadData, and with no cached user the screen opens login and closes. Save fills in defaults for
 * untouched yes/no fields, checks the required fields in order, and then postData submits
 * everything and caches the result when the server accepts it.
 */
package com.priratra.xiangmei.eat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.Health;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;
import com.priratra.xiangmei.eat.util.WebRequestHelper;
import com.priratra.xiangmei.eat.view.PopuMenuManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class HealthActivity extends BaseActivity {

    /**
     * Log tag used by every LogUtil call in this class.
     */
    private final static String TAG = "ProfileActivity";
    private FrameLayout mTitleBarLayout;
    private TextView mTxtTitle;
    private ImageView mImgAction;
    private TextView mTxtSubTitle;
    private RelativeLayout mDateLayout;
    private RelativeLayout mHeightLayout;
    private RelativeLayout mWeightLayout;
    private RelativeLayout mSmokeLayout;
    private RelativeLayout mDrinkLayout;
    private RadioGroup mRGSex;
    private RadioGroup mRGMedication;
    private RadioGroup mRGToilet;
    private RadioGroup mRGSleep;
    private RadioGroup mRGDiet;
    private TextView mTxtDate;
    private TextView mTxtHeight;
    private TextView mTxtWeight;
    private TextView mTxtSmoke;
    private TextView mTxtDrink;
    private PopupWindow mPopupDate;
    private PopupWindow mPopupHeight;
    private PopupWindow mPopupWeight;
    private PopupWindow mPopupSmoke;
    private PopupWindow mPopupDrink;
    /**
     * Cached login record; its user id keys both the fetch and the submit request and is compared
     * with the cached Health's owner.
     */
    private UserInfo userInfo;
    /**
     * Current form values as integer codes, where 0 means not chosen yet; every listener writes
     * here and postData reads from here. loadData replaces it with the server copy or with a new
     * Health.
     */
    private Health health;
    private TextView mTxtWork;
    private PopupWindow mPopupWork;
    private RelativeLayout mWorkLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health);

        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        // Title bar and status bar get the same color so they look like one band.
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);

        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
        mTxtTitle.setText(R.string.profile_health);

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
        // Save action: fill defaults, check required fields, then submit.
        mTxtSubTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A 0 here means the radio group was never touched, so the preselected answer is
                // written in. Gender, diet, sleep and toilet default to 1 (the first button);
                // medication defaults to 2, which its listener maps to medication_no.
                if (health.getMf_gender() == 0) {
                    health.setMf_gender(1);
                }

                if (health.getMf_yinshi() == 0) {
                    health.setMf_yinshi(1);
                }

                if (health.getMf_shuimian() == 0) {
                    health.setMf_shuimian(1);
                }

                if (health.getMf_toilet() == 0) {
                    health.setMf_toilet(1);
                }

                if (health.getMf_zhitong() == 0) {
                    health.setMf_zhitong(2);
                }

                // Popup-only fields are required, checked in this order; the first one still 0
                // shows its toast and stops. For example, with date and height set but weight 0,
                // only the weight prompt appears and nothing is sent. postData runs only when all
                // six are nonzero.
                if (health.getMf_age_year() == 0) {
                    Toast.makeText(HealthActivity.this, "请选择出生日期", Toast.LENGTH_SHORT).show();

                } else if (health.getMf_height() == 0) {
                    Toast.makeText(HealthActivity.this, "请选择身高", Toast.LENGTH_SHORT).show();

                } else if (health.getMf_weight() == 0) {
                    Toast.makeText(HealthActivity.this, "请选择体重", Toast.LENGTH_SHORT).show();

                } else if (health.getMf_laodong() == 0) {
                    Toast.makeText(HealthActivity.this, "请选择劳动选项", Toast.LENGTH_SHORT).show();

                } else if (health.getMf_chouyan() == 0) {
                    Toast.makeText(HealthActivity.this, "请选择吸烟选项", Toast.LENGTH_SHORT).show();

                } else if (health.getMf_yinjiu() == 0) {
                    Toast.makeText(HealthActivity.this, "请选择喝酒选项", Toast.LENGTH_SHORT).show();

                } else
                    postData();
            }
        });

        mSmokeLayout = (RelativeLayout) findViewById(R.id.rl_smoke);
        mSmokeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last argument is the picker's starting choice: the stored smoking code, or 1
                // when nothing is stored. The callback stores position 1 to 3 as the smoking code
                // and shows its label.
                mPopupSmoke = PopuMenuManager.createSmokePopupWindow(HealthActivity.this, mTitleBarLayout, new PopuMenuManager.OnPupupClickListener() {

                    @Override
                    public void OnClickPupupListener(int position) {
                        switch (position) {
                            case 1:
                                mTxtSmoke.setText("是");
                                health.setMf_chouyan(position);
                                break;
                            case 2:
                                mTxtSmoke.setText("否");
                                health.setMf_chouyan(position);
                                break;
                            case 3:
                                mTxtSmoke.setText("已戒烟");
                                health.setMf_chouyan(position);
                                break;
                        }
                        // Dismissed after every callback; a position outside 1 to 3 closes the
                        // popup and leaves health and the label unchanged.
                        mPopupSmoke.dismiss();
                    }
                }, health == null || health.getMf_chouyan() == 0 ? 1:health.getMf_chouyan());
            }
        });
        // Assigned after the listener above, which is fine because the label is read only inside
        // click callbacks, and those run after onCreate returns.
        mTxtSmoke = (TextView) findViewById(R.id.txt_smoke);

        mDrinkLayout = (RelativeLayout) findViewById(R.id.rl_drink);
        mDrinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as smoking, with four drinking codes (1 to 4) and 1 as the starting
                // choice when nothing is stored.
                mPopupDrink = PopuMenuManager.createDrinkPopupWindow(HealthActivity.this, mTitleBarLayout, new PopuMenuManager.OnPupupClickListener() {

                    @Override
                    public void OnClickPupupListener(int position) {
                        switch (position) {
                            case 1:
                                mTxtDrink.setText("从不");
                                health.setMf_yinjiu(position);
                                break;
                            case 2:
                                mTxtDrink.setText("偶尔");
                                health.setMf_yinjiu(position);
                                break;
                            case 3:
                                mTxtDrink.setText("经常");
                                health.setMf_yinjiu(position);
                                break;
                            case 4:
                                mTxtDrink.setText("每天");
                                health.setMf_yinjiu(position);
                                break;
                        }
                        mPopupDrink.dismiss();
                    }
                }, health == null || health.getMf_yinjiu() == 0 ? 1 : health.getMf_yinjiu());
            }
        });
        mTxtDrink = (TextView) findViewById(R.id.txt_drink);

        mRGDiet = (RadioGroup) findViewById(R.id.diet);
        // Reads the checked id back from the group, not the checkedId argument. Yes maps to 1 and
        // no to 2, the same coding the save defaults and initLayout use.
        mRGDiet.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int id = group.getCheckedRadioButtonId();

                switch (id) {
                    case R.id.diet_yes:
                        health.setMf_yinshi(1);
                        break;
                    case R.id.diet_no:
                        health.setMf_yinshi(2);
                        break;
                }
            }
        });

        mRGSleep = (RadioGroup) findViewById(R.id.sleep);
        // Sleep answer, coded yes = 1 and no = 2.
        mRGSleep.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int id = group.getCheckedRadioButtonId();

                switch (id) {
                    case R.id.sleep_yes:
                        health.setMf_shuimian(1);
                        break;
                    case R.id.sleep_no:
                        health.setMf_shuimian(2);
                        break;
                }
            }
        });

        mRGToilet = (RadioGroup) findViewById(R.id.toilet);
        // Toilet answer, coded yes = 1 and no = 2.
        mRGToilet.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int id = group.getCheckedRadioButtonId();

                switch (id) {
                    case R.id.toilet_yes:
                        health.setMf_toilet(1);
                        break;
                    case R.id.toilet_no:
                        health.setMf_toilet(2);
                        break;
                }
            }
        });

        mRGMedication = (RadioGroup) findViewById(R.id.medication);
        // Medication answer: yes = 1 and no = 2; the cases are listed in the opposite order from
        // the other groups, but the codes match.
        mRGMedication.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int id = group.getCheckedRadioButtonId();

                switch (id) {
                    case R.id.medication_no:
                        health.setMf_zhitong(2);
                        break;
                    case R.id.medication_yes:
                        health.setMf_zhitong(1);
                        break;
                }
            }
        });

        mRGSex = (RadioGroup) findViewById(R.id.sex);
        // Gender: male = 1 and female = 2.
        mRGSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int id = group.getCheckedRadioButtonId();

                switch (id) {
                    case R.id.male:
                        health.setMf_gender(1);
                        break;
                    case R.id.female:
                        health.setMf_gender(2);
                        break;
                }
            }
        });

        mDateLayout = (RelativeLayout) findViewById(R.id.rl_date);
        mDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No starting position is passed, unlike the other pickers. This callback does not
                // dismiss the popup itself; it only reacts to non-empty data.
                mPopupDate = PopuMenuManager.createDatePopupWindow(HealthActivity.this, mTitleBarLayout, new PopuMenuManager.OnPupupWheelListener() {
                    @Override
                    public void OnClickPupupListener(int position, String data) {
                        LogUtil.i(TAG, "position is " + position + "data is " + data);
                        if (!TextUtils.isEmpty(data)) {
                            mTxtDate.setText(data);
                            // yyyy-MM-dd
                            String[] datas = data.split("-");
                            health.setMf_age_year(Integer.parseInt(datas[0]));
                            health.setMf_age_month(Integer.parseInt(datas[1]));
                            health.setMf_age_day(Integer.parseInt(datas[2]));
                        }
                    }
                });
            }
        });
        mTxtDate = (TextView) findViewById(R.id.txt_date);

        mHeightLayout = (RelativeLayout) findViewById(R.id.rl_height);
        mHeightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting wheel index is the stored height minus 150, or 10 when no height is
                // stored; 175 cm starts at index 25. The callback ignores position -1 or empty
                // data, removes "cm" and stores the rest, so "172cm" is saved as 172.
                mPopupHeight = PopuMenuManager.createHeightPopupWindow(HealthActivity.this, mTitleBarLayout, new PopuMenuManager.OnPupupWheelListener() {
                    @Override
                    public void OnClickPupupListener(int position, String data) {
                        LogUtil.i(TAG, "position is " + position + "data is " + data);
                        if (position != -1 && !TextUtils.isEmpty(data)) {
                            mTxtHeight.setText(data);
                            String s = data.replace("cm", "");
                            health.setMf_height(Integer.parseInt(s));
                        }
                    }
                }, health != null && health.getMf_height() != 0 ? health.getMf_height() - 150: 10);
            }
        });
        mTxtHeight = (TextView) findViewById(R.id.txt_height);

        mWeightLayout = (RelativeLayout) findViewById(R.id.rl_weight);
        mWeightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as height with offset 40 and suffix "kg": 65 kg starts at index 25, and
                // "58kg" is saved as 58.
                mPopupWeight = PopuMenuManager.createWeightPopupWindow(HealthActivity.this, mTitleBarLayout, new PopuMenuManager.OnPupupWheelListener() {
                    @Override
                    public void OnClickPupupListener(int position, String data) {
                        LogUtil.i(TAG, "position is " + position + "data is " + data);
                        if (position != -1 && !TextUtils.isEmpty(data)) {
                            mTxtWeight.setText(data);
                            String s = data.replace("kg", "");
                            health.setMf_weight(Integer.parseInt(s));
                        }
                    }
                }, health != null && health.getMf_weight() != 0 ? health.getMf_weight() - 40: 10);
            }
        });
        mTxtWeight = (TextView) findViewById(R.id.txt_weight);

        mWorkLayout = (RelativeLayout) findViewById(R.id.rl_work);
        mWorkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Work-load picker: positions 1 to 3 set the high, middle and low labels. Position
                // 4 is the only one kept out of health, so it changes nothing stored.
                mPopupWork = PopuMenuManager.createWorkPopupWindow(HealthActivity.this, mTitleBarLayout, new PopuMenuManager.OnPupupClickListener() {
                    @Override
                    public void OnClickPupupListener(int position) {
                        switch (position) {
                            case 1:
                                mTxtWork.setText(R.string.high);
                                break;
                            case 2:
                                mTxtWork.setText(R.string.middle);
                                break;
                            case 3:
                                mTxtWork.setText(R.string.low);
                                break;
                        }
                        // Any position other than 4 is written as the work code, even one that had
                        // no label case above.
                        if (position != 4) {
                            health.setMf_laodong(position);
                        }
                        mPopupWork.dismiss();
                    }
                }, health == null || health.getMf_laodong() == 0 ? 1 : health.getMf_laodong());
            }
        });
        mTxtWork = (TextView) findViewById(R.id.txt_work);

        // Runs after every view field is assigned, because initLayout may be called right away and
        // writes into those views.
        EatDataCache<UserInfo> cache = new EatDataCache<>();
        userInfo = cache.getCacheData("UserInfo", UserInfo.class);
        if (userInfo != null) {
            EatDataCache<Health> cacheHealth = new EatDataCache<>();
            health = cacheHealth.getCacheData("Health", Health.class);
            // The ids are compared so a Health cached for another account is not shown; a mismatch
            // or a missing cache goes to the server instead.
            if (health != null && userInfo.getUser_id() == health.getUser_id()) {
                initLayout();
            } else loadData();
        } else {
            // 没有登录用户：与个人页一样去登录
            LoginActivity.startActivity(this);
            // Closing after starting login means returning from login does not land back on this
            // screen.
            finish();
        }
    }

    /**
     * Pushes every code in health into the views. RadioButton.setChecked fires the group listeners
     * set in onCreate, which write the codes back into health. That round trip turns a stored 0
     * into the code of the button checked here, so a gender of 0 becomes 2.
     */
    private void initLayout() {
        // Only 1 checks male; any other value, including 0, checks female.
        if (health.getMf_gender() == 1) {
            ((RadioButton)findViewById(R.id.male)).setChecked(true);
        } else ((RadioButton)findViewById(R.id.female)).setChecked(true);

        // Shown unpadded with Chinese unit marks, such as 1990年5月20日, a different format from the
        // dash-separated string the date picker produces.
        mTxtDate.setText(String.format("%s年%s月%s日", health.getMf_age_year(), health.getMf_age_month(), health.getMf_age_day()));
        mTxtHeight.setText(String.format("%scm", health.getMf_height()));
        mTxtWeight.setText(String.format("%skg", health.getMf_weight()));

        // Codes outside the listed cases leave the label's current text unchanged; this applies to
        // the smoking and drinking switches below as well.
        switch (health.getMf_laodong()) {
            case 1:
                mTxtWork.setText("高");
                break;
            case 2:
                mTxtWork.setText("中");
                break;
            case 3:
                mTxtWork.setText("低");
                break;
        }

        switch (health.getMf_chouyan()) {
            case 1:
                mTxtSmoke.setText("是");
                break;
            case 2:
                mTxtSmoke.setText("否");
                break;
            case 3:
                mTxtSmoke.setText("已戒烟");
                break;
        }

        switch (health.getMf_yinjiu()) {
            case 1:
                mTxtDrink.setText("从不");
                break;
            case 2:
                mTxtDrink.setText("偶尔");
                break;
            case 3:
                mTxtDrink.setText("经常");
                break;
            case 4:
                mTxtDrink.setText("每天");
                break;
        }

        // For each yes/no field, only code 1 checks "yes"; any other value, including 0, checks
        // "no".
        if (health.getMf_yinshi() == 1) {
            ((RadioButton)findViewById(R.id.diet_yes)).setChecked(true);
        } else ((RadioButton)findViewById(R.id.diet_no)).setChecked(true);

        if (health.getMf_shuimian() == 1) {
            ((RadioButton)findViewById(R.id.sleep_yes)).setChecked(true);
        } else ((RadioButton)findViewById(R.id.sleep_no)).setChecked(true);

        if (health.getMf_shuimian() == 1) {
            ((RadioButton)findViewById(R.id.sleep_yes)).setChecked(true);
        } else ((RadioButton)findViewById(R.id.sleep_no)).setChecked(true);

        if (health.getMf_toilet() == 1) {
            ((RadioButton)findViewById(R.id.toilet_yes)).setChecked(true);
        } else ((RadioButton)findViewById(R.id.toilet_no)).setChecked(true);

        // Medication follows the same rule: 1 checks yes, and anything else checks no.
        if (health.getMf_zhitong() == 1) {
            ((RadioButton)findViewById(R.id.medication_yes)).setChecked(true);
        } else ((RadioButton)findViewById(R.id.medication_no)).setChecked(true);
    }

    /**
     * Fetches the profile for the cached user id. When the reply code equals RequestUrlUtil.OK and
     * content.info parses to a Health, that Health is cached under "Health" and shown. Every other
     * outcome assigns a new Health, so the save path always has an object to write into, and the
     * views stay as they were.
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("user_id", userInfo.getUser_id());
        WebRequestHelper.get("http://api.example/app/user_center/my_file", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                int code = response.optInt("code");
                if (code == RequestUrlUtil.OK) {
                    JSONObject object = response.optJSONObject("content");
                    // parseJsonObject may return null, which is handled below by falling back to a
                    // new Health.
                    health = Health.parseJsonObject(object.optJSONObject("info"));
                    if (health != null) {
                        // 解析正确
                        EatDataCache<Health> cache = new EatDataCache<>();
                        // Caching here lets the next visit take the initLayout path in onCreate
                        // when the stored user id matches.
                        cache.putData("Health", health);
                        initLayout();
                    } else health = new Health();
                } else health = new Health();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    // The error body is logged only when present; the fallback below runs either
                    // way.
                    LogUtil.i(TAG, errorResponse.toString());
                }
                health = new Health();
            }
        });
    }

    /**
     * Sends every form field, named as in Health, plus the user id, as POST parameters. On an OK
     * code it caches the current health and redraws the form. Non-OK codes and transport failures
     * only show a failure toast and leave the cache as it was.
     */
    private void postData() {
        RequestParams params = new RequestParams();
        params.put("user_id", userInfo.getUser_id());
        params.put("mf_gender", health.getMf_gender());
        params.put("mf_age_year", health.getMf_age_year());
        params.put("mf_age_month", health.getMf_age_month());
        params.put("mf_age_day", health.getMf_age_day());
        params.put("mf_height", health.getMf_height());
        params.put("mf_weight", health.getMf_weight());
        params.put("mf_laodong", health.getMf_laodong());
        params.put("mf_chouyan", health.getMf_chouyan());
        params.put("mf_yinjiu", health.getMf_yinjiu());
        params.put("mf_yinshi", health.getMf_yinshi());
        params.put("mf_shuimian", health.getMf_shuimian());
        params.put("mf_toilet", health.getMf_toilet());
        params.put("mf_zhitong", health.getMf_zhitong());
        WebRequestHelper.post("http://api.example/app/user_center/my_file_submit", params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                int code = response.optInt("code");
                if (code == RequestUrlUtil.OK) {
                    if (health != null) {
                        EatDataCache<Health> cache = new EatDataCache<>();
                        // The cache is written only after the server accepts the data, so a failed
                        // save leaves the earlier copy for the next visit.
                        cache.putData("Health", health);
                        // Redrawing from health brings every label and radio button in line with
                        // what was just saved.
                        initLayout();
                    }
                    Toast.makeText(HealthActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(HealthActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Logs the error body when the library supplies one, then tells the user the save
                // failed.
                if (errorResponse != null) {
                    LogUtil.i(TAG, errorResponse.toString());
                }
                Toast.makeText(HealthActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
