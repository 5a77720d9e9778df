/*
 * Shows a goods item's parameter list in a ListView under an orange title bar. onCreate reads the
 * GoodsDetail passed as the "data" extra into model, then initView wires the title bar. Only when
 * model is present does initView set the title to the goods name and give the item's parameter
 * list to a ParameterAdapter.
 */
package com.priratra.xiangmei.eat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.adapter.ParameterAdapter;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.model.GoodsDetail;

public class ParameterActivity extends BaseActivity {

    private static final String TAG = ParameterActivity.class.getSimpleName();

    private FrameLayout mTitleBarLayout;
    private TextView mTxtTitle;
    private ImageView mImgBack;
    private ListView mListView;
    private GoodsDetail model;
    private ParameterAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parameter);
        // This must run before initView, which reads model. The cast expects the caller to have
        // put a GoodsDetail under "data".
        model = (GoodsDetail)getIntent().getSerializableExtra("data");
        initView();
    }

    private void initView(){
        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);

        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
        mImgBack = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImgBack.setVisibility(View.VISIBLE);

        mListView = (ListView)findViewById(R.id.listview);

        // With no "data" extra, the title keeps the layout's text and the list gets no adapter, so
        // it stays empty.
        if(model != null){
            mTxtTitle.setText(model.getGoodsName());
            mAdapter = new ParameterAdapter(model.getParameter_list(),this);
            mListView.setAdapter(mAdapter);
        }
    }
}
