/*
 * Shows one submitted rating in detail: its satisfaction level, submit time, text and colored
 * tags. actionStart passes the drId under the "data" extra, and onCreate binds the views and then
 * calls initiateRefresh to start a NetManager request for that dr_id. The views are filled only
 * when onEventMainThread receives an EVATION_SUCESS event whose first object is a CommentDetail.
 */
package com.priratra.xiangmei.eat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.entity.detian.TagInfo;
import com.priratra.xiangmei.eat.http.INetInterface;
import com.priratra.xiangmei.eat.http.NetManager;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.http.request.EvationOrderRequest;
import com.priratra.xiangmei.eat.model.CommentDetail;
import com.priratra.xiangmei.eat.model.EventInfo;
import com.priratra.xiangmei.eat.util.DateTimeUtil;
import com.priratra.xiangmei.eat.util.DateUtils;
import com.priratra.xiangmei.eat.util.EventConstants;
import com.priratra.xiangmei.eat.util.UIUtil;
import com.priratra.xiangmei.eat.view.TagDrawable;
import com.priratra.xiangmei.eat.view.TagGroup;

import java.util.Date;

/**
 * 评价详情界面
 */
public class CommentDetailActivity extends BaseActivity {
    private ImageView mImgAction;
    private FrameLayout mTitleBarLayout;
    private TextView mTxtTitle;
    private TextView tvDate;
    private TextView tvStar;
    private TagGroup tagLayout;
    private TextView tvComment;
    private String drId;

    /**
     * Uses plain startActivity, so no result comes back; the id travels under "data", the key
     * onCreate reads.
     */
    public static  void actionStart(Context context,String drId){
        Intent intent=new Intent(context, CommentDetailActivity.class);
        intent.putExtra("data", drId);
        context.startActivity(intent);
    }

    /**
     * Builds an EvationOrderRequest with dr_id and starts it through NetManager; this method
     * returns as soon as the request is started.
     */
    private void initiateRefresh(){
          INetInterface netInterface=new NetManager(new EvationOrderRequest(new ParamsHelper().addParams("dr_id", drId)));
          netInterface.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drId=getIntent().getStringExtra("data");
        setContentView(R.layout.comment_detail_layout);
        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);

        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title); //标题
        mTxtTitle.setText("评价详情");
        mImgAction = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImgAction.setVisibility(View.VISIBLE);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvStar = (TextView) findViewById(R.id.tv_star);
        tagLayout = (TagGroup) findViewById(R.id.tag_layout);
        tvComment = (TextView) findViewById(R.id.tv_comment);
        // Started last, so every view the result fills is already bound.
        initiateRefresh();
    }


    @Override
    public void onEventMainThread(EventInfo event) {
        switch (event.what){
            case EventConstants.EVATION_SUCESS:
                  if(event.obj[0] instanceof CommentDetail){
                      CommentDetail detail = (CommentDetail) event.obj[0];
                      initLayout(detail.info.star);
                      // add_time must be a decimal string within int range, otherwise parseInt
                      // throws NumberFormatException; the parsed int is widened to a long for
                      // longToDate.
                      Date date = DateTimeUtil.longToDate(Integer.parseInt(detail.info.add_time));
                      // The date is formatted with the yyyy_MM_dd_HH_mm pattern from DateUtils.
                      tvDate.setText(DateUtils.DateToString(DateUtils.yyyy_MM_dd_HH_mm, date, ""));
                      tvComment.setText(detail.info.content);
                      if(detail.info.tag_list!=null&&detail.info.tag_list.size()>0){
                          // Each tag is drawn in its own color. If parseColor rejects the color
                          // (IllegalArgumentException), the tag is still added with the layout's
                          // default style.
                          for (final TagInfo tagInfo : detail.info.tag_list) {
                              final TextView textView = (TextView) getLayoutInflater().inflate(R.layout.text_tag, null);
                              textView.setText(tagInfo.tag_name);
                              try {
                                  textView.setTextColor(Color.parseColor("#"+tagInfo.tag_color));
                                  textView.setBackgroundDrawable(new TagDrawable(this, Color.parseColor("#"+tagInfo.tag_color)));
                              } catch (IllegalArgumentException e) {
                                  e.printStackTrace();
                              }
                              // Chips are added in the order of tag_list.
                              tagLayout.addView(textView);
                          }
                      }
                  }
                break;
        }
    }

    //初始化layout布局
    private void initLayout(int type) {
        switch (type) {
            case 1:
                tvStar.setText("非常满意");
                tvStar.setTextColor(getResources().getColor(R.color.red1));
                tvStar.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_contentment_high_lighted), null, null, null);
                tvStar.setCompoundDrawablePadding(UIUtil.dip2px(this, 10));
                break;
            case 2:
                tvStar.setText("满意");
                tvStar.setTextColor(getResources().getColor(R.color.grayca));
                tvStar.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_contentment_middle), null, null, null);
                tvStar.setCompoundDrawablePadding(UIUtil.dip2px(this, 10));
                break;
            case 3:
                tvStar.setText("不满意");
                tvStar.setTextColor(getResources().getColor(R.color.grayca));
                tvStar.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_contentment_low_lighted), null, null, null);
                tvStar.setCompoundDrawablePadding(UIUtil.dip2px(this, 10));
                break;
        }
    }
}
