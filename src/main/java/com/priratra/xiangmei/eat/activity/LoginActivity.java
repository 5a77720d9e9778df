/*
 * Signs in a regular user by phone and password, then sends them either back to the caller or to a
 * fresh MainActivity. The login button and the keyboard's done action both go through login(),
 * which checks the two fields before userLogin posts a form request. A reply carrying the OK code
 * and parsable content reaches onLogin, and every other outcome shows a toast. Registration is a
 * side path: the register link sets mRegistering, and onResume, once RegisterActivity closes,
 * reads the cached user and enters onLogin the same way. onLogin stores the user in EatDataCache
 * under "UserInfo", the key other screens read it back from.
 */
package com.priratra.xiangmei.eat.activity;

import android.app.Activity;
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
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.net.NetworkController;
import com.priratra.xiangmei.eat.util.CommonUtil;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.LoginUser;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;

import org.json.JSONObject;

/**
 * Log-in of a regular user (login type 1); DietitianLoginActivity is the dietitian's twin.
 */
public class LoginActivity extends BaseActivity {
    /**
     * Used both as the log tag and as the tag the login request is queued under in
     * NetworkController.
     */
    private static final String TAG = "LoginActivity";

    private FrameLayout mTitleBarLayout;
    private TextView mTxtTitle;
    private ImageView mImgAction;
    private EditText  mEditTextName;
    private ImageView mImgClear1;
    private EditText  mEditTextPassword;
    private ImageView mImgClear2;
    private TextView  mTxtForgetPassword;
    private TextView  mTxtRegister;

    private Button   mBtnLogin;
    private TextView mTxtChange;
    /**
     * Set while RegisterActivity is open: it caches the new user, and onResume then completes the
     * log-in with it.
     */
    private boolean mRegistering;

    /**
     * No "ForResult" extra is set here, so onLogin always ends by starting a new MainActivity for
     * callers that use this method.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * The caller re-reads the cached user in onResume; on success this screen only sets
     * RESULT_OK and closes, unless the login type changes, which needs a new MainActivity.
     */
    public static void startActivityForResult(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // Only onLogin reads this extra; the request code 1 goes back to the calling activity with
        // the result.
        intent.putExtra("ForResult", true);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);

        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
        mTxtTitle.setText("登录");

        // The title bar's action image serves as a close button that dismisses the screen without
        // logging in.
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
        mImgClear1 = (ImageView) findViewById(R.id.img_clear1);
        bindClear(mEditTextName, mImgClear1);

        mEditTextPassword = (EditText) findViewById(R.id.edittext_password);
        mImgClear2 = (ImageView) findViewById(R.id.img_clear2);
        bindClear(mEditTextPassword, mImgClear2);
        // The done action lets the password field submit directly, so typing the password and
        // pressing done logs in without tapping the button.
        mEditTextPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEditTextPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event is null for soft-keyboard actions, so it is only checked for the
                // hardware enter key. Returning true consumes the action, and false leaves every
                // other action to the default handling.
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

        mTxtForgetPassword = (TextView) findViewById(R.id.txt_forget_password);
        mTxtForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ForgetPasswordActivity.class);
                // Passes Type 1, the same number this screen uses as its login type.
                intent.putExtra("Type", 1);
                startActivity(intent);
            }
        });

        mTxtRegister = (TextView) findViewById(R.id.txt_register);
        mTxtRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before leaving, so that onResume, when this screen is shown
                // again, knows to look for a newly registered user in the cache.
                mRegistering = true;
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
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
                // This screen finishes after opening the dietitian login, so back does not return
                // to it.
                DietitianLoginActivity.startActivity(LoginActivity.this);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the cache is read, so a later resume, for example after the
        // forget-password screen, does not log in again. If registration left no cached user, info
        // is null and the screen simply stays.
        if (mRegistering) {
            mRegistering = false;
            UserInfo info = new EatDataCache<UserInfo>().getCacheData("UserInfo", UserInfo.class);
            if (info != null) {
                onLogin(info);
            }
        }
    }

    /**
     * Shows or hides the clear icon with the text and empties the field when it is tapped.
     */
    private void bindClear(final EditText editText, final ImageView clear) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the icon's space, so the field does not shift
                // as text comes and goes.
                clear.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with empty text, which in turn hides the
                // icon.
                editText.setText("");
            }
        });
    }

    private void login() {
        // Both values are trimmed, so input made only of spaces counts as empty. The name is
        // checked first, so only one toast shows at a time.
        String name = mEditTextName.getText().toString().trim();
        String password = mEditTextPassword.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            userLogin(name, password);
        }
    }

    private void userLogin(String phone, String password) {
        String url = "https://api.example/app/common/login";
        // Uri.encode percent-encodes each value, so an "&" or "=" inside a password cannot split
        // the form fields; for example "a&b" is sent as "a%26b". The string is sent as the body
        // just as written.
        String body = String.format("phone=%s&password=%s&type=1", Uri.encode(phone), Uri.encode(password));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                LogUtil.i(TAG, jsonObject.toString());
                UserInfo info = null;
                // optInt gives 0 when "code" is missing. info stays null unless the code is OK and
                // the content parses, so both failures share the same toast.
                if (jsonObject.optInt("code") == RequestUrlUtil.OK) {
                    info = UserInfo.parseJsonObject(jsonObject.optJSONObject("content"));
                }
                if (info != null) {
                    onLogin(info);
                } else {
                    Toast.makeText(LoginActivity.this, "手机号不存在或密码错误", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on network or HTTP errors, as opposed to a reply that was received but
                // refused.
                Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Overriding the content type makes the server read the body as a form instead of the
            // JSON type the request class would otherwise declare.
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        NetworkController.getInstance(this).addToRequestQueue(request, TAG);
    }

    /**
     * Caches the user as type 1 and fetches the chat token. A caller that asked for a result gets
     * it only if the type was already 1; otherwise the tabs are rebuilt in a new MainActivity.
     */
    private void onLogin(UserInfo info) {
        CommonUtil.getToken(this, String.valueOf(info.getUser_id()), info.getNickname(), info.getPortrait());
        new EatDataCache<UserInfo>().putData("UserInfo", info);
        // The old type must be read before setType(1) below, otherwise sameType would always be
        // true. Example: a dietitian (a type other than 1) logging in here gets a new MainActivity
        // even when the caller asked for a result, because the profile tab has to change.
        boolean sameType = LoginUser.getInstance().getType() == 1;
        LoginUser.getInstance().setType(1);
        if (sameType && getIntent().getBooleanExtra("ForResult", false)) {
            setResult(RESULT_OK);
        } else {
            MainActivity.startMainActivity(this);
        }
        // The screen closes in both branches; the caller or the new MainActivity takes over from
        // here.
        finish();
    }

}
