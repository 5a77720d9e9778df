/*
 * Lists a dietitian's letters. getView only picks each ExpertMessageSystem's dl_title, dl_content
 * and add_time and passes them to MessageSystemAdapter.bindView, which does the inflating, the
 * reuse and the date formatting. A null list counts as empty, and setDatas replaces the list and
 * redraws.
 */
package com.priratra.xiangmei.eat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.priratra.xiangmei.eat.model.ExpertMessageSystem;

import java.util.ArrayList;

/**
 * @description：营养师的信件, drawn with MessageSystemAdapter's row
 */
public class ExpertMessageSystemAdapter extends BaseAdapter {

    private ArrayList<ExpertMessageSystem> mDatas;
    /**
     * Kept only for bindView, which reads the date format string through it.
     */
    private Context mContext;
    private LayoutInflater inflater;

    public ExpertMessageSystemAdapter(ArrayList<ExpertMessageSystem> datas, Context context) {
        mDatas = datas;
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setDatas(ArrayList<ExpertMessageSystem> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ExpertMessageSystem getItem(int i) {
        return mDatas == null ? null : mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ExpertMessageSystem model = getItem(i);
        // Reused rows come from the same layout and ViewHolder that bindView creates, so the tag
        // cast inside bindView always fits.
        return MessageSystemAdapter.bindView(mContext, inflater, convertView, model.getDl_title(), model.getDl_content(), model.getAdd_time());
    }
}
