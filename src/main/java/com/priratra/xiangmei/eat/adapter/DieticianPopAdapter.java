/*
 * Generic adapter for a region picker that shows province, city or area entries, each cast to
 * BaseInfo when bound. setSelect records the chosen region id for one level. getView compares each
 * row's region_id with those ids: a matching area gets the check icon and orange text, while a
 * matching city or province gets a background_color row and the others a white one. The area id is
 * static and so shared by every instance, while the province and city ids belong to one adapter.
 * Rows are recycled through a ViewHolder that also fixes each row's height at 35 dp.
 */
package com.priratra.xiangmei.eat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.entity.region.Area;
import com.priratra.xiangmei.eat.entity.region.BaseInfo;
import com.priratra.xiangmei.eat.entity.region.City;
import com.priratra.xiangmei.eat.entity.region.Province;
import com.priratra.xiangmei.eat.tagview.Utils;

import java.util.List;

/**
 * T is unconstrained, but getView casts every element to BaseInfo, so the list must hold BaseInfo
 * subclasses.
 */
public class DieticianPopAdapter<T> extends BaseAdapter {
    private Context mContext;
    private List<T> mDatas;
    private LayoutInflater inflater;
    private int mType;

    /**
     * Starts as "-1", so no area row is marked unless its region_id is "-1"; being static, the
     * value stays after this adapter is gone.
     */
    public static String cuurent_id = "-1";
    /**
     * Per-instance province and city selections, with the same "-1" start.
     */
    public String cuurent_province = "-1";
    public String cuurent_city = "-1";

    public DieticianPopAdapter(List<T> mDatas, Context mContext){
        this.mDatas = mDatas;
        this.mContext = mContext;
        inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas == null ? position : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only one of the three ids changes per call, chosen by the info's runtime type; an info of
     * none of these types changes nothing but still triggers a redraw.
     */
    public void setSelect(BaseInfo info){
        if(info instanceof Area){
            cuurent_id = info.region_id;
        }else if(info instanceof City){
            cuurent_city = info.region_id;
        }else if(info instanceof Province){
            cuurent_province = info.region_id;
        }
        notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_pop_dietician_single, null);
            ViewHolder holder = ViewHolder.create(convertView);
            convertView.setTag(holder);
        }

        final ViewHolder vh = (ViewHolder)convertView.getTag();

        // Throws ClassCastException if the list holds anything other than BaseInfo.
        BaseInfo info = ((BaseInfo)mDatas.get(position));
        vh.popTv.setText(info.region_name);
        if(info instanceof Area){
            // Area rows show the selection through the icon and text colour; city and province
            // rows below show it through the row background instead.
            vh.popIcon.setVisibility(String.valueOf(cuurent_id).equals(info.region_id) ? View.VISIBLE : View.GONE);
            vh.popTv.setTextColor(String.valueOf(cuurent_id).equals(info.region_id) ? mContext.getResources().getColor(R.color.title_bar_orange):mContext.getResources().getColor(R.color.tab_title_normal));
        }else if(info instanceof City){
            convertView.setBackgroundColor(String.valueOf(cuurent_city).equals(info.region_id) ? mContext.getResources().getColor(R.color.background_color):mContext.getResources().getColor(R.color.white));
        }else if(info instanceof Province){
            convertView.setBackgroundColor(String.valueOf(cuurent_province).equals(info.region_id) ? mContext.getResources().getColor(R.color.background_color):mContext.getResources().getColor(R.color.white));
        }
        return convertView;
    }
    /**
     * ViewHolder类
     *
     */
    private static class ViewHolder {
        public final TextView popTv;
        public final ImageView popIcon;
        private ViewHolder(TextView popTv, ImageView popIcon) {
            this.popTv = popTv;
            this.popIcon = popIcon;
        }

        public static ViewHolder create(View rootView) {
            // The row was inflated without a parent, so it is given list layout params here with a
            // height of 35 dp converted to pixels.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dpToPx(rootView.getContext(), 35));
            rootView.setLayoutParams(params);

            TextView popTv = (TextView) rootView.findViewById(R.id.pop_tv);
            ImageView popIcon = (ImageView) rootView.findViewById(R.id.pop_icon);
            return new ViewHolder(popTv, popIcon);
        }
    }
}
