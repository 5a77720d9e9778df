/*
 * Shows the basic profile of the dietitian cached under "DietitianInfo", with nothing fetched from
 * the network. All work happens in onCreate: it sets up the title bar with a back button and a
 * subtitle that opens FeedbackActivity, binds the views, reads the cache and fills each field. If
 * nothing is cached, every view keeps its layout default. Text fields are only written when the
 * cached value is non-empty, while the gender icon and fee are always set.
 */
package com.priratra.xiangmei.eat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.DietitianInfo;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 专家信息
 */
public class ExpertActivity extends BaseActivity {

    private FrameLayout mTitleBarLayout;
    private ImageView mImgAction;
    private ImageView mImgHeader,mImgSex;
    private TextView mTxtTitle, mTxtSubTitle;
    private TextView mTvName, mTvCard,mTvFee, mTvLocation,mTvField, mTvIntroduce;
    private DietitianInfo dietitianInfo;
    private static final String TAG ="ExpertActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert);
        mTitleBarLayout = (FrameLayout) this.findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(this.getResources().getColor(R.color.title_bar_orange));
        this.setStatusBarTintResource(R.color.title_bar_orange);
        mTxtTitle = (TextView) this.findViewById(R.id.txt_title_bar_title);
        mTxtTitle.setText("基本信息");
        mImgAction = (ImageView) this.findViewById(R.id.img_title_bar_back);
        mImgAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpertActivity.this.finish();
            }
        });
        mImgAction.setVisibility(View.VISIBLE);
        mTxtSubTitle = (TextView) this.findViewById(R.id.txt_title_bar_subtitle);
        mTxtSubTitle.setText("反馈纠错");
        mTxtSubTitle.setVisibility(View.VISIBLE);
        // FeedbackActivity is opened with no extras, so it receives no dietitian id from here.
        mTxtSubTitle.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(ExpertActivity.this,FeedbackActivity.class);
                startActivity(intent);
            }
        });




        //初始化
        mTvName  = (TextView) this.findViewById(R.id.txt_name);
        mTvLocation = (TextView) this.findViewById(R.id.txt_address);
        mImgHeader = (ImageView) this.findViewById(R.id.img_header);
        mImgSex = (ImageView) this.findViewById(R.id.img_sex);
        mTvCard = (TextView) this.findViewById(R.id.txt_card);
        mTvFee = (TextView) this.findViewById(R.id.txt_fee);
        mTvField = (TextView) this.findViewById(R.id.txt_field);
        mTvIntroduce = (TextView) this.findViewById(R.id.txt_introduce);

        //获取专家资料

        EatDataCache<DietitianInfo> cache =new EatDataCache<>();
        // This key is the same one FansActivity reads. It gives null when nothing is cached, and
        // then the whole fill-in block is skipped.
        dietitianInfo = cache.getCacheData("DietitianInfo",DietitianInfo.class);
        if(dietitianInfo!=null){
            // Each text field is only overwritten when its value is non-empty, so a blank value
            // leaves the layout's placeholder.
            if(!TextUtils.isEmpty(dietitianInfo.getD_name())){
                mTvName.setText(dietitianInfo.getD_name());
            }
            // ImageLoader loads the portrait asynchronously and draws it with the round display
            // options.
            if(!TextUtils.isEmpty(dietitianInfo.getD_portrait())){
                ImageLoader.getInstance().
                    displayImage(dietitianInfo.getD_portrait(), mImgHeader,
                            DisplayImageOptionUtil.getInstance().getRoundOptons());
            }
            //性别
            if (dietitianInfo.getD_gender()==1){
                // Gender 1 selects the male icon. Any other value, 0 or unexpected codes alike,
                // shows the female icon.
                mImgSex.setImageResource(R.drawable.ic_male);
            }else{
                mImgSex.setImageResource(R.drawable.ic_female);
            }
            //地址
            if(!TextUtils.isEmpty(dietitianInfo.getAddress())){
                mTvLocation.setText(dietitianInfo.getAddress());
            }
            if(!TextUtils.isEmpty(dietitianInfo.getCard_number())){
                mTvCard.setText(dietitianInfo.getCard_number());
            }
            // The fee is always set, and %s accepts the value whatever its type; for example, 50
            // gives "50元/次".
            mTvFee.setText(String.format("%s元/次",dietitianInfo.getAsk_money()));
            //地区
            if(dietitianInfo.getArea_list()!=null){
               // Each area entry is read as a String, so every element must be one. The entries
               // are joined by single spaces and the trailing space is trimmed: ["A","B"] gives "A
               // B".
               StringBuilder field = new StringBuilder();
                // The size is read once into len, so the loop visits each entry present when it
                // starts.
                for(int i =0,len = dietitianInfo.getArea_list().size();i<len;i++){
                    field.append(dietitianInfo.getArea_list().get(i)).append(" ");
                }
                mTvField.setText(field.toString().trim());
            }

            // An empty summary leaves the layout's introduction text in place.
            if(!TextUtils.isEmpty(dietitianInfo.getD_summary())){
                mTvIntroduce.setText(dietitianInfo.getD_summary());
            }
        }
    }
}
