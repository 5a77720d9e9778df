/*
 * Shows the logged-in dietitian's wallet: balance, total income, total withdrawn, a list of
 * records, and a withdraw button. loadData sends a WalletRequest with the dietitian's d_id, once
 * from initView and again on each pull-to-refresh. NetManager's answer comes back as an EventInfo
 * in onEventMainThread. A success fills the views through initData, and both success and failure
 * stop the refresh spinner.
 */
package com.priratra.xiangmei.eat.activity.expert;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.adapter.WalletAdapter;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.entity.expert.WalletData;
import com.priratra.xiangmei.eat.http.INetInterface;
import com.priratra.xiangmei.eat.http.NetManager;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.http.request.WalletRequest;
import com.priratra.xiangmei.eat.model.EventInfo;
import com.priratra.xiangmei.eat.util.EventConstants;
import com.priratra.xiangmei.eat.util.LoginUser;
import com.priratra.xiangmei.eat.view.SimpleListView;

public class WalletActivity extends BaseActivity {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView numYuE;
    private TextView btnTixian;
    private TextView totalNum;
    private TextView totalTixian;
    private SimpleListView listview;
    private FrameLayout mTitleBarLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walltet);
        initView();
    }

    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        numYuE = (TextView) findViewById(R.id.num_yu_e);
        btnTixian = (TextView) findViewById(R.id.btn_tixian);
        totalNum = (TextView) findViewById(R.id.total_num);
        totalTixian = (TextView) findViewById(R.id.total_tixian);
        listview = (SimpleListView) findViewById(R.id.listview);
        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);
        ImageView mImgBack = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImgBack.setVisibility(View.VISIBLE);
        // This looks up the same view again, so the colours and the listener below go on the
        // layout already found.
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        // The four colour resources are the ones the refresh spinner cycles through.
        mSwipeRefreshLayout.setColorScheme(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3,
                R.color.swipe_color_4);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // The first load does not show the spinner, since nothing calls setRefreshing(true); the
        // later setRefreshing(false) does no harm.
        loadData();
    }

    private void loadData() {
        INetInterface iNetInterface = new NetManager(new WalletRequest(new ParamsHelper()
                .addParams("d_id", "" + LoginUser.getInstance().getDietitian().getD_id())));
        iNetInterface.start();
    }

    @Override
    public void onEventMainThread(EventInfo event) {
        switch (event.what) {
            case EventConstants.WALLET_SUCESS:
                // If the payload is not WalletData the views are not touched, but the spinner
                // still stops below.
                if (event.obj[0] instanceof WalletData) {
                    initData((WalletData) event.obj[0]);
                }
                mSwipeRefreshLayout.setRefreshing(false);

                break;
            case EventConstants.WALLET_FAILED:
                mSwipeRefreshLayout.setRefreshing(false);
                break;

        }

    }

    private void initData(final WalletData walletData) {
        numYuE.setText(walletData.money_balance);
        totalNum.setText(walletData.money_count);
        // money_withdraw is a String already; the "" only shows a missing one as "null".
        totalTixian.setText("" + walletData.money_withdraw);
        // The listener is replaced on each refresh, so the check always uses the latest balance.
        btnTixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balance text is compared exactly: only "0.00" shows the not-enough-balance
                // toast, and any other text, e.g. "12.50", opens WithdrawSelectActivity.
                if ("0.00".equals(walletData.money_balance)) {
                    Toast.makeText(WalletActivity.this, "可提现额度不足,不能提现!", Toast.LENGTH_SHORT).show();
                } else {
                    WithdrawSelectActivity.startActivity(WalletActivity.this);
                }
            }
        });
        // The divider and a new adapter are set on every refresh, so the old list is replaced
        // rather than added to.
        listview.setDividerView(R.layout.devider);
        listview.setAdapter(new WalletAdapter(walletData.list, this));
    }
}
