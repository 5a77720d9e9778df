/*
 * Lets the signed-in user change their password. onCreate wires an orange title bar whose back
 * image closes the screen and whose "save" subtitle checks three text fields. Each field has a
 * clear image that shows only while the field holds text. onCreate also loads the cached UserInfo,
 * and postModifiyPassword sends its user id in a POST with the old and new passwords. A success
 * code empties the fields and closes the screen; any other reply or a failed request only shows a
 * toast.
 */
package com.priratra.xiangmei.eat.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;
import com.priratra.xiangmei.eat.util.WebRequestHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class PasswordActivity extends BaseActivity {

    private static final String TAG = "PasswordActivity";

    private FrameLayout mTitleBarLayout;
    private TextView mTxtTitle;
    private TextView mTxtSubTitle;
    private ImageView mImgAction;
    private EditText mEditTextOldPassword;
    private EditText mEditTextPassword;
    private EditText mEditTextConfirmPassword;
    private ImageView mImgClear1;
    private ImageView mImgClear2;
    private ImageView mImgClear3;

    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);

        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);
        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
        mTxtTitle.setText(R.string.modify_password);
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
        // The checks run in order and stop at the first one that fails: old password present, new
        // password present, confirmation present, new password at least 6 characters, confirmation
        // equal to the new password. Only when every check passes is the request sent. For
        // example, "abc12" fails on length even when the confirmation matches it.
        mTxtSubTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of trim, leading and trailing spaces neither count toward the
                // 6-character minimum nor reach the server.
                String tempOldPassword = mEditTextOldPassword.getText().toString().trim();
                String tempPassword = mEditTextPassword.getText().toString().trim();
                String tempConfirmPassword = mEditTextConfirmPassword.getText().toString().trim();
                if(TextUtils.isEmpty(tempOldPassword)){
                    Toast.makeText(getApplicationContext(), "请输入原密码", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(tempPassword)){
                    Toast.makeText(getApplicationContext(), "请输入新密码", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(tempConfirmPassword)){
                    Toast.makeText(getApplicationContext(), "请重新输入新密码", Toast.LENGTH_SHORT).show();
                }else if(tempPassword.length() < 6){
                    Toast.makeText(getApplicationContext(), "新密码不能小于6位", Toast.LENGTH_SHORT).show();
                }else if(!tempPassword.equals(tempConfirmPassword)){
                    Toast.makeText(getApplicationContext(), "新密码不正确", Toast.LENGTH_SHORT).show();
                }else{
                    postModifiyPassword(tempOldPassword,tempPassword);
                }
            }
        });

        // This listener uses mEditTextOldPassword, which is assigned a few lines below. That works
        // because a click can only arrive after onCreate has finished.
        mImgClear1 = (ImageView) findViewById(R.id.img_clear1);
        mImgClear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires the watcher below, which then hides this clear image.
                mEditTextOldPassword.setText("");
            }
        });

        mEditTextOldPassword = (EditText) findViewById(R.id.edittext_old_password);
        mEditTextOldPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged runs on every edit, so the clear image follows the field. It is
                // INVISIBLE (still taking its space) when the field is empty and visible
                // otherwise.
                if(TextUtils.isEmpty(s)){
                    mImgClear1.setVisibility(View.INVISIBLE);
                }else {
                    mImgClear1.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mImgClear2 = (ImageView) findViewById(R.id.img_clear2);
        mImgClear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditTextPassword.setText("");
            }
        });

        mEditTextPassword = (EditText) findViewById(R.id.edittext_password);
        mEditTextPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule for the new-password field and its clear image.
                if(TextUtils.isEmpty(s)){
                    mImgClear2.setVisibility(View.INVISIBLE);
                }else {
                    mImgClear2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mImgClear3 = (ImageView) findViewById(R.id.img_clear3);
        mImgClear3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditTextConfirmPassword.setText("");
            }
        });

        mEditTextConfirmPassword = (EditText) findViewById(R.id.edittext_confirm_password);
        mEditTextConfirmPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule for the confirmation field and its clear image.
                if(TextUtils.isEmpty(s)){
                    mImgClear3.setVisibility(View.INVISIBLE);
                }else {
                    mImgClear3.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Reads the cached user from EatDataCache under the "UserInfo" key. postModifiyPassword
        // takes the user id from it.
        EatDataCache<UserInfo> cache = new EatDataCache<>();
        userInfo = cache.getCacheData("UserInfo" , UserInfo.class);
    }

    /**
     * Sends user_id, old_password and new_password as request parameters. The outcome is handled
     * only in the two callbacks below.
     */
    public void postModifiyPassword(String oldPassword, String password) {
        RequestParams params = new RequestParams();
        params.put("user_id", userInfo.getUser_id());
        params.put("old_password", oldPassword);
        params.put("new_password", password);
        WebRequestHelper.post("https://shop-api.example/app/common/change_password", params, new
                JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject
                            response) {
                        LogUtil.i(TAG, response.toString());
                        // Success is decided by the "code" field of the JSON body matching
                        // RequestUrlUtil.OK, not by the HTTP status. A 200 reply with any other
                        // code still shows the failure toast.
                        if (response.optInt("code") == RequestUrlUtil.OK) {
                            // The three fields are emptied before the success toast and finish.
                            mEditTextOldPassword.setText("");
                            mEditTextPassword.setText("");
                            mEditTextConfirmPassword.setText("");
                            Toast.makeText(PasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
                            Toast.makeText(PasswordActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable
                            throwable, JSONObject errorResponse) {
                        // errorResponse is checked because it can be null. Either way, the same
                        // failure toast is shown.
                        if (errorResponse != null) {
                            LogUtil.i(TAG, errorResponse.toString());
                        }
                        Toast.makeText(PasswordActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
