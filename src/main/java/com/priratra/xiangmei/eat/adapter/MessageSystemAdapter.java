/*
 * Lists system messages. getView passes each MessageSystem's ul_title, ul_content and add_time to
 * the static bindView, which ExpertMessageSystemAdapter also calls, so both message lists share
 * one row layout. bindView inflates or reuses the row through its ViewHolder tag and fills the
 * title, the content and the formatted date. removePosition drops one message from the held list.
 */
package com.priratra.xiangmei.eat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.model.MessageSystem;
import com.priratra.xiangmei.eat.util.DateTimeUtil;
import com.priratra.xiangmei.eat.util.DateUtils;

import java.util.ArrayList;

/**
 * @description：系统消息
 */
public class MessageSystemAdapter extends BaseAdapter {

    private ArrayList<MessageSystem> mDatas;
    private Context mContext;
    private LayoutInflater inflater;

    public MessageSystemAdapter(ArrayList<MessageSystem> datas, Context context) {
        mDatas = datas;
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setDatas(ArrayList<MessageSystem> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Removes from the held list itself, so the caller's list shrinks too; it needs a non-null
     * list and a position within its size.
     */
    public void removePosition(int position) {
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public MessageSystem getItem(int i) {
        return mDatas == null ? null : mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A null list gives getCount 0, so this call is only made with a real item.
        MessageSystem model = getItem(i);
        return bindView(mContext, inflater, convertView, model.getUl_title(), model.getUl_content(), model.getAdd_time());
    }

    /**
     * The message row, shared with ExpertMessageSystemAdapter: title, content and the time
     * (seconds) as yyyy-MM-dd HH:mm.
     */
    static View bindView(Context context, LayoutInflater inflater, View convertView, String title, String content, long time) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Every row made here carries this class's ViewHolder, so a row reused by either
            // adapter has the tag that the cast below expects.
            convertView = inflater.inflate(R.layout.list_item_message_system, null);
            viewHolder.mTitle = (TextView) convertView.findViewById(R.id.txt_item_name);
            viewHolder.mContent = (TextView) convertView.findViewById(R.id.txt_item_content);
            viewHolder.mDate = (TextView) convertView.findViewById(R.id.txt_item_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mTitle.setText(title);
        viewHolder.mContent.setText(content);
        // The formatted date is placed into the R.string.coupon_date format string before it is
        // shown.
        viewHolder.mDate.setText(String.format(context.getString(R.string.coupon_date),
                DateUtils.DateToString(DateUtils.yyyy_MM_dd_HH_mm, DateTimeUtil.longToDate(time), "")));
        return convertView;
    }

    static class ViewHolder {
        TextView mTitle;
        TextView mContent;
        TextView mDate;
    }
}
