/*
 * Collects a consultation request for a dietitian in two steps on one screen, tracked by step:
 * step 0 shows the description box, and step 1 shows the nickname, sex and birth-date form. The
 * title bar's subtitle button checks the current step, then advances or submits, and the back
 * arrow returns from step 1 to step 0 before it closes the screen; initLayout redraws the title
 * and the visible form for the current step. Submitting posts the answers with the order id to the
 * server and, on a success code, opens ConversationActivity with the description plus a nickname,
 * sex and age summary.
 */
package com.priratra.xiangmei.eat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.expert.ConversationActivity;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.entity.detian.DetianDetail;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.util.DateTimeUtil;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;
import com.priratra.xiangmei.eat.util.WebRequestHelper;
import com.priratra.xiangmei.eat.view.PopuMenuManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 提交健康信息
 */
public class SubmitHealthActivity extends BaseActivity {
    private static final String TAG = "SubmitHealthActivity";

    /**
     * Entry point; onCreate reads detianInfo without a null check, so the DetianInfo passed here
     * must be non-null. The order id travels under "dr_id" and is sent back unchanged in postData.
     */
    public static void startActivity(Context context, String orderId, DetianDetail.DetianInfo detianInfo) {
        Intent intent = new Intent(context, SubmitHealthActivity.class);
        intent.putExtra("data", detianInfo);
        intent.putExtra("dr_id", orderId);
        context.startActivity(intent);
    }

    private FrameLayout mTitleBarLayout;
    private TextView mTxtTitle;
    private TextView mTxtSubTitle;
    private ImageView mImgAction;

    private LinearLayout mFormLayout;
    private EditText mEditTextDescription;
    private EditText mEditTextNickName;
    private RadioGroup mRGSex;
    private RelativeLayout mDateLayout;
    private TextView mTxtDate;

    /**
     * 0 is the description step and 1 the personal-details step; only these two values are ever
     * set, and initLayout and both title-bar listeners switch on them.
     */
    private int step = 0;
    private String mOrderId;
    private String mDietitians_id;
    private String mDietitianName;

    private String mContent;
    /**
     * 1 for male, 2 for female, as the RadioGroup listener maps them; it stays 1 until the user
     * picks a button, and onSuccess labels any value other than 1 as female.
     */
    private int mSex = 1;
    private String mYear;
    private String mMonth;
    private String mDay;
    private PopupWindow mPopupDate;
    private UserInfo userInfo;
    private DetianDetail.DetianInfo detianInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_health);

        detianInfo = (DetianDetail.DetianInfo) getIntent().getSerializableExtra("data");
        mDietitians_id = detianInfo.d_id;
        mDietitianName = detianInfo.d_name;
        // May be null if the caller passed none; it is only forwarded to the server and to
        // ConversationActivity.
        mOrderId = getIntent().getStringExtra("dr_id");

        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);

        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
        mImgAction = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In step 1 the back arrow returns to the description instead of closing, and the
                // typed description survives because its EditText is only hidden.
                if (step == 1) {
                    step = 0;
                    initLayout();
                } else {
                    finish();
                }
            }
        });
        mImgAction.setVisibility(View.VISIBLE);
        mTxtSubTitle = (TextView) findViewById(R.id.txt_title_bar_subtitle);
        mTxtSubTitle.setText(R.string.save);
        mTxtSubTitle.setVisibility(View.VISIBLE);
        mTxtSubTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step 0 requires a non-blank description, saved in mContent for the final post;
                // step 1 requires a nickname and a chosen date. Checking mYear is enough for the
                // date because the popup callback sets year, month and day together.
                switch (step) {
                    case 0:
                        mContent = mEditTextDescription.getText().toString().trim();
                        if (TextUtils.isEmpty(mContent)) {
                            Toast.makeText(SubmitHealthActivity.this, "请详细描述您的问题或身体情况", Toast.LENGTH_SHORT).show();
                        } else {
                            step = 1;
                            initLayout();
                        }
                        break;
                    case 1:
                        String tempNickname = mEditTextNickName.getText().toString().trim();
                        if (TextUtils.isEmpty(tempNickname)) {
                            Toast.makeText(SubmitHealthActivity.this, "请输入称呼",
                                    Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(mYear)) {
                            Toast.makeText(SubmitHealthActivity.this, "请选择出生日期",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            postData(tempNickname);
                        }
                        break;
                }
            }
        });
        mFormLayout = (LinearLayout) findViewById(R.id.layout);
        mEditTextDescription = (EditText) findViewById(R.id.health);
        mEditTextNickName = (EditText) findViewById(R.id.nickname);
        mRGSex = (RadioGroup) findViewById(R.id.sex);
        mRGSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Reads the checked id from the group rather than from the i argument; any id
                // other than the two buttons leaves mSex unchanged.
                int id = radioGroup.getCheckedRadioButtonId();
                switch (id) {
                    case R.id.male:
                        mSex = 1;
                        break;
                    case R.id.female:
                        mSex = 2;
                        break;
                }

            }
        });
        mDateLayout = (RelativeLayout) findViewById(R.id.rl_date);
        mDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupDate = PopuMenuManager.createDatePopupWindow(SubmitHealthActivity.this,
                        mTitleBarLayout, new PopuMenuManager.OnPupupWheelListener() {
                            @Override
                            public void OnClickPupupListener(int position, String data) {
                                LogUtil.i(TAG, "position is " + position + "data is " + data);
                                // The date text is split on "-" and its first three parts are
                                // taken as year, month and day, e.g. "1990-05-12" gives "1990",
                                // "05", "12". An empty string leaves the label and the earlier
                                // date as they were.
                                if (!TextUtils.isEmpty(data)) {
                                    mTxtDate.setText(data);
                                    mTxtDate.setTextColor(getResources().getColor(R.color.gray4));
                                    String[] datas = data.split("-");
                                    mYear = datas[0];
                                    mMonth = datas[1];
                                    mDay = datas[2];
                                }
                            }
                        });
            }
        });
        mTxtDate = (TextView) findViewById(R.id.txt_date);
        // userInfo is null when no login is cached; postData then sends nothing.
        EatDataCache<UserInfo> cache = new EatDataCache<>();
        userInfo = cache.getCacheData("UserInfo", UserInfo.class);
        // Draws step 0 only after all views are found, since initLayout touches the title,
        // subtitle, description and form.
        initLayout();
    }

    private void initLayout() {
        switch (step) {
            case 0:
                mTxtTitle.setText(String.format("向%s营养师咨询", mDietitianName));
                mTxtSubTitle.setText(R.string.next);
                mEditTextDescription.setVisibility(View.VISIBLE);
                mFormLayout.setVisibility(View.GONE);
                break;
            case 1:
                mTxtTitle.setText("填写健康信息");
                mTxtSubTitle.setText(R.string.submit);
                mEditTextDescription.setVisibility(View.GONE);
                mFormLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void postData(final String nickname) {
        // Without a cached UserInfo the method returns without a request or any message to the
        // user.
        if (userInfo != null) {
            RequestParams params = new RequestParams();
            params.put("user_id", userInfo.getUser_id());
            params.put("dr_id", mOrderId);
            params.put("rf_name", nickname);
            params.put("rf_gender", mSex);
            params.put("rf_year", mYear);
            params.put("rf_month", mMonth);
            params.put("rf_day", mDay);
            params.put("rf_description", mContent);

            WebRequestHelper.post("http://eat.example/app/dietitians/submit_reservation_file", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    LogUtil.i(TAG, response.toString());
                    int code = response.optInt("code");
                    if (code == RequestUrlUtil.OK) {
                        // The date parts are parsed here, e.g. "05" becomes 5, and
                        // DateTimeUtil.getAge turns them into an age. The text sent on is the
                        // description followed by the nickname, the sex label from mSex and the
                        // age with a years suffix, all inside parentheses.
                        int age = DateTimeUtil.getAge(Integer.parseInt(mYear), Integer.parseInt(mMonth), Integer.parseInt(mDay));
                        String sex = mSex == 1 ? "男" : "女";
                        String newContent = mContent + "( " + nickname + "," + sex + "," + age + "岁)";
                        // ConversationActivity gets the same order id and dietitian info along
                        // with the composed text, and this screen finishes so that Back does not
                        // return to the form.
                        ConversationActivity.startActivityToAsk(SubmitHealthActivity.this, mOrderId, detianInfo, newContent);
                        finish();
                    } else {
                        Toast.makeText(SubmitHealthActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // errorResponse can be null, so it is only logged when present; the toast is
                    // shown either way.
                    if (errorResponse != null)
                        LogUtil.i(TAG, errorResponse.toString());
                    Toast.makeText(SubmitHealthActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
