/*
 * Binds saved articles to rows of a swipe-menu list, each row showing a title, a summary, the
 * author's nickname, a formatted like count, a thumbnail and the author's portrait. The data list
 * is held by reference, and setDatas replaces it wholesale and triggers a refresh. getView
 * inflates a row on first use, caches its views in a ViewHolder, and reuses them for recycled
 * rows.
 */
package com.priratra.xiangmei.eat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.model.ArticleInfo;
import com.priratra.xiangmei.eat.swipemenulistview.BaseSwipListAdapter;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * @description：文章收藏列表Adapter
 */
public class FavoriteArticleAdapter extends BaseSwipListAdapter {
    /**
     * May be null; getCount then reports 0, so no rows are requested.
     */
    private ArrayList<ArticleInfo> mDatas;
    private Context mContext;
    private LayoutInflater inflater;

    public FavoriteArticleAdapter(ArrayList<ArticleInfo> mDatas, Context mContext) {
        this.mDatas = mDatas;
        this.mContext = mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list reference; notifyDataSetChanged makes the list call getCount and getView
     * again against the new data.
     */
    public void setDatas(final ArrayList<ArticleInfo> models) {
        this.mDatas = models;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ArticleInfo getItem(int i) {
        return mDatas == null ? null : mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions serve as ids, so an id follows the slot rather than the article.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // First use inflates the layout and resolves all six views once; later calls with a
        // recycled view read them back from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_favorite_article, null);

            viewHolder.mImgBg = (ImageView) convertView.findViewById(R.id.img_item_bg);
            viewHolder.mImgIcon = (ImageView) convertView.findViewById(R.id.img_item_author);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.txt_item_name);
            viewHolder.mDescribe = (TextView) convertView.findViewById(R.id.txt_item_describe);
            viewHolder.mAuthor = (TextView) convertView.findViewById(R.id.txt_item_author);
            viewHolder.mFan = (TextView) convertView.findViewById(R.id.txt_item_fan);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // position must be below getCount; each getter below is then called on the returned model.
        ArticleInfo model = getItem(i);

        viewHolder.mName.setText(model.getGa_title());
        viewHolder.mDescribe.setText(model.getGa_summary());
        viewHolder.mAuthor.setText(model.getR_nickname());
        // The fan_format string resource is the String.format pattern, with count_zan as its
        // single argument, so the pattern's placeholder must suit that value's type.
        viewHolder.mFan.setText(String.format(mContext.getResources().getString(R.string.fan_format), model.getCount_zan()));

        // Both images go through ImageLoader with the small rounded options; a recycled row's
        // ImageViews get this item's URLs here.
        ImageLoader.getInstance().displayImage(model.getGa_thumb_image(),
                viewHolder.mImgBg, DisplayImageOptionUtil.getInstance().getSmallRoundOptons());
        ImageLoader.getInstance().displayImage(model.getR_portrait(),
                viewHolder.mImgIcon, DisplayImageOptionUtil.getInstance().getSmallRoundOptons());
        return convertView;
    }

    static class ViewHolder {
        ImageView mImgBg;
        ImageView mImgIcon;
        TextView mName;
        TextView mDescribe;
        TextView mAuthor;
        TextView mFan;
    }
}
