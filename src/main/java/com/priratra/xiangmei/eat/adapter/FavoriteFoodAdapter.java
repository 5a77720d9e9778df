/*
 * Shows saved foods in a ListView, one row per item with its name, summary, share count and
 * thumbnail. setDatas swaps the list and refreshes, and getCount treats a null list as empty. Row
 * views are resolved once per inflated row and kept in a ViewHolder tag for reuse.
 */
package com.priratra.xiangmei.eat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.model.FavoriteFood;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * @description：收藏 食物列表 界面ListView Adapter
 */
public class FavoriteFoodAdapter extends BaseAdapter {

    private ArrayList<FavoriteFood> mDatas;
    private Context mContext;
    private LayoutInflater inflater;

    public FavoriteFoodAdapter(ArrayList<FavoriteFood> mDatas, Context mContext) {
        this.mDatas = mDatas;
        this.mContext = mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The list is stored as given, not copied, so later changes to it appear after the next
     * notifyDataSetChanged.
     */
    public void setDatas(final ArrayList<FavoriteFood> models) {
        this.mDatas = models;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public FavoriteFood getItem(int i) {
        return mDatas == null ? null : mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflates list_item_favorite_food only for a new row; a recycled row reuses the
        // ViewHolder cached on its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_favorite_food, null);
            viewHolder.mImgIcon = (ImageView) convertView.findViewById(R.id.img_item_icon);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.txt_item_name);
            viewHolder.mDescribe = (TextView) convertView.findViewById(R.id.txt_item_describe);
            viewHolder.mFan = (TextView) convertView.findViewById(R.id.txt_item_fan);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only reached for positions below getCount, so the model is non-null whenever the list
        // is.
        FavoriteFood model = getItem(i);

        viewHolder.mName.setText(model.getGoods_name());
        viewHolder.mDescribe.setText(model.getGa_summary());
        // String.valueOf makes sure setText receives text, never a bare int that setText would
        // take as a resource id.
        viewHolder.mFan.setText(String.valueOf(model.getShare_count()));

        // The thumbnail loads with the default display options rather than a rounded style.
        ImageLoader.getInstance().displayImage(model.getThumb_image(),
                viewHolder.mImgIcon, DisplayImageOptionUtil.getInstance().getDefaultOptions());
        return convertView;
    }

    /**
     * Caches the four row views between binds.
     */
    static class ViewHolder {
        ImageView mImgIcon;
        TextView mName;
        TextView mDescribe;
        TextView mFan;
    }
}
