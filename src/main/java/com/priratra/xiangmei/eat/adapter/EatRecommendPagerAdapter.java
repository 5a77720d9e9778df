/*
 * Feeds a recycling pager with recommended goods, each page showing a small round thumbnail, two
 * name fields and an arc progress set from reliang_rate. Every ArcProgress bound in getView is
 * collected into a set. showAnime later asks each of them to play its animation. It should run
 * after pages have been created; before that the set is empty and nothing animates.
 */
package com.priratra.xiangmei.eat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.model.RecommendGood;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.priratra.xiangmei.eat.view.ArcProgress;
import com.priratra.xiangmei.eat.view.recyleviewpager.RecyclingPagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class EatRecommendPagerAdapter extends RecyclingPagerAdapter {

    private Context mContext;
    private ArrayList<RecommendGood> mDatas;
    private LayoutInflater mLayoutInflater;
    /**
     * A HashSet, so a recycled page that is bound again does not add its ArcProgress twice; views
     * stay referenced for the adapter's lifetime.
     */
    private Set<ArcProgress> arcProgresses = new HashSet<ArcProgress>();

    private DisplayImageOptions options;

    public EatRecommendPagerAdapter(Context context, ArrayList<RecommendGood> list) {
        mContext = context;
        mDatas = list;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Requires a non-null list.
        return mDatas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.viewpager_item_eat_recommend, null);

            viewHolder.imgIcom = (ImageView) convertView.findViewById(R.id.img_item_icon);
            viewHolder.tvName = (TextView)convertView.findViewById(R.id.txt_name);
            viewHolder.tvNameEn = (TextView)convertView.findViewById(R.id.txt_name_en);
            viewHolder.progress = (ArcProgress)convertView.findViewById(R.id.arc_progress);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RecommendGood model = mDatas.get(position);

        ImageLoader.getInstance().displayImage(model.thumb_image, viewHolder.imgIcom, DisplayImageOptionUtil.getInstance().getSmallRoundOptons());
        viewHolder.tvName.setText(model.goods_name);
        viewHolder.tvNameEn.setText(model.goods_name_en);

        //设置进度
        if(model.reliang_rate == 0){
            // With no rate, shows a random value from 0 to 98, since nextInt(99) excludes 99; the
            // value changes each time the page is rebound.
            viewHolder.progress.setProgress(new Random().nextInt(99));
        }else{
            viewHolder.progress.setProgress(model.reliang_rate);
        }
        // Collected after binding so that showAnime can reach this page's progress view.
        arcProgresses.add(viewHolder.progress);
        return convertView;
    }

    static class ViewHolder {
        ImageView imgIcom;
        TextView tvName;
        TextView tvNameEn;
        ArcProgress progress;
    }

    /**
     * Animates every progress view bound so far, including views of pages now off screen that are
     * still held in the set.
     */
    public void showAnime(){
        for(ArcProgress arcProgress : arcProgresses){
            arcProgress.showAnime();
        }
    }
}
