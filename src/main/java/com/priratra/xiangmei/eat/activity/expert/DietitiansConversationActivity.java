/*
 * Shows one consultation with a dietitian: a header with portrait, name, areas and status, and an
 * embedded RongIM chat. onCreate reads the "dr_id" extra and the cached DietitianInfo, then
 * loadInfo asks for the reservation detail. DummyBackgroundTask parses the reply into
 * advisoryDetail off the main thread and then fills the header on the main thread. After that it
 * builds mRongUserInfo and calls connect, using the token saved under "Rong_Token" or fetching one
 * first with getToken. A successful connect registers a user-info provider and points the
 * ConversationFragment at a private conversation whose target is advisoryDetail's d_id. This chain
 * only runs in that order, and advisoryDetail is always set before connect is reached.
 */
package com.priratra.xiangmei.eat.activity.expert;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priratra.xiangmei.eat.EatApplication;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.CommentActivity;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.AdvisoryDetail;
import com.priratra.xiangmei.eat.model.DietitianInfo;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;
import com.priratra.xiangmei.eat.util.SharedPreferencesUtils;
import com.priratra.xiangmei.eat.util.WebRequestHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.Locale;

import org.json.JSONObject;

public class DietitiansConversationActivity extends BaseActivity {

    private static final String TAG = DietitiansConversationActivity.class.getSimpleName();

    // 融云
    private String mTargetId;
    /**
     * The type is static and never changed, so every chat here is private. Its lower-cased name
     * becomes a path segment of the fragment URI.
     */
    private static Conversation.ConversationType mConversationType = Conversation.ConversationType.PRIVATE;

    private FrameLayout mTitleBarLayout;
    private TextView mTxtTitle;
    private ImageView mImgAction;
    private ImageView mImgDietitianPortrait;
    private TextView mTxtDietitianName;
    private TextView mTxtDietitianArea;
    private TextView mTxtStatus;
    private RelativeLayout mCommentLayout;
    private Button mBtnComment;

    /**
     * Sent as dr_id in loadInfo: the reservation the launcher names in the "dr_id" extra.
     */
    private String mDrId;
    private DietitianInfo dietitianInfo;

    private AdvisoryDetail advisoryDetail;

    // 融云用户信息
    private UserInfo mRongUserInfo;

    /**
     * The id goes into the "dr_id" extra, which onCreate reads back into mDrId.
     */
    public static void startActivity(Context context, String drId) {
        Intent intent = new Intent(context, DietitiansConversationActivity.class);
        intent.putExtra("dr_id", drId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ask_manager);
        mDrId = getIntent().getStringExtra("dr_id");
        // loadInfo and getToken both call getters on dietitianInfo, so a cached "DietitianInfo"
        // entry has to exist when this screen opens.
        EatDataCache<DietitianInfo> cache = new EatDataCache<DietitianInfo>();
        dietitianInfo = cache.getCacheData("DietitianInfo", DietitianInfo.class);
        // The views are looked up first because the network callbacks write into them.
        initView();
        loadInfo();
    }

    private void initView() {
        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));

        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
        mTxtTitle.setText("向某某营养师咨询");

        setStatusBarTintResource(R.color.title_bar_orange);

        mImgAction = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImgAction.setVisibility(View.VISIBLE);

        mImgDietitianPortrait = (ImageView) findViewById(R.id.img_dietitian_portrait);

        mTxtDietitianName = (TextView) findViewById(R.id.txt_dietitian_name);

        mTxtDietitianArea = (TextView) findViewById(R.id.txt_dietitian_area);

        mTxtStatus = (TextView) findViewById(R.id.txt_status);

        mCommentLayout = (RelativeLayout) findViewById(R.id.comment_layout);
        mBtnComment = (Button) findViewById(R.id.btn_comment);
        // Opens CommentActivity with no extras.
        mBtnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DietitiansConversationActivity.this, CommentActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends dr_id and d_id. A reply whose code equals RequestUrlUtil.OK goes to the background
     * task. A failure is only logged, so the header stays empty and the chat never connects.
     */
    private void loadInfo() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("dr_id", mDrId);
        requestParams.put("d_id", dietitianInfo.getD_id());
        WebRequestHelper.get("http://api.example/app/dietitians_center/reservation_detail", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    // The JSON is handed over as the task parameter and parsed off the main
                    // thread. The task checks the code again itself.
                    new DummyBackgroundTask().execute(response);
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
     * Asks RongCloud's server API for a token for the id, name and portrait taken from the cached
     * DietitianInfo. Success is the literal 200 here, not RequestUrlUtil.OK. The token is saved
     * before connect so that later visits skip this request; failures are only logged.
     */
    private void getToken() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", dietitianInfo.getD_id());
        requestParams.put("name", dietitianInfo.getD_name());
        requestParams.put("portraitUri", dietitianInfo.getD_portrait());
        WebRequestHelper.post2("https://api.cn.ronghub.com/user/getToken.json", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // the response carries the token, so only its code is logged
                LogUtil.i(TAG, "code=" + response.optInt("code"));
                if (response.optInt("code") == 200) {
                    String token = response.optString("token");
                    if (!TextUtils.isEmpty(token)) {
                        SharedPreferencesUtils.setStringValue(DietitiansConversationActivity.this, "Rong_Token", token);
                        connect(token);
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

    private void connect(String token) {
        // Connects only when the name EatApplication reports for the current process equals the
        // package name; in any other process the call does nothing.
        if (getApplicationInfo().packageName.equals(EatApplication.getCurProcessName(getApplicationContext()))) {

            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {

                    Log.d(TAG, "--onTokenIncorrect");
                    // The stored token is refused: it is forgotten, so the next visit asks for a new one.
                    SharedPreferencesUtils.setStringValue(DietitiansConversationActivity.this, "Rong_Token", "");
                }

                /**
                 * 连接融云成功
                 * @param userid 当前用户 id
                 */
                @Override
                public void onSuccess(String userid) {

                    Log.d(TAG, "--onSuccess" + userid);

                    if (RongIM.getInstance() != null) {

                        // The provider returns the same mRongUserInfo for any userId it is asked
                        // about, so every id in the chat gets the dietitian's name and portrait.
                        // The true flag lets RongIM cache that answer.
                        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                            @Override
                            public UserInfo getUserInfo(String userId) {
                                return mRongUserInfo;
                            }
                        }, true);

                        // advisoryDetail is not null here, because connect is only reached from
                        // onPostExecute after its null check.
                        enterFragment("" + advisoryDetail.getD_id());
                    }
                }

                /**
                 * 连接融云失败
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                    Log.d(TAG, "--onError" + errorCode);
                }
            });
        }
    }

    private void enterFragment(String mTargetId) {
        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon().appendPath("conversation")
                .appendPath(mConversationType.getName().toLowerCase(Locale.getDefault())).appendQueryParameter("targetId", mTargetId).build();
        fragment.setUri(uri);
    }

    /**
     * 后台任务
     */
    private class DummyBackgroundTask extends AsyncTask<JSONObject, Void, Void> {

        @Override
        protected Void doInBackground(JSONObject... params) {

            // With a null argument advisoryDetail keeps its earlier value.
            if (params[0] != null) {
                JSONObject response = params[0];
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    // The field is written on the background thread and read in onPostExecute,
                    // which AsyncTask runs on the main thread after this method returns.
                    advisoryDetail = AdvisoryDetail.parseJsonObject(response.optJSONObject("content"));
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (advisoryDetail != null) {
                ImageLoader.getInstance().displayImage(advisoryDetail.getD_portrait(), mImgDietitianPortrait, DisplayImageOptionUtil.getInstance().getRoundOptons());
                mTxtDietitianName.setText(advisoryDetail.getD_name());
                // Everything below, the status and the RongIM connection included, runs only when
                // area_list is not null.
                if (advisoryDetail.getArea_list() != null) {
                    StringBuilder tempStr = new StringBuilder();
                    int size = advisoryDetail.getArea_list().size();
                    // Each area is followed by a space and the last one is trimmed off, so ["A",
                    // "B"] shows as "A B".
                    for (int i = 0; i < size; i++) {
                        tempStr.append(advisoryDetail.getArea_list().get(i)).append(" ");
                    }
                    mTxtDietitianArea.setText(tempStr.toString().trim());
                    // Flag 1 shows "in progress"; any other flag shows "ended". The comment layout
                    // is hidden for flags 1, 2 and 3, and any other value leaves it as the layout
                    // set it.
                    if (advisoryDetail.getFlag() == 1) {
                        mTxtStatus.setText("进行中...");
                        mCommentLayout.setVisibility(View.GONE);
                    } else {
                        mTxtStatus.setText("咨询已结束");
                        if (advisoryDetail.getFlag() == 2) {
                            mCommentLayout.setVisibility(View.GONE);
                        } else if (advisoryDetail.getFlag() == 3) {
                            mCommentLayout.setVisibility(View.GONE);
                        }
                    }

                    // 融云
                    mRongUserInfo = new UserInfo("" + advisoryDetail.getD_id(), advisoryDetail.getD_name(), Uri.parse(advisoryDetail.getD_portrait()));
                    // An empty value means no token has been saved yet, or that onTokenIncorrect
                    // cleared it, so a new one is requested.
                    String token = SharedPreferencesUtils.getStringValue(DietitiansConversationActivity.this, "Rong_Token", "");
                    if (!TextUtils.isEmpty(token)) {
                        connect(token);
                    } else {
                        getToken();
                    }
                }
            }
        }
    }

    private void sendMessage(Message messageContent) {

    }
}
