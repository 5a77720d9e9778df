/*
 * Lists wallet records, each with its date, a type label and a signed amount. Records with f_type
 * "1" are withdrawals, shown with a minus sign in the light green title color. All other records
 * are income, shown with a plus sign in orange. The records are passed in as a list at
 * construction, and each row reads their public fields.
 */
package com.priratra.xiangmei.eat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.entity.expert.WalletData;
import com.priratra.xiangmei.eat.util.DateTimeUtil;
import com.priratra.xiangmei.eat.util.DateUtils;

import java.util.Date;
import java.util.List;

public class WalletAdapter extends BaseAdapter {

    /**
     * Null is treated as an empty list.
     */
    private List<WalletData.WallteList> mDatas;
    private Context mContext;
    private LayoutInflater inflater;

    public WalletAdapter(List<WalletData.WallteList> datas, Context context) {
        mDatas = datas;
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public WalletData.WallteList getItem(int i) {
        return mDatas == null ? null : mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A new row view is inflated and its three text views cached in the tag; reused views get
        // them back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_wallet, null);
            viewHolder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final WalletData.WallteList model = getItem(i);
        // add_time must be a decimal number string; Long.parseLong throws NumberFormatException on
        // null or non-numeric text, and that exception ends the bind.
        Date time = DateTimeUtil.longToDate(Long.parseLong(model.add_time));
        String date = DateUtils.DateToString(DateUtils.yyyy_MM_dd_HH_mm, time, "");
        viewHolder.tvDate.setText(date);
        // f_type 1: 提现, otherwise: 收入
        if ("1".equals(model.f_type)) {
            viewHolder.tvType.setText("提现");
            viewHolder.tvNum.setText("-" + model.money);
            // The color is set in both branches because a recycled row would otherwise keep the
            // previous row's color.
            viewHolder.tvNum.setTextColor(mContext.getResources().getColor(R.color.title_bar_light_green));
        } else {
            viewHolder.tvType.setText("收入");
            viewHolder.tvNum.setText("+" + model.money);
            viewHolder.tvNum.setTextColor(mContext.getResources().getColor(R.color.title_bar_orange));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tvType;
        TextView tvDate;
        TextView tvNum;
    }

}
