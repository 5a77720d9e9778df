/*
 * Shows fruit categories as grid cells, each with a thumbnail, a name and a share count. The list
 * is held by reference, replaced through setDatas, and read by position in getView. A null list
 * yields no cells. Cell views are found once per inflated cell and reused through a ViewHolder
 * tag.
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
import com.priratra.xiangmei.eat.model.FruitCategory;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @description：水果品类Adapter
 */
public class FruitAdapter extends BaseAdapter {

    private List<FruitCategory> mDatas;
    private Context mContext;
    private LayoutInflater inflater;

    public FruitAdapter(List<FruitCategory> mDatas, Context mContext) {
        this.mDatas = mDatas;
        this.mContext = mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stores the new list as given and triggers a redraw of the grid.
     */
    public void setDatas(List<FruitCategory> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public FruitCategory getItem(int i) {
        return mDatas == null ? null : mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a new cell inflates grid_item_fruit; a recycled cell already has its ViewHolder
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.grid_item_fruit, null);
            viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.img_item_icon);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.txt_item_name);
            viewHolder.mShare = (TextView) convertView.findViewById(R.id.txt_item_share_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Valid only for positions below getCount, where the list is non-null.
        FruitCategory model = getItem(i);
        ImageLoader.getInstance().displayImage(model.getThumbImage(),
                viewHolder.mIcon, DisplayImageOptionUtil.getInstance().getDefaultOptions());
        viewHolder.mName.setText(model.getGoodsName());
        // String.valueOf keeps setText from treating a numeric count as a resource id.
        viewHolder.mShare.setText(String.valueOf(model.getShareCount()));

        return convertView;
    }

    static class ViewHolder {
        ImageView mIcon;
        TextView mName;
        TextView mShare;
    }
}
