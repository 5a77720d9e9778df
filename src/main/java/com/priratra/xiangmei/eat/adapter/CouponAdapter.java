/*
 * Shows coupons as rows with an expiry-date line, the amount, the coupon name and a
 * spending-threshold tip. Each bind picks one of four color themes at random. The same index
 * selects the date line's background from imageResId and the text color of the unit and amount
 * from colorRes, so the two arrays must keep the same length and order. Rows are recycled through
 * a tagged ViewHolder, and setDatas swaps the list and redraws it.
 */
package com.priratra.xiangmei.eat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.model.Coupon;
import com.priratra.xiangmei.eat.util.DateTimeUtil;
import com.priratra.xiangmei.eat.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class CouponAdapter extends BaseAdapter{

    /**
     * Index i here pairs with index i in colorRes, and nextInt(4) below relies on both arrays
     * holding four entries.
     */
    private int[] imageResId = new int[]{R.drawable.ic_yellow,R.drawable.ic_blue,R.drawable.ic_green,R.drawable.ic_purple};
    private int[] colorRes = new int[]{Color.parseColor("#ffbd32"),Color.parseColor("#4fc0e9"),Color.parseColor("#a0d648"),Color.parseColor("#ac92ec")};

    private ArrayList<Coupon> mDatas;
    private Context mContext;
    private LayoutInflater inflater;

    public CouponAdapter(ArrayList<Coupon> data,Context context){
        mDatas = data;
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setDatas(ArrayList<Coupon> datas){
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Coupon getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_coupon,null);
            viewHolder.mDate = (TextView) convertView.findViewById(R.id.txt_date);
            viewHolder.mUnit = (TextView) convertView.findViewById(R.id.txt_unit);
            viewHolder.mMoney = (TextView) convertView.findViewById(R.id.txt_coupon_money);
            viewHolder.mType = (TextView) convertView.findViewById(R.id.txt_coupon_type);
            viewHolder.mTip = (TextView) convertView.findViewById(R.id.txt_coupon_tip);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // A new Random is used on every bind, so the theme is not tied to the coupon and is chosen
        // again each time a row is rebound.
        int index = new Random().nextInt(4);


        Coupon model = getItem(position);
        // disable_time goes through longToDate and the yyyy_MM_dd_HH_mm pattern, and the result
        // then fills the coupon_date string resource.
        Date date = DateTimeUtil.longToDate(model.getDisable_time());
        String date_str = DateUtils.DateToString(DateUtils.yyyy_MM_dd_HH_mm, date, "");

        String valid_date = String.format(mContext.getString(R.string.coupon_date),date_str);
        viewHolder.mDate.setText(valid_date);
        viewHolder.mDate.setBackgroundResource(imageResId[index]);
        viewHolder.mUnit.setTextColor(colorRes[index]);

        // Appending "" turns the amount into text for setText.
        viewHolder.mMoney.setText(model.getCoupon_money()+"");
        viewHolder.mMoney.setTextColor(colorRes[index]);
        viewHolder.mType.setText(model.getCoupon_name());
        // A use_money of 0 shows the any-purchase text. Any other value fills the %s, so a
        // use_money of 50 shows the threshold text with 50 in place of %s.
        if(model.getUse_money()== 0){
            viewHolder.mTip.setText("购物即可用");
        }else{
            viewHolder.mTip.setText(String.format("购物满%s可用",model.getUse_money()));
        }
        return convertView;
    }


    static class ViewHolder{
        TextView mDate;
        TextView mUnit;
        TextView mMoney;
        TextView mType;
        TextView mTip;
    }
}
