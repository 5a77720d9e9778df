/*
 * Turns a list of EatCategory items into rows, each showing the category's icon and name. Recycled
 * rows keep a ViewHolder in their tag, so the views are looked up only once. A null list counts as
 * empty, and setDatas swaps in a whole new list and redraws.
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
import com.priratra.xiangmei.eat.model.EatCategory;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @description：吃什么的品类Adapter
 */
public class CategoryAdapter extends BaseAdapter {

    private List<EatCategory> mDatas;
    private LayoutInflater inflater;

    public CategoryAdapter(List<EatCategory> mDatas, Context mContext) {
        this.mDatas = mDatas;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setDatas(List<EatCategory> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public EatCategory getItem(int i) {
        return mDatas == null ? null : mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change when setDatas reorders or replaces the
        // list.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so the row's root layout params are not taken from the
            // list.
            convertView = inflater.inflate(R.layout.list_item_category, null);
            viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.img_item_icon);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.txt_item_name);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already holds its ViewHolder, which skips the findViewById lookups.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        EatCategory model = getItem(i);
        // ImageLoader loads the icon URL asynchronously onto the row's view with the default
        // options.
        ImageLoader.getInstance().displayImage(model.getCateIcon(),
                viewHolder.mIcon, DisplayImageOptionUtil.getInstance().getDefaultOptions());
        viewHolder.mName.setText(model.getCateName());
        return convertView;
    }

    static class ViewHolder {
        ImageView mIcon;
        TextView mName;
    }
}
