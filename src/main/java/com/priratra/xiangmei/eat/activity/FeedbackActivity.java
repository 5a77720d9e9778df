/*
 * Collects a feedback text and a contact and posts them to one of two endpoints, chosen by the
 * logged-in account type read from LoginUser. In onCreate, type 1 loads a cached UserInfo and
 * hides the category choice. Any other type loads a cached DietitianInfo and shows the radio group
 * that sets type. The submit label checks both fields and calls postFeedback or
 * postDietitianFeedback, which read the cached record for the id. A successful plain feedback
 * closes the screen at once, while a successful dietitian feedback shows a confirmation dialog
 * that closes it.
 */
package com.priratra.xiangmei.eat.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.DietitianInfo;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.LoginUser;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;
import com.priratra.xiangmei.eat.util.WebRequestHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {

    private static final String TAG = "FeedbackActivity";

    private FrameLayout mTitleBarLayout;
    private EditText    mEditTextContent;
    private EditText    mEditTextContact;
    private ImageView   mImgAction;
    private TextView    mTxtTitle;
    private TextView    mTxtSubTitle;
    private TextView    mTxtNumTip;
    private TextView    mTxtTip;

    private LinearLayout mTypeLayout;
    private RadioGroup   radioGroup;

    private UserInfo    userInfo;
    private DietitianInfo dietitianInfo;

    /**
     * Template for the remaining-character tip. %s takes the count worked out against a limit of
     * 500.
     */
    private String      mFormat = "还可输入%s字";
    /**
     * Feedback category, sent as df_type by postDietitianFeedback only. The values 1, 2 and 3
     * follow the person_info, dianping and other radio buttons, and the default 1 matches
     * person_info.
     */
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);
        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
        mImgAction = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImgAction.setVisibility(View.VISIBLE);
        mTxtSubTitle = (TextView) findViewById(R.id.txt_title_bar_subtitle);
        mTxtSubTitle.setText(R.string.submit);
        mTxtSubTitle.setVisibility(View.VISIBLE);
        mTxtSubTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed first, so input of only spaces counts as empty and is
                // rejected by the checks below.
                final String content = mEditTextContent.getText().toString().trim();
                final String contact = mEditTextContact.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(FeedbackActivity.this.getApplicationContext(), "请输入你的反馈问题与意见", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(contact)) {
                    Toast.makeText(FeedbackActivity.this.getApplicationContext(), "请输入您的联系方式", Toast.LENGTH_SHORT).show();
                } else if(LoginUser.getInstance().getType() == 1) {
                    postFeedback(content, contact);
                } else {
                    postDietitianFeedback(content, contact);
                }
            }
        });
        mTxtTip = (TextView) findViewById(R.id.txt_tip);

        mTypeLayout = (LinearLayout) findViewById(R.id.type_layout);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Reads the group's checked id rather than the i argument. An id outside the three
                // known buttons leaves type unchanged.
                int id = radioGroup.getCheckedRadioButtonId();
                switch(id) {
                    case R.id.person_info:
                        type = 1;
                        break;
                    case R.id.dianping:
                        type = 2;
                        break;
                    case R.id.other:
                        type = 3;
                        break;
                    default:
                }
            }
        });

        mEditTextContent = (EditText) findViewById(R.id.edittext);
        mEditTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows 500 minus the current length. For example, 120 characters typed gives 380.
                mTxtNumTip.setText(String.format(mFormat, 500 - charSequence.length()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mTxtNumTip = (TextView) findViewById(R.id.txt_num_tip);
        // Starts at the full 500 before any text is typed, since the watcher fires only on a
        // change.
        mTxtNumTip.setText(String.format(mFormat, 500));

        mEditTextContact = (EditText) findViewById(R.id.edittext2);

        // Account type 1 is a regular user. The cache keys UserInfo and DietitianInfo pick which
        // record is loaded, and only one of the two fields is set for the life of the activity.
        if(LoginUser.getInstance().getType() == 1) {
            EatDataCache<UserInfo> cache = new EatDataCache<>();
            userInfo = cache.getCacheData("UserInfo", UserInfo.class);
            mTxtTitle.setText(getResources().getString(R.string.settings_feedback));
            mTxtTip.setVisibility(View.GONE);
            mTypeLayout.setVisibility(View.GONE);
        } else {
            EatDataCache<DietitianInfo> cache = new EatDataCache<>();
            dietitianInfo = cache.getCacheData("DietitianInfo", DietitianInfo.class);
            mTxtTitle.setText("反馈纠错");
            mTxtTip.setVisibility(View.VISIBLE);
            mTypeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends user_id from the cached UserInfo along with content and contact, and reacts to the
     * reply in the handler's callbacks.
     */
    public void postFeedback(String content, String contact) {
        RequestParams params = new RequestParams();
        params.put("user_id", userInfo.getUser_id());
        params.put("content", content);
        params.put("contact", contact);
        WebRequestHelper.post("http://eat.app.example/app/common/feed_back", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                // optInt yields 0 for a missing or non-numeric code, which is then compared with
                // RequestUrlUtil.OK like any other value.
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    mEditTextContent.setText("");
                    // Success clears the text and closes the screen straight away, with no dialog
                    // as in the dietitian path.
                    finish();
                    Toast.makeText(FeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(FeedbackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The guard skips logging when no JSON body came with the error, and the toast
                // shows either way.
                if (errorResponse != null) LogUtil.i(TAG, errorResponse.toString());
                Toast.makeText(FeedbackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the confirmation shown after a successful dietitian submission from the dialog_order
     * layout, using its own OK and cancel views instead of the builder's buttons.
     */
    private void showDialog() {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        View parent = getLayoutInflater().inflate(R.layout.dialog_order, null);
        TextView textView = (TextView) parent.findViewById(R.id.text);
        textView.setText("您的反馈已提交，客服人员会尽快与您联系。");

        TextView mTxtOk = (TextView) parent.findViewById(R.id.txt_ok);
        TextView mTxtCancel = (TextView) parent.findViewById(R.id.txt_cancel);

        ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0)); // 透明背景
        parent.setBackgroundDrawable(dw);
        builder.setView(parent);

        // The dialog is created before the listeners are set because both click handlers close
        // over it.
        final android.app.AlertDialog dialog = builder.create();
        // OK closes the dialog and the activity. Cancel only closes the dialog, leaving the
        // activity open with the content already cleared.
        mTxtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        mTxtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void postDietitianFeedback(String content, String contact) {
        // Sends the dietitian id with df_-prefixed fields and the category chosen in the radio
        // group, which stays 1 if the group was never touched.
        RequestParams params = new RequestParams();
        params.put("d_id", dietitianInfo.getD_id());
        params.put("df_content", content);
        params.put("df_contact", contact);
        params.put("df_type", type);
        WebRequestHelper.post("http://eat.app.example/app/dietitians_center/submit_feed", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    mEditTextContent.setText("");
                    // The activity stays open here and finishes only when OK is pressed in the
                    // dialog. One left before the reply came shows no dialog.
                    if (!isFinishing()) showDialog();
                } else {
                    Toast.makeText(FeedbackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Same failure handling as postFeedback: log any error body, then toast.
                if (errorResponse != null) LogUtil.i(TAG, errorResponse.toString());
                Toast.makeText(FeedbackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
