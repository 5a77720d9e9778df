/*
 * Fills a picker list from BlankInfo entries. Each row is a single text view showing the entry's
 * name, with the drawable from drawableId on its left and 10 dp of padding between them.
 * ViewHolder.create builds a row's holder once, fixes the row at full width and 35 dp high, and
 * the holder is kept as the row's tag for reuse. The list is set only in the constructor, and this
 * adapter has no setter for it.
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
import com.priratra.xiangmei.eat.entity.expert.BlankInfo;
import com.priratra.xiangmei.eat.tagview.Utils;
import com.priratra.xiangmei.eat.util.UIUtil;

import java.util.List;

/**
 * The bank picker's list, one line per bank: its name with a left icon taken from drawableId.
 */
public class BlankInfoAdapter extends BaseAdapter {
    private List<BlankInfo> mDatas;
    private Context mContext;
    private LayoutInflater inflater;

    public BlankInfoAdapter(List<BlankInfo> data,Context context){
        mDatas = data;
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // With no list this returns the boxed position.
        return mDatas == null ? Integer.valueOf(position) : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder in its tag, so the one read after this block
        // serves both new and reused rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pop_dietician_single, null);
                ViewHolder holder = ViewHolder.create(convertView);
                convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        // This reads mDatas directly rather than through getItem. The list calls getView only for
        // positions below getCount, which is zero while the list is null.
        BlankInfo info = mDatas.get(position);
        holder.popTv.setText(info.name);
        holder.popTv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(info.drawableId), null, null, null);
        // dip2px converts 10 dp to pixels for the screen's density, so the gap stays the same
        // physical size on every screen.
        holder.popTv.setCompoundDrawablePadding(UIUtil.dip2px(mContext, 10.0F));
        return convertView;
    }
    private static class ViewHolder {
        public final TextView popTv;
        public final ImageView popIcon;

        private ViewHolder(TextView popTv, ImageView popIcon) {
            this.popTv = popTv;
            this.popIcon = popIcon;
        }

        public static ViewHolder create(View rootView) {
            // The row was inflated without a parent, so its XML root size has no layout params to
            // land in. These AbsListView params give the row its width and height.
            rootView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    Utils.dpToPx(rootView.getContext(), 35.0F)));
            TextView popTv = (TextView) rootView.findViewById(R.id.pop_tv);
            ImageView popIcon = (ImageView) rootView.findViewById(R.id.pop_icon);
            return new ViewHolder(popTv, popIcon);
        }
    }
}
