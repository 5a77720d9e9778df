/*
 * Supplies article cards to a pager through RecyclingPagerAdapter, each card showing the author's
 * portrait and nickname, a thumbnail, a title, a summary and a like count. getCount bounds the
 * positions that getView is asked for. getView reuses the ViewHolder tag on any convertView it is
 * handed. There is no setter, so the list given to the constructor is the only data source.
 */
package com.priratra.xiangmei.eat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.entity.main.ArticlesListEntity;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.priratra.xiangmei.eat.util.UIUtil;
import com.priratra.xiangmei.eat.view.recyleviewpager.RecyclingPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeViewPagerAdapter extends RecyclingPagerAdapter {
    private List<ArticlesListEntity> mDatas;
    private Context mContext;
    private LayoutInflater inflater;


    public HomeViewPagerAdapter(List<ArticlesListEntity> mDatas, Context mContext) {
        this.mDatas = mDatas;
        this.mContext = mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list gives 0 pages, so no position is valid.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ViewHolder viewHolder;
        // A new card gets an empty ViewHolder as its tag; its fields are filled below for new and
        // reused cards alike.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_home, null);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every card gets a width of 110 dip, converted to pixels by UIUtil.dip2px, and a height
        // that wraps its content.
        convertView.setLayoutParams(new ViewGroup.LayoutParams(UIUtil.dip2px( mContext, 110.0F),ViewGroup.LayoutParams.WRAP_CONTENT));

        // These lookups run on every call, so the holder always points at views inside the current
        // convertView.
        viewHolder.imgHeader = (ImageView) convertView.findViewById(R.id.img_header);
        viewHolder.imgBg = (ImageView) convertView.findViewById(R.id.img_item_bg);
        viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
        viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
        viewHolder.tvFav = (TextView) convertView.findViewById(R.id.tv_fav);

        // position must be below getCount, or the list lookup throws.
        ArticlesListEntity entity = mDatas.get(position);
        // The portrait uses the round options and the thumbnail the small rounded ones.
        ImageLoader.getInstance().displayImage(entity.r_portrait,
                viewHolder.imgHeader, DisplayImageOptionUtil.getInstance().getRoundOptons());
        ImageLoader.getInstance().displayImage(entity.ga_thumb_image,
                viewHolder.imgBg, DisplayImageOptionUtil.getInstance().getSmallRoundOptons());
        viewHolder.tvName.setText(entity.r_nickname);
        viewHolder.tvContent.setText(entity.ga_summary);
        // count_zan is passed straight to setText, as are the nickname, summary and title.
        viewHolder.tvFav.setText(entity.count_zan);
        viewHolder.tvTitle.setText(entity.ga_title);
        return convertView;
    }

    static class ViewHolder {
        ImageView imgHeader;
        ImageView imgBg;
        TextView tvName;
        TextView tvTitle;
        TextView tvContent;
        TextView tvFav;
    }
}
