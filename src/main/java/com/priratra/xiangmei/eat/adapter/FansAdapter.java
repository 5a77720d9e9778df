/*
 * Shows the user's followers, one row each with nickname, round portrait and the follow date
 * formatted as yyyy-MM-dd. Rows are recycled with a ViewHolder kept in the view's tag. A null list
 * reads as empty, and setDatas replaces the list and redraws.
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
import com.priratra.xiangmei.eat.model.Fans;
import com.priratra.xiangmei.eat.util.DateTimeUtil;
import com.priratra.xiangmei.eat.util.DateUtils;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * @description：我的粉丝
 */
public class FansAdapter extends BaseAdapter {

    private ArrayList<Fans> mDatas;
    private LayoutInflater inflater;

    public FansAdapter(ArrayList<Fans> mDatas, Context mContext) {
        this.mDatas = mDatas;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Holds the given list itself, not a copy, so the caller's later changes to it show on the
     * next redraw.
     */
    public void setDatas(final ArrayList<Fans> models) {
        this.mDatas = models;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Fans getItem(int i) {
        return mDatas == null ? null : mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so ids are not stable across setDatas.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated once per new row; later calls reuse it through the tag below.
            convertView = inflater.inflate(R.layout.list_item_fans, null);
            viewHolder.mImgIcon = (ImageView) convertView.findViewById(R.id.img_item_icon);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.txt_item_name);
            viewHolder.mDescribe = (TextView) convertView.findViewById(R.id.txt_item_describe);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Fans model = getItem(i);
        viewHolder.mName.setText(model.getNickname());
        // add_time is when the user started following.
        viewHolder.mDescribe.setText("关注于 " + DateUtils.DateToString(DateUtils.yyyy_MM_dd,
                DateTimeUtil.longToDate(model.getAdd_time()), ""));
        // The portrait loads asynchronously with the round display options; a reused row gets the
        // new URL set on the same view.
        ImageLoader.getInstance().displayImage(model.getPortrait(),
                viewHolder.mImgIcon, DisplayImageOptionUtil.getInstance().getRoundOptons());
        return convertView;
    }

    static class ViewHolder {
        ImageView mImgIcon;
        TextView mName;
        TextView mDescribe;
    }
}
