/*
 * Signs a dietitian in with a phone number and password. onCreate sets up the title bar, clear
 * icons that show only while their field has text, the keyboard Done key and the login button,
 * plus links to password recovery and to the ordinary user login. login requires both fields to be
 * non-empty, then dietitiansLogin posts them as a form through the shared Volley queue. On a
 * success code the reply's content is parsed into DietitianInfo. That record is used to get a
 * token, is cached, and sets LoginUser type 2 before the main screen opens and this one closes.
 */
package com.priratra.xiangmei.eat.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.DietitianInfo;
import com.priratra.xiangmei.eat.net.NetworkController;
import com.priratra.xiangmei.eat.util.CommonUtil;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.LoginUser;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;

import org.json.JSONObject;

public class DietitianLoginActivity extends BaseActivity {
    /**
     * Used both as the log tag and as the Volley tag for this screen's requests.
     */
    private static final String TAG = "DietitianLoginActivity";

    private FrameLayout mTitleBarLayout;
    private TextView mTxtTitle;
    private ImageView mImgAction;
    private EditText  mEditTextName;
    private ImageView mImgClear1;
    private EditText  mEditTextPassword;
    private ImageView mImgClear2;
    private TextView  mTxtForgetPassword;

    private Button   mBtnLogin;
    private TextView mTxtChange;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DietitianLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dietitians_login);

        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_light_green));
        setStatusBarTintResource(R.color.title_bar_light_green);

        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
        mTxtTitle.setText("");

        mImgAction = (ImageView) findViewById(R.id.img_title_bar_action1);
        mImgAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImgAction.setVisibility(View.VISIBLE);
        mImgAction.setImageResource(R.drawable.ic_menu_close);

        mEditTextName = (EditText) findViewById(R.id.edittext_name);
        mEditTextName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // mImgClear1 is assigned just below; the watcher only reads it when the text
                // changes, after onCreate has set it. INVISIBLE keeps the icon's space, so
                // toggling it does not move the field.
                if (TextUtils.isEmpty(s)) {
                    mImgClear1.setVisibility(View.INVISIBLE);
                } else {
                    mImgClear1.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mImgClear1 = (ImageView) findViewById(R.id.img_clear1);
        mImgClear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditTextName.setText("");
            }
        });

        mEditTextPassword = (EditText) findViewById(R.id.edittext_password);
        mEditTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    mImgClear2.setVisibility(View.INVISIBLE);
                } else {
                    mImgClear2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditTextPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEditTextPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Covers both the IME Done action and a hardware Enter key. The event can be null
                // for IME actions, hence the null check. Returning true consumes the action after
                // the keyboard is hidden.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    login();
                    return true;
                }
                return false;
            }
        });

        mImgClear2 = (ImageView) findViewById(R.id.img_clear2);
        mImgClear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditTextPassword.setText("");
            }
        });

        mTxtForgetPassword = (TextView) findViewById(R.id.txt_forget_password);
        mTxtForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ForgetPasswordActivity.class);
                intent.putExtra("Type", 2);
                startActivity(intent);
            }
        });

        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        mTxtChange = (TextView) findViewById(R.id.txt_change);
        mTxtChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the ordinary user login and closes this screen, so Back does not
                // return here.
                Intent intent = new Intent(DietitianLoginActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    private void login() {
        // Both values are trimmed. An empty phone number is reported before an empty password, and
        // a request is sent only when both are present.
        String name = mEditTextName.getText().toString().trim();
        String password = mEditTextPassword.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            dietitiansLogin(name, password);
        }
    }

    private void dietitiansLogin(String phone, String password) {
        String url = "https://diet-api.example/app/common/dietitians_login";
        // Uri.encode percent-escapes each value, so characters such as & or = inside the password
        // cannot split the form fields.
        String body = String.format("phone=%s&password=%s", Uri.encode(phone), Uri.encode(password));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                LogUtil.i(TAG, jsonObject.toString());
                // optInt returns 0 when the code field is missing, and anything other than
                // RequestUrlUtil.OK shows the failure toast.
                int code = jsonObject.optInt("code");
                if(code == RequestUrlUtil.OK) {
                    JSONObject content = jsonObject.optJSONObject("content");
                    DietitianInfo dietitianInfo = DietitianInfo.parseJsonObject(content);
                    // If the content cannot be parsed into a DietitianInfo, nothing happens and
                    // the user stays on this screen.
                    if(dietitianInfo != null) {
                        CommonUtil.getToken(DietitianLoginActivity.this, String.valueOf(dietitianInfo.getD_id()),
                                dietitianInfo.getD_name(), dietitianInfo.getD_portrait());
                        EatDataCache<DietitianInfo> cache = new EatDataCache<DietitianInfo>();
                        cache.putData("DietitianInfo", dietitianInfo);
                        // Type 2 marks the session as a dietitian's; the dietitian detail screen,
                        // for example, checks it to hide its consultation bar and block following.
                        LoginUser.getInstance().setType(2);
                        MainActivity.startMainActivity(DietitianLoginActivity.this);
                        finish();
                    }
                } else {
                    // The server's non-OK code is reported as "phone number not found or wrong
                    // password"; network or HTTP failures take the error listener instead.
                    Toast.makeText(DietitianLoginActivity.this, "手机号不存在或密码错误", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DietitianLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        // Requests go through the single queue held by NetworkController, tagged with TAG.
        NetworkController.getInstance(this).addToRequestQueue(request, TAG);
        NetworkController.getInstance(this).getRequestQueue().start();
    }

}
