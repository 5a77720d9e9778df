/*
 * Runs one chat consultation between a user and a dietitian inside the Rong IM conversation
 * fragment, with a header that shows the other party and the consultation's status. onCreate reads
 * the cached login profile and the launch extras, fills the header, requests the reservation
 * detail and then asks for an IM token. getToken feeds connect, and connect's success callback
 * opens the conversation. Handler message 1000 drives connection retries and message 2000 drives a
 * once-per-second countdown. The reservation detail is parsed on an AsyncTask and then decides
 * which of the comment, star and countdown views appear; login type 1 takes the user role against
 * a dietitian, and any other type takes the dietitian role against a user.
 */
package com.priratra.xiangmei.eat.activity.expert;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.CommentActivity;
import com.priratra.xiangmei.eat.activity.CommentDetailActivity;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.entity.detian.DetianDetail;
import com.priratra.xiangmei.eat.http.INetInterface;
import com.priratra.xiangmei.eat.http.NetManager;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.http.request.ChangeRevationRequest;
import com.priratra.xiangmei.eat.model.Advisory;
import com.priratra.xiangmei.eat.model.AdvisoryDetail;
import com.priratra.xiangmei.eat.model.DietitianInfo;
import com.priratra.xiangmei.eat.model.EventInfo;
import com.priratra.xiangmei.eat.util.DateTimeUtil;
import com.priratra.xiangmei.eat.util.DieticanUtil;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.priratra.xiangmei.eat.util.EventConstants;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.LoginUser;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;
import com.priratra.xiangmei.eat.util.RongTokenUtil;
import com.priratra.xiangmei.eat.util.StringUtil;
import com.priratra.xiangmei.eat.util.WebRequestHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Shared state: dr_id identifies the reservation in every request and in the comment screens,
 * toUserId is the IM target, and isConnect both stops the retry loop and lets the conversation
 * open only once.
 */
public class ConversationActivity extends BaseActivity {

    private static final String TAG = ConversationActivity.class.getSimpleName();
    /**
     * Static and never reassigned, so every URI built by enterFragment(String) uses the private
     * type, the same type used to reset the input extensions and to send the opening message.
     */
    private static Conversation.ConversationType mConversationType = Conversation.ConversationType.PRIVATE;
    /**
     * Starts as "-1" but onCreate overwrites it from the intent. When launched through
     * startActivity(Advisory) there is no "dr_id" extra, so it becomes null unless the advisory
     * carries a nonzero reservation id.
     */
    private String dr_id = "-1";
    private UserInfo mRongUserInfo;
    private DetianDetail.DetianInfo detianInfo;
    /**
     * Optional opening text from the four-argument startActivityToAsk; when non-null,
     * enterFragment sends it to toUserId after the conversation opens.
     */
    private String message;
    private ProgressDialog progressDialog;
    /**
     * Filled by DummyBackgroundTask from the reservation-detail response and null until that
     * request succeeds, so every reader checks it first.
     */
    private AdvisoryDetail advisoryDetail;
    private FrameLayout mTitleBarLayout;
    private TextView mTxtTitle;
    private ImageView mImgAction;
    private ImageView mImgDietitianPortrait;
    private TextView mTxtDietitianName;
    private TextView mTxtDietitianArea;
    private RelativeLayout mCommentLayout;
    private Button mBtnComment;
    private TextView mTxtStatus;
    /**
     * Dietitian id handed to CommentActivity. It is taken from the advisory only when the
     * advisory's reservation id is nonzero, and a DetianInfo extra overrides it.
     */
    private String dId;
    private Advisory advisory;
    /**
     * IM id of the other party: the advisory's dietitian phone for type 1, the advisory's user id
     * otherwise, and the DetianInfo phone whenever that extra exists.
     */
    private String toUserId;
    private String token;
    private com.priratra.xiangmei.eat.model.UserInfo userInfo;
    /**
     * Set by the first successful connection; it stops the 5 second retry loop and keeps later
     * success callbacks from opening the conversation again.
     */
    private boolean isConnect = false;
    private DietitianInfo dietitianInfo;
    private RelativeLayout starLayout;
    private TextView tvStar;


    private int countDown;// 倒计时，单位秒

    /**
     * Starts a new consultation with a dietitian, passing the profile under "data" and the
     * reservation id under "dr_id".
     */
    public static void startActivityToAsk(Context context, String dr_id, DetianDetail.DetianInfo detianInfo) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra("data", detianInfo);
        intent.putExtra("dr_id", dr_id);
        context.startActivity(intent);
    }

    /**
     * Same as the three-argument form but also passes text that enterFragment sends automatically
     * once connected.
     */
    public static void startActivityToAsk(Context context, String dr_id, DetianDetail.DetianInfo detianInfo,String message) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra("data", detianInfo);
        intent.putExtra("dr_id", dr_id);
        intent.putExtra("message", message);
        context.startActivity(intent);
    }

    /**
     * Reopens an existing consultation; only the Advisory is passed, so onCreate derives dr_id and
     * dId from it.
     */
    public static void startActivity(Context context, Advisory advisory) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra("advisory", advisory);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_manager);
        setStatusBarTintColor(getResources().getColor(R.color.title_bar_orange));
        // The cached profiles are read first because loadInfo and the identity block below
        // dereference whichever one matches the login type.
        EatDataCache<com.priratra.xiangmei.eat.model.UserInfo> userCache = new EatDataCache<com.priratra.xiangmei.eat.model.UserInfo>();
        userInfo = userCache.getCacheData("UserInfo", com.priratra.xiangmei.eat.model.UserInfo.class);
        EatDataCache<DietitianInfo> dietitianCache = new EatDataCache<DietitianInfo>();
        dietitianInfo = dietitianCache.getCacheData("DietitianInfo",DietitianInfo.class);
        detianInfo = (DetianDetail.DetianInfo) getIntent().getSerializableExtra("data");
        message = getIntent().getStringExtra("message");
        dr_id = getIntent().getStringExtra("dr_id");
        advisory = (Advisory) getIntent().getSerializableExtra("advisory");
        // An advisory whose reservation id is 0 leaves dr_id as read from the intent; an advisory
        // with dr_id 57 and d_id 8 yields the strings "57" and "8".
        if (advisory != null) {
            if (advisory.getDr_id() != 0) {
                dr_id = advisory.getDr_id() + "";
                dId = advisory.getD_id() + "";
            }
        }
        // Assigned after the advisory branch, so a DetianInfo extra wins for dId.
        if(detianInfo != null){
            dId = detianInfo.d_id;
        }
        // initView runs before loadInfo so the views that the background task updates already
        // exist.
        initView();
        loadInfo();
        String  id;
        String  name ;
        String  portraituri;
        // Builds the local IM identity. Type 1 uses the user id, nickname and portrait; other
        // types use the dietitian's phone, name and portrait, and the phone matches the id the
        // user side targets through d_phone.
        if (LoginUser.getInstance().getType() == 1) {
            id = userInfo.getUser_id() + "";
            name = userInfo.getNickname();
            portraituri =  userInfo.getPortrait();
            if(advisory != null){
                toUserId = advisory.getD_phone();
            }

        } else {
            id = dietitianInfo.getD_phone();
            name = dietitianInfo.getD_name();
            portraituri = dietitianInfo.getD_portrait();
            if(advisory != null){
                toUserId = advisory.getUser_id();
            }
        }
        // Assigned after the role branch, so a DetianInfo extra overrides any advisory target.
        if(detianInfo != null){
            toUserId = detianInfo.d_phone;
        }
        // The dialog stays up until connect's success callback or onDestroy dismisses it. Token
        // and connection failures only log, so the dialog stays on screen while retries run.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在连接聊天服务器,请稍后..");
        progressDialog.show();
        // The providers are registered before the token request, so they are in place before the
        // conversation fragment opens and asks for names and portraits.
        initUserData(id, name, portraituri);
        getToken(id, name, portraituri);

    }

    /**
     * Registers IM user-info providers that ignore the requested id and return a fixed UserInfo. A
     * provider answering with the local user is registered first and that user is pushed into the
     * cache. Then, depending on role and which extra exists, a second provider answering with the
     * peer is registered after it: the dietitian from the advisory or DetianInfo for type 1, or
     * the user from the advisory otherwise.
     */
    private void initUserData(String id, String name, String portraituri) {
        final UserInfo defaultUser = new UserInfo(id, name, Uri.parse(portraituri));
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                return defaultUser;
            }
        }, true);
        RongIM.getInstance().refreshUserInfoCache(defaultUser);
        if (LoginUser.getInstance().getType() == 1) {
            if (advisory != null) {
                RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                    @Override
                    public UserInfo getUserInfo(String userId) {
                        return new UserInfo(advisory.getD_phone(), advisory.getD_name(),Uri.parse(advisory.getD_portrait()));
                    }
                }, true);
            }
            if (detianInfo != null) {
                RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                    @Override
                    public UserInfo getUserInfo(String userId) {
                        return new UserInfo(detianInfo.d_id, detianInfo.d_name, Uri.parse(detianInfo.d_portrait));
                    }
                }, true);
            }
        } else {
            if (advisory != null) {
                RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                    @Override
                    public UserInfo getUserInfo(String userId) {
                        return new UserInfo(advisory.getUser_id(), advisory.getNickname(),Uri.parse(advisory.getPortrait()));
                    }
                }, true);
            }

        }
    }

    /**
     * Binds the header and status views and fills them from whichever launch extra exists. For
     * type 1 the advisory is applied after DetianInfo, so its name, portrait and title win when
     * both are present.
     */
    private void initView() {
        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);

        setStatusBarTintResource(R.color.title_bar_orange);
        mImgAction = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImgAction.setVisibility(View.VISIBLE);
        starLayout = (RelativeLayout) findViewById(R.id.star_layout);
        tvStar = (TextView) findViewById(R.id.tv_star);
        mImgDietitianPortrait = (ImageView) findViewById(R.id.img_dietitian_portrait);
        mTxtDietitianName = (TextView) findViewById(R.id.txt_dietitian_name);
        mTxtDietitianArea = (TextView) findViewById(R.id.txt_dietitian_area);
        mTxtStatus = (TextView) findViewById(R.id.txt_status);
        // Default status until the reservation detail or the countdown replaces it.
        mTxtStatus.setText("进行中...");
        if (detianInfo != null) {
            ImageLoader.getInstance().displayImage(detianInfo.d_portrait, mImgDietitianPortrait, DisplayImageOptionUtil.getInstance().getRoundOptons());
            mTxtDietitianName.setText(detianInfo.d_name);
            mTxtDietitianArea.setText(StringUtil.getListString(detianInfo.area_list));
            mTxtTitle.setText(String.format("向%s营养师咨询", detianInfo.d_name));
        }
        mCommentLayout = (RelativeLayout) findViewById(R.id.comment_layout);
        mBtnComment = (Button) findViewById(R.id.btn_comment);
        mBtnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentActivity.startActivity(ConversationActivity.this, dId, dr_id);
            }
        });
        // For type 1 the advisory's area text comes from DieticanUtil by dietitian name. When the
        // lookup finds nothing, the area keeps whatever DetianInfo set, or stays empty.
        if (LoginUser.getInstance().getType() == 1) {

            if (advisory != null) {
                mTxtDietitianName.setText(advisory.getD_name());
                ImageLoader.getInstance().displayImage(advisory.getD_portrait(), mImgDietitianPortrait, DisplayImageOptionUtil.getInstance().getRoundOptons());
                if (DieticanUtil.getDeticanByName(advisory.getD_name()) != null) {
                    mTxtDietitianArea.setText(StringUtil.getListString(DieticanUtil.getDeticanByName(advisory.getD_name()).area_list));
                }
                mTxtTitle.setText(String.format("向%s营养师咨询",advisory.getD_name()));
            }
        } else {
            // The dietitian side shows the asking user instead: nickname, portrait, the advisory
            // description in the area slot, and a title naming the user.
            if (advisory != null) {
                mTxtDietitianName.setText(advisory.getNickname());
                ImageLoader.getInstance().displayImage(advisory.getPortrait(), mImgDietitianPortrait, DisplayImageOptionUtil.getInstance().getRoundOptons());
                mTxtDietitianArea .setText(advisory.getRf_description());
                mTxtTitle.setText(String.format("%s向您咨询", advisory.getNickname()));
            }
        }
    }

    /**
     * Requests the reservation detail for dr_id from the user or dietitian endpoint, adding the
     * matching id from the cached profile. Only a response whose code equals RequestUrlUtil.OK
     * goes to DummyBackgroundTask; other codes and failures only log, leaving advisoryDetail null
     * and the header as initView left it.
     */
    private void loadInfo() {
        RequestParams params = new RequestParams();
        params.put("dr_id", dr_id);
        String url;
        if (LoginUser.getInstance().getType() == 1) {
            params.put("user_id", userInfo.getUser_id());
            url = "http://api.example/app/user_center/reservation_detail";
        } else {
            params.put("d_id", dietitianInfo.getD_id());
            url = "http://api.example/app/dietitians_center/reservation_detail";
        }
        LogUtil.i(TAG, url + "?" + params.toString());
        WebRequestHelper.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    LogUtil.d(TAG, "" + response);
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
     * Asks the token endpoint for an IM token for the given identity. Only code 200 with a
     * non-empty token is stored through RongTokenUtil, kept in token and followed by connect. Any
     * other outcome logs and stops, so neither a connection attempt nor the retry loop starts.
     */
    private void getToken(String userId, String name, String portraitUri) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("name", name);
        params.put("portraitUri", portraitUri);
        WebRequestHelper.post2("https://api.cn.ronghub.com/user/getToken.json", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // the response carries the token, so only its code is logged
                LogUtil.i(TAG, "getToken code:" + response.optInt("code"));
                if (response.optInt("code") == 200) {
                    String text = response.optString("token");
                    Log.d(TAG, "getToken:" + (TextUtils.isEmpty(text) ? "empty" : "received"));
                    if (!TextUtils.isEmpty(text)) {
                        RongTokenUtil.saveToken(text);
                        token = text;
                        connect();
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
     * Connects with the stored token. The callback is asynchronous, so just after the call
     * isConnect is normally still false and message 1000 is queued for 5 seconds later.
     * handleMessage then calls connect again unless a success has arrived, repeating every 5
     * seconds until one does; the token-incorrect and error callbacks only log.
     */
    private void connect() {
        Log.d(TAG, "--connect");
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.d(TAG, "--onTokenIncorrect");
            }

            @Override
            public void onSuccess(String userid) {
                Log.d(TAG, "--onSuccess" + userid + "instance:" + RongIM.getInstance());
                // The isConnect check means only the first success dismisses the dialog and opens
                // the conversation, even if retries produce further successes.
                if (RongIM.getInstance() != null) {
                    if(!isConnect){
                        isConnect = true;
                        if(progressDialog != null){
                            progressDialog.dismiss();
                        }
                        enterFragment(toUserId);
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.d(TAG, "--onError" + errorCode);
            }
        });
        // retry the connection until it succeeds
        if (!isConnect)
            mHandler.sendEmptyMessageDelayed(1000, 5000);
    }

    /**
     * Message 1000 is the reconnect tick from connect. Message 2000 is the countdown tick: with
     * countDown 3 it shows the remaining time for 3, 2 and 1 over three one-second ticks. At 0 it
     * stops rescheduling and sends ChangeRevationRequest for dr_id once.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1000) {
            if (!isConnect)
                connect();
        } else if (msg.what == 2000) {
            if (countDown > 0) {
                mTxtStatus.setTextColor(getResources().getColor(R.color.title_bar_orange));
                mTxtStatus.setText(String.format("%s后咨询结束",DateTimeUtil.getCountDownTime(countDown)));
                countDown--;
                mHandler.sendEmptyMessageDelayed(2000,1000);
            } else {
                INetInterface iNetInterface = new NetManager(new ChangeRevationRequest(new ParamsHelper().addParams("dr_id", dr_id)));
                iNetInterface.start();

            }
        }

    }

    /**
     * When an event with code CHANGE_STATUS_SUCESS arrives, the status changes to awaiting review
     * and the comment button appears.
     */
    @Override
    public void onEventMainThread(EventInfo event) {
        if (event.what == EventConstants.CHANGE_STATUS_SUCESS) {
            mTxtStatus.setText("待评价");
            mCommentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {
        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase(Locale.getDefault()))
                .appendQueryParameter("targetId", mTargetId).build();
        fragment.setUri(uri);
    }
    /**
     * Limits private-chat input extensions to image and camera, then points the conversation
     * fragment at the target using the same URI shape as the two-argument form.
     */
    private void enterFragment(String mTargetId) {
        InputProvider.ExtendProvider[] provider = {
                new ImageInputProvider(RongContext.getInstance()),
                new CameraInputProvider(RongContext.getInstance()),
        };
        RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase(Locale.getDefault()))
                .appendQueryParameter("targetId", mTargetId).build();
        fragment.setUri(uri);

        // Flag 3 hides the fragment's android.R.id.toggle child. This applies only if the detail
        // has already arrived when the connection succeeds, because the two requests run
        // independently. commitAllowingStateLoss lets the hide commit even after state has been
        // saved.
        if (advisoryDetail != null && advisoryDetail.getFlag() == 3) {
            FragmentManager fragmentManager = fragment.getChildFragmentManager();
            Fragment  toggleFragment = fragmentManager.findFragmentById(android.R.id.toggle);
            if (toggleFragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.hide(toggleFragment);
                transaction.commitAllowingStateLoss();
            }

        }
        // 进来发消息
        if(message != null){
            // Sent one second after the fragment gets its URI, as a private text message to
            // toUserId. Both send callbacks are empty, so the result is never observed.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, toUserId, TextMessage.obtain(message), "", "", new RongIMClient.SendMessageCallback() {
                        @Override
                        public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

                        }

                        @Override
                        public void onSuccess(Integer integer) {

                        }
                    }, null);
                }
            }, 1000);
        }
    }

    /**
     * A RESULT_OK for request code 1 closes the conversation; all other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (requestCode == 1) {
                finish();
            }
        }
    }

    /**
     * Dismissing here keeps a still-visible connection dialog from outliving the activity's
     * window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }

    /**
     * Parses the reservation-detail response off the main thread, then updates the views on the
     * main thread in onPostExecute. It writes the outer advisoryDetail field, which enterFragment
     * also reads.
     */
    private class DummyBackgroundTask extends AsyncTask<JSONObject, Void, Void> {

        @Override
        protected Void doInBackground(JSONObject... jsonObjects) {
            // Repeats the code check from loadInfo, so a response is parsed only when its code
            // equals RequestUrlUtil.OK.
            if (jsonObjects[0] != null) {
                JSONObject response = jsonObjects[0];
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    LogUtil.d(TAG, "" + response.optJSONObject("content"));
                    advisoryDetail = AdvisoryDetail.parseJsonObject(response.optJSONObject("content"));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (advisoryDetail != null) {
                if (LoginUser.getInstance().getType() == 1) {
                    ImageLoader.getInstance().displayImage(advisoryDetail.getD_portrait(), mImgDietitianPortrait, DisplayImageOptionUtil.getInstance().getRoundOptons());
                    mTxtDietitianName.setText(advisoryDetail.getD_name());
                }
                // Everything after the name update runs only when the area list is non-null: the
                // status, comment, star and countdown handling.
                if (advisoryDetail.getArea_list() != null) {
                    // Areas are joined with trailing spaces and then trimmed; [A, B] gives "A B "
                    // and then "A B". Only a type 1 login displays the result.
                    StringBuilder tempStr = new StringBuilder();
                    int size = advisoryDetail.getArea_list().size();
                    for (int i = 0; i < size; i++) {
                        tempStr.append(advisoryDetail.getArea_list().get(i)).append(" ");
                    }
                    if (LoginUser.getInstance().getType() == 1)
                        mTxtDietitianArea.setText(tempStr.toString().trim());
                    // Flag 1 hides the comment button. Any other flag marks the consultation as
                    // ended; then flag 2 shows the comment button to a type 1 login, and flag 3
                    // shows the star rating instead.
                    if (advisoryDetail.getFlag() == 1) {
                        mCommentLayout.setVisibility(View.GONE);
                    } else {
                        mTxtStatus.setText("咨询已结束");
                        if (advisoryDetail.getFlag() == 2 && LoginUser.getInstance().getType() == 1) {
                            mCommentLayout.setVisibility(View.VISIBLE);
                        } else if (advisoryDetail.getFlag() == 3) {
                            mCommentLayout.setVisibility(View.INVISIBLE);
                            starLayout.setVisibility(View.VISIBLE);
                            starLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The star layout opens the comment detail only when a nonzero
                                    // star rating exists.
                                    if (advisoryDetail.getStar() != 0) {
                                        CommentDetailActivity.actionStart(ConversationActivity.this, dr_id);
                                    }
                                }
                            });
                            tvStar.setText(advisoryDetail.getStarType());
                        }
                    }
                    mRongUserInfo = new UserInfo(advisoryDetail.getD_id() + "", advisoryDetail.getD_name(), Uri.parse(advisoryDetail.getD_portrait()));
                    // The detail's surplus time, in seconds, seeds the countdown. Zero or less
                    // skips it, so the status keeps the text set above.
                    countDown = advisoryDetail.getSurplus_time();
                    if (countDown > 0) {
                        mHandler.sendEmptyMessage(2000);
                    }
                }
            }
        }


    }
}
