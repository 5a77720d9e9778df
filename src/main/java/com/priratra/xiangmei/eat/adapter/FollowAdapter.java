/*
 * Lists the dietitians the user follows, each row showing a portrait, a name, a purchase-status
 * line and the dietitian's areas joined into one string. Data comes in through the constructor or
 * through setDatas, which also refreshes the list. A null list counts as empty. Each row caches
 * its four views in a ViewHolder set as the view's tag.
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
import com.priratra.xiangmei.eat.model.DietitianInfo;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * @description：我关注的营养师
 */
public class FollowAdapter extends BaseAdapter {

    private ArrayList<DietitianInfo> mDatas;
    private Context mContext;
    private LayoutInflater inflater;

    public FollowAdapter(ArrayList<DietitianInfo> mDatas, Context mContext) {
        this.mDatas = mDatas;
        this.mContext = mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list reference and asks the list to redraw from the new data.
     */
    public void setDatas(final ArrayList<DietitianInfo> models) {
        this.mDatas = models;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields 0 rows, so getView is not asked for any position.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public DietitianInfo getItem(int i) {
        return mDatas == null ? null : mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Views are resolved once when a row is inflated; a recycled row supplies them from its
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_follow, null);
            viewHolder.mImgIcon = (ImageView) convertView.findViewById(R.id.img_item_icon);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.txt_item_name);
            viewHolder.mDescribe = (TextView) convertView.findViewById(R.id.txt_item_describe);
            viewHolder.mField = (TextView) convertView.findViewById(R.id.txt_item_field);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The model must be non-null here, since its getters are called directly below.
        DietitianInfo model = getItem(i);

        viewHolder.mName.setText(model.getD_name());

        // Only is_buy equal to 1 selects the first text; any other value, 0 included, selects the
        // second.
        if (model.getIs_buy() == 1) {
            viewHolder.mDescribe.setText("未购买过");
        } else {
            viewHolder.mDescribe.setText("购买过");
        }
        // Joins the areas with a space after each one, so areas "A" and "B" become "A B ".
        // getArea_list must not be null here.
        StringBuilder areas = new StringBuilder();
        for (int j = 0, size = model.getArea_list().size(); j < size; j++) {
            areas.append(model.getArea_list().get(j)).append(" ");
        }
        viewHolder.mField.setText(areas.toString());

        // The portrait loads with the round display options.
        ImageLoader.getInstance().displayImage(model.getD_portrait(),
                viewHolder.mImgIcon, DisplayImageOptionUtil.getInstance().getRoundOptons());
        return convertView;
    }

    /**
     * Holds the row's icon and its three text views.
     */
    static class ViewHolder {
        ImageView mImgIcon;
        TextView mName;
        TextView mDescribe;
        TextView mField;
    }
}
