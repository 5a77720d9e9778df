/*
 * Shows one dietitian's profile, fetched by the id in the launching intent, and lets the user
 * follow or unfollow, share, open reviews and start a consultation. onCreate reads that id and the
 * logged-in user id, wires the views, then sends the detail request. The replies to that request
 * and to the others sent here arrive later in onEventMainThread, chosen by EventInfo.what. The
 * DetianDetail they deliver is kept in one field that the click handlers, the share flow and the
 * follow button all read, so most actions do nothing useful before the detail has arrived.
 * Scrolling fades in a coloured background behind the title bar.
 */
package com.priratra.xiangmei.eat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.expert.AskBuyActivity;
import com.priratra.xiangmei.eat.activity.expert.ConversationActivity;
import com.priratra.xiangmei.eat.adapter.EvationAdapter;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.entity.detian.DetianDetail;
import com.priratra.xiangmei.eat.entity.expert.DRInfo;
import com.priratra.xiangmei.eat.http.INetInterface;
import com.priratra.xiangmei.eat.http.NetManager;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.http.request.CheckRevationRequest;
import com.priratra.xiangmei.eat.http.request.CollectCancleDeticanRequest;
import com.priratra.xiangmei.eat.http.request.CollectDeticanRequest;
import com.priratra.xiangmei.eat.http.request.DieticianDetailRequest;
import com.priratra.xiangmei.eat.http.request.ShareActionRequest;
import com.priratra.xiangmei.eat.model.EventInfo;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.util.CheckTimeUtil;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.priratra.xiangmei.eat.util.EventConstants;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.LoginUser;
import com.priratra.xiangmei.eat.util.StringUtil;
import com.priratra.xiangmei.eat.view.MyScrollView;
import com.priratra.xiangmei.eat.view.SimpleListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class DieticianDetailActivity extends BaseActivity implements View.OnClickListener {

    private View mTitleBarLayout;
    private View mTopBg;
    private MyScrollView scrollView;
    private ImageView mImgAction;
    private ImageView mRightView;
    private TextView mTxtTitle;
    private TextView starView;
    /**
     * Scroll distance in pixels over which the title background fades from clear to opaque; it is
     * set after layout to the title bar height plus 100 and is 0 before that.
     */
    private int mTop;
    private ImageView imgHeader;
    private TextView tvName;
    private ImageView imgLocation;
    private TextView tvLocation;
    private TextView tvFansNum;
    private TextView tvReplayNum;
    private TextView tvNumShare;
    private Button   btnStar;
    private TextView tvSummy;
    private TextView tvSummary;
    private ImageView imgArrow;
    private View viewZIxun;
    private TextView tvAreaList;
    private TextView tvNumBook;
    private TextView tvPrice;
    private TextView tvDianpingNum;
    private TextView tvCommentNum;
    private SimpleListView layoutComment;
    private View layout_dianping;
    private View layout_evation;
    /**
     * Dietitian id from the "Did" extra, 0 when the extra is absent; it is sent as a string
     * parameter with every request this screen makes.
     */
    private int    mDid;
    /**
     * Null until DETICAN_DETAIL_SUCESS arrives. Its is_collect field holds the follow state: 1 is
     * not followed and 2 is followed, as the follow and unfollow success events set it.
     */
    private DetianDetail detianDetail;
    private String       userId;

    /**
     * Builds the intent this screen expects: the dietitian id goes under the "Did" extra, which
     * onCreate reads back with a default of 0.
     */
    public static void startActivity(Context context, int did) {
        Intent intent = new Intent(context, DieticianDetailActivity.class);
        intent.putExtra("Did", did);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusContentView(R.layout.activity_dietician_detail);
        mDid = getIntent().getIntExtra("Did", 0);
        // Kept as a string because every request adds it as a string parameter.
        userId = LoginUser.getInstance().getUserInfo().getUser_id() + "";
        // Views must exist before the scroll listener is attached and before any reply arrives, so
        // the detail request is sent last.
        initView();
        addLisener();
        request();
    }

    private void initView() {
        mTitleBarLayout = findViewById(R.id.topLayout);
        // The bar itself stays transparent; the separate top_bg view behind it carries the orange
        // colour and starts at alpha 0 until scrolling raises it.
        mTitleBarLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mTopBg = findViewById(R.id.top_bg);
        mTopBg.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        mTopBg.setAlpha(0.0f);
        scrollView = (MyScrollView) findViewById(R.id.scollView);
        mImgAction = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DieticianDetailActivity.this.finish();
            }
        });
        mImgAction.setVisibility(View.VISIBLE);


        mRightView = (ImageView) findViewById(R.id.img_title_bar_action1);
        mRightView.setImageResource(R.drawable.icon_share);
        mRightView.setVisibility(View.VISIBLE);
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showShare();


            }
        });
        starView = (TextView) findViewById(R.id.tv_star);
        imgHeader = (ImageView) findViewById(R.id.img_header);
        tvName = (TextView) findViewById(R.id.tv_name);
        imgLocation = (ImageView) findViewById(R.id.img_location);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvFansNum = (TextView) findViewById(R.id.tv_fans_num);
        tvReplayNum = (TextView) findViewById(R.id.tv_replay_num);
        tvNumShare = (TextView) findViewById(R.id.tv_num_share);
        btnStar = (Button) findViewById(R.id.btn_star);
        tvSummy = (TextView) findViewById(R.id.tv_summy);
        tvSummary = (TextView) findViewById(R.id.tv_summary);
        imgArrow = (ImageView) findViewById(R.id.img_arrow);

        tvAreaList = (TextView) findViewById(R.id.tv_area_list);
        tvNumBook = (TextView) findViewById(R.id.tv_num_book);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvDianpingNum = (TextView) findViewById(R.id.tv_dianping_num);
        tvCommentNum = (TextView) findViewById(R.id.tv_comment_num);
        layoutComment = (SimpleListView) findViewById(R.id.layout_comment);
        layout_dianping = findViewById(R.id.dianping_layout);
        layout_evation = findViewById(R.id.evations_layout);
        viewZIxun = findViewById(R.id.layout_zixun);
        // LoginUser type 2 is what the dietitian login sets. A dietitian viewing a profile
        // therefore gets no consultation bar, and the scroll view's padding is cleared.
        if (LoginUser.getInstance().getType() == 2) {
            viewZIxun.setVisibility(View.GONE);
            scrollView.setPadding(0, 0, 0, 0);
        }

        btnStar.setOnClickListener(this);
        imgArrow.setOnClickListener(this);
        layout_evation.setOnClickListener(this);
        layout_dianping.setOnClickListener(this);
        findViewById(R.id.btn_sumbit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is judged by whether a cached UserInfo entry exists. With no entry the
                // user is sent to LoginActivity and this screen closes; otherwise the reservation
                // check decides what opens next.
                EatDataCache<UserInfo> eatDataCache = new EatDataCache<UserInfo>();
                UserInfo userInfo = eatDataCache.getCacheData("UserInfo", UserInfo.class);
                if (userInfo == null) {
                    Intent intent = new Intent(DieticianDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // 检查是否已经预约过
                    checkRevation();
                }
            }
        });
    }

    /**
     * The reply comes back as CHECK_REVATION_SUCESS, where its payload picks between the purchase,
     * health-form and conversation screens.
     */
    private void checkRevation() {
        INetInterface netInterface = new NetManager(new CheckRevationRequest(new ParamsHelper().addParams("user_id", userId).addParams("dietitians_id", mDid + "")));
        netInterface.start();
    }

    private void showShare() {
        // Nothing to share until the detail has loaded, since the title, text and image all come
        // from it.
        if (detianDetail == null || detianDetail.info == null) {
            return;
        }
        // The SDK is started here on each share and stopped in onDestroy.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                LogUtil.d("DieticianDetailActivity", "onComplete");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                LogUtil.d("DieticianDetailActivity", "onError");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                LogUtil.d("DieticianDetailActivity", "onCancel");
            }
        });
        oks.setSilent(true);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(detianDetail.info.d_name);
        // text是分享文本
        oks.setText(detianDetail.info.d_summary);
        // 分享图片为营养师头像
        oks.setImageUrl(detianDetail.info.d_portrait);

        // 启动分享

        oks.show(this);
        // The share is logged to the server as soon as the dialog is shown, whatever the callback
        // later reports.
        shareLog();

    }

    private void shareLog() {
        INetInterface netInterface = new NetManager(new ShareActionRequest(new ParamsHelper().addParams("user_id", userId).addParams("dietitians_id", mDid + "")));
        netInterface.start();
        if (detianDetail != null) {
            // share_count is held as a numeric string, so it is parsed, incremented and turned
            // back into text; for example "7" becomes "8". onResume then shows the new value.
            detianDetail.info.share_count = (Integer.parseInt(detianDetail.info.share_count) + 1) + "";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the share dialog resumes this screen, so the count that shareLog
        // incremented shows here without a new request.
        if (detianDetail != null && detianDetail.info != null) {
            tvNumShare.setText(detianDetail.info.share_count);
        }
    }

    private void addLisener() {
        // The bar's height is only known after layout, so it is read in a posted runnable. top_bg
        // is sized to the same height so it covers the bar exactly.
        mTitleBarLayout.post(new Runnable() {
            @Override
            public void run() {
                // Example: a 150 px bar gives mTop = 250.
                mTop = mTitleBarLayout.getHeight() + 100;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, mTitleBarLayout.getHeight());
                mTopBg.setLayoutParams(params);
            }
        });
        scrollView.setOnScrollListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // Alpha grows linearly with the vertical scroll offset. With mTop = 250, y = 0
                // gives 0, y = 125 gives 0.5 and y = 250 gives 1.0.
                float f = 1.0F * y / mTop * 1.0f;
                mTopBg.setAlpha(f);
            }

        });
    }

    private void request() {
        INetInterface netInterface = new NetManager(new DieticianDetailRequest(new ParamsHelper().addParams("user_id", userId).addParams("d_id", mDid + "")));

        netInterface.start();
    }

    @Override
    public void onClick(View v) {
        if (v == btnStar) {
            // Dietitian sessions (type 2) cannot follow, so the tap is ignored.
            if (LoginUser.getInstance().getType() == 2) {
                return;
            }
            EatDataCache<UserInfo> eatDataCache = new EatDataCache<UserInfo>();
            UserInfo userInfo = eatDataCache.getCacheData("UserInfo", UserInfo.class);
            if (userInfo == null) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                // When this time check returns true, the tap is dropped without any request.
                if (CheckTimeUtil.check()) {
                    return;
                }
                // is_collect 1 means not yet followed, so a follow request is sent; any other
                // value sends an unfollow. The button only changes when the matching success event
                // arrives.
                if (detianDetail.is_collect == 1) {
                    INetInterface netInterface = new NetManager(new CollectDeticanRequest(new ParamsHelper().addParams("dietitians_id", mDid + "").addParams("user_id", userId)));
                    netInterface.start();
                } else {
                    INetInterface netInterface = new NetManager(new CollectCancleDeticanRequest(new ParamsHelper().addParams("dietitians_id", mDid + "").addParams("user_id", userId)));
                    netInterface.start();
                }

            }
        } else if (v == imgArrow) {
            // Works as a toggle. More than four lines means the text is expanded, so it collapses
            // to four and the down arrow shows; otherwise it expands to at most twelve lines with
            // the up arrow.
            int lines = tvSummary.getLineCount();
            if (lines > 4) {
                tvSummary.setMaxLines(4);
                imgArrow.setImageResource(R.drawable.arrow_bootom);
            } else {
                tvSummary.setMaxLines(12);
                imgArrow.setImageResource(R.drawable.arrow_top);
            }
        } else if (v == layout_dianping) {
            // Both review screens are opened with the id from the loaded detail, so nothing
            // happens before it arrives.
            if (detianDetail != null) {
                FoodCommentActivity.startActivity(this, detianDetail.info.d_id);
            }
        } else if (v == layout_evation) {
            if (detianDetail != null)
                EvationActivity.startActivity(this, detianDetail.info.d_id);
        }
    }

    private void initData() {
        // Called only after the detail event has set detianDetail. The follow button is enabled
        // here and every field is filled from the fetched data; counts are turned into text by
        // appending "".
        btnStar.setEnabled(true);
        ImageLoader.getInstance().displayImage(detianDetail.info.d_portrait, imgHeader, DisplayImageOptionUtil.getInstance().getRoundOptons());
        tvName.setText(detianDetail.info.d_name);
        tvLocation.setText(detianDetail.info.province_name + " " + detianDetail.info.city_name);
        tvFansNum.setText(detianDetail.info.love_count + "");
        tvReplayNum.setText(detianDetail.info.ask_count + "");
        tvNumShare.setText(detianDetail.info.share_count + "");
        tvSummary.setText(detianDetail.info.d_summary);
        tvPrice.setText(detianDetail.info.ask_money + "");
        tvNumBook.setText(detianDetail.info.card_number);
        tvAreaList.setText(StringUtil.getListString(detianDetail.info.area_list));
        starView.setText(detianDetail.info.star + "%");
        tvDianpingNum.setText(detianDetail.goods_evaluate_count + "");
        tvCommentNum.setText(detianDetail.member_evaluate_count + "");
        // Line counts are only valid after layout, hence the post. The expand arrow appears only
        // when the summary lays out to exactly four lines.
        tvSummary.post(new Runnable() {
            @Override
            public void run() {
                if (tvSummary.getLineCount() == 4) {
                    imgArrow.setVisibility(View.VISIBLE);
                }
            }
        });
        btnStar.setOnClickListener(this);
        changeBtnStar();
        addComment();
    }

    private void changeBtnStar() {
        // A value of 2 shows the grey "followed" button; any other value shows the green "follow"
        // button.
        btnStar.setText(detianDetail.is_collect == 2 ? "已关注" : "关注");
        btnStar.setBackgroundResource(detianDetail.is_collect == 2 ? R.drawable.btn_gray_selector : R.drawable.btn_green_selector);
    }

    private void addComment() {
        // The review list is built from reservation_list, with a new adapter each time the detail
        // loads.
        EvationAdapter adapter = new EvationAdapter(this, detianDetail.reservation_list);
        layoutComment.setAdapter(adapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the share SDK that showShare starts.
        ShareSDK.stopSDK(this);
    }

    @Override
    public void onEventMainThread(EventInfo eventInfo) {
        switch (eventInfo.what) {
            case EventConstants.DETICAN_DETAIL_SUCESS:
                // Only a DetianDetail payload is accepted; anything else leaves the screen
                // unfilled.
                if (eventInfo.obj != null && eventInfo.obj[0] instanceof DetianDetail) {
                    detianDetail = (DetianDetail) eventInfo.obj[0];
                    initData();
                }
                break;
            case EventConstants.COLLECT_DETICAN_SUCESS:
                // Follow succeeded, so the state becomes followed (2) and the button is restyled.
                // Unfollow success below sets it back to 1.
                detianDetail.is_collect = 2;
                changeBtnStar();
                Toast.makeText(this, "关注成功!", Toast.LENGTH_SHORT).show();
                break;
            case EventConstants.COLLECT_DETICAN_FAILED:
                Toast.makeText(this, "关注失败!", Toast.LENGTH_SHORT).show();
                break;

            case EventConstants.CANCEL_COLLECT_DETICAN_SUCESS:
                detianDetail.is_collect = 1;
                changeBtnStar();
                Toast.makeText(this, "取消关注成功!", Toast.LENGTH_SHORT).show();
                break;

            case EventConstants.CHECK_REVATION_SUCESS:
                // A String payload opens the consultation purchase screen directly. Otherwise the
                // DRInfo decides: flag 1 with a non-null dr_id opens the health form for that
                // record, an empty dr_id goes to purchase, and any other dr_id opens the
                // conversation for it.
                if (eventInfo.obj[0] instanceof String) {
                    AskBuyActivity.startActivity(this, detianDetail.info);
                } else {
                    DRInfo drInfo = (DRInfo) eventInfo.obj[0];
                    if (drInfo.flag == 1 && drInfo.dr_id != null) {
                        SubmitHealthActivity.startActivity(this, drInfo.dr_id + "", detianDetail.info);
                    } else {
                        if (TextUtils.isEmpty(drInfo.dr_id)) {
                            AskBuyActivity.startActivity(this, detianDetail.info);
                        } else {
                            ConversationActivity.startActivityToAsk(this, drInfo.dr_id, detianDetail.info);
                        }
                    }
                }
                break;
        }
    }
}
