/*
 * Shows a fixed list of banks, each a name and an icon, and hands the tapped one back to the
 * activity that launched it. A caller opens it through startActivity, which uses
 * startActivityForResult with request code 1. initView sets up the title bar and fills the list
 * from buildData. A click on a row sets RESULT_OK with the chosen BlankInfo under the "data" extra
 * and then finishes. Leaving by the back icon finishes without setting a result, so the caller
 * gets RESULT_CANCELED.
 */
package com.priratra.xiangmei.eat.activity.expert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.adapter.BlankInfoAdapter;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.entity.expert.BlankInfo;

import java.util.ArrayList;
import java.util.List;

public class BlankSelectActivity extends BaseActivity {

    private ListView mListView;
    private FrameLayout mTitleBarLayout;

    /**
     * Takes an Activity rather than a Context because only an Activity can start another for a
     * result. The outcome reaches that activity's onActivityResult under request code 1.
     */
    public static void startActivity(final Activity context) {
        Intent intent = new Intent(context, BlankSelectActivity.class);
        context.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank_select);
        initView();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview);
        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        // The title bar and the status bar are both tinted title_bar_orange so they match.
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

        final TextView mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
        mTxtTitle.setText("选择银行");

        mListView.setAdapter(new BlankInfoAdapter(buildData(), this));

        // Return the selected bank to the caller
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The cast relies on the adapter returning BlankInfo objects from getItem, since
                // getItemAtPosition asks the adapter.
                BlankInfo info = (BlankInfo) parent.getItemAtPosition(position);

                Intent intent = new Intent();
                // Putting an object into an extra requires BlankInfo to be Serializable or
                // Parcelable. The caller reads it back with the "data" key.
                intent.putExtra("data", info);

                // setResult must run before finish, or the caller gets no data.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Builds a new list of 14 entries on each call. The list index matches the row position on
     * screen, so the order here is the order the user sees.
     */
    public List<BlankInfo> buildData() {
        List<BlankInfo> blankInfos = new ArrayList<>();

        blankInfos.add(new BlankInfo("工商银行", R.drawable.ic_blank_gongshang));
        blankInfos.add(new BlankInfo("农业银行", R.drawable.ic_blank_nongye));
        blankInfos.add(new BlankInfo("建设银行", R.drawable.ic_blank_jianshe));
        blankInfos.add(new BlankInfo("中国银行", R.drawable.ic_blank_zhongguo));
        blankInfos.add(new BlankInfo("招商银行", R.drawable.ic_blank_zhaoshang));
        blankInfos.add(new BlankInfo("邮政储蓄", R.drawable.ic_blank_youzheng));
        blankInfos.add(new BlankInfo("交通银行", R.drawable.ic_blank_jiaotong));
        blankInfos.add(new BlankInfo("平安银行", R.drawable.ic_blank_pingan));
        blankInfos.add(new BlankInfo("兴业银行", R.drawable.ic_blank_xingye));
        blankInfos.add(new BlankInfo("光大银行", R.drawable.ic_blank_guangda));
        blankInfos.add(new BlankInfo("民生银行", R.drawable.ic_blank_mingsheng));
        blankInfos.add(new BlankInfo("中信银行", R.drawable.ic_blank_zhongxin));
        blankInfos.add(new BlankInfo("广发银行", R.drawable.ic_blank_guangfa));
        blankInfos.add(new BlankInfo("华夏银行", R.drawable.ic_blank_huaxia));

        return blankInfos;
    }

}
