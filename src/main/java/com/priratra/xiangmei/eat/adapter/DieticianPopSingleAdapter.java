/*
 * Drives a single-choice popup menu of Menu entries, where type 0 is the sort menu and any other
 * type is the area menu. The chosen Menu for each type lives in a static field. A new adapter of
 * that type rebuilds its flags from that field by key in initArray, and setSelect updates both the
 * flags and the field. getView shows each Menu's key as the label and marks the flagged row with
 * the check icon and orange text.
 */
package com.priratra.xiangmei.eat.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.model.Menu;
import com.priratra.xiangmei.eat.tagview.Utils;

import java.util.List;

public class DieticianPopSingleAdapter extends BaseAdapter {
    private Context mContext;
    private List<Menu> mDatas;
    private LayoutInflater inflater;
    /**
     * 0 uses the sort state; every other value uses the area state.
     */
    private int type;

    /**
     * Shared by all instances and kept after an adapter is gone, so the last choice is restored
     * when the popup is rebuilt.
     */
    public static Menu menu_sort;
    public static Menu menu_area;

    /**
     * Position-to-flag map with keys 0..n-1 put in order, so valueAt(position) in getView reads
     * the flag for that position.
     */
    private SparseBooleanArray array;

    public DieticianPopSingleAdapter(List<Menu> mDatas, Context mContext,int type){
        this.mDatas = mDatas;
        this.mContext = mContext;
        inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.type = type;
        array = new SparseBooleanArray();
        initArray();
    }

    /**
     * Matches by key, not by object identity, so a freshly loaded list still shows the earlier
     * choice. For example, keys A, B, C with a stored B give false, true, false. With no stored
     * Menu, every flag is false.
     */
    private void initArray(){
        array.clear();
        int i = 0;
        for (Menu m: mDatas){
            if(type==0){
                array.put(i, menu_sort != null && m.key.equals(menu_sort.key));
            }else{
                array.put(i, menu_area!=null && m.key.equals(menu_area.key));
            }
            i++;
        }
    }
    /**
     * Marks the position, unmarks the others, and stores its Menu in the static field for this
     * type; select must be a valid index into the list.
     */
    public void setSelect(int select){
        for (int i = 0; i < getCount(); i++) array.put(i, i == select);
        if(type==0){
            menu_sort = mDatas.get(select);
        }else{
            menu_area = mDatas.get(select);
        }
        notifyDataSetChanged();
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_pop_dietician_single, null);
            ViewHolder holder = ViewHolder.create(convertView);
            convertView.setTag(holder);
        }

        final ViewHolder vh = (ViewHolder)convertView.getTag();

        // Reads mDatas directly rather than through getItem; a null list gives getCount zero, so
        // no row is requested then.
        Menu info = mDatas.get(position);
        vh.popTv.setText(info.key);
        vh.popTv.setTextColor(array.valueAt(position) ? mContext.getResources().getColor(R.color.title_bar_orange):mContext.getResources().getColor(R.color.tab_title_normal));
        vh.popIcon.setVisibility(array.valueAt(position) ? View.VISIBLE : View.GONE);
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

        /**
         * Same 35 dp row height as the region popup rows, applied because the row was inflated
         * without a parent.
         */
        public static ViewHolder create(View rootView) {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dpToPx(rootView.getContext(), 35));
            rootView.setLayoutParams(params);

            TextView popTv = (TextView) rootView.findViewById(R.id.pop_tv);
            ImageView popIcon = (ImageView) rootView.findViewById(R.id.pop_icon);
            return new ViewHolder(popTv, popIcon);
        }
    }
}
