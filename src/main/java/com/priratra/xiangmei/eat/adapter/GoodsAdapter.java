/*
 * Feeds a list of Goods to its host view as one text cell per item, showing the goods name. A null
 * list reads as empty, and setmDatas swaps the list and redraws.
 */
package com.priratra.xiangmei.eat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.model.Goods;

import java.util.List;

/**
 * @description：商品名称格子Adapter, one text chip per goods
 */
public class GoodsAdapter extends BaseAdapter {

    private List<Goods> mDatas;
    private LayoutInflater inflater;

    public GoodsAdapter(List<Goods> mDatas, Context mContext) {
        this.mDatas = mDatas;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setmDatas(List<Goods> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Goods getItem(int i) {
        return mDatas == null ? null : mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // There is no ViewHolder: each call looks up the single text view again, and new rows are
        // inflated only when none is given for reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_goods, null);
        }
        ((TextView) convertView.findViewById(R.id.txt_item_name)).setText(getItem(i).getGoodsName());
        return convertView;
    }
}
