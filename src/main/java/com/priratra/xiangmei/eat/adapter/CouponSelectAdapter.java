/*
 * Backs a list of coupons from which one can be picked: each row shows the coupon's expiry date,
 * amount, name and spend condition, coloured by a four-step cycle over the row position. A
 * SparseBooleanArray keyed by position holds the selection. getView binds each row's checkbox from
 * it, and a click on a row rewrites it so only that index is true, then notifies the
 * OnCheckListener and refreshes the list. getCheckData reads the same array to return the picked
 * coupon, or null when nothing is picked. The coupon list is kept by reference and must keep the
 * length it had when the flags were built.
 */
package com.priratra.xiangmei.eat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.model.Coupon;
import com.priratra.xiangmei.eat.util.DateTimeUtil;
import com.priratra.xiangmei.eat.util.DateUtils;

import java.util.Date;
import java.util.List;

public class CouponSelectAdapter extends BaseAdapter{
    private Context mContext;
    private List<Coupon> mDatas;
    private LayoutInflater inflater;
    // 存储优惠券选中的标识
    private SparseBooleanArray booleanArray = new SparseBooleanArray();

    /**
     * Row background drawables picked by position % 4, so rows 0 and 4 share the first one.
     */
    private int [] imageResId = {
            R.drawable.ic_yellow,
            R.drawable.ic_blue,
            R.drawable.ic_green,
            R.drawable.ic_purple,
    };
    /**
     * Matched by index to imageResId, so a row's date background and amount colour come from the
     * same slot.
     */
    private int [] colorRes = {
            Color.parseColor("#ffbd32"),
            Color.parseColor("#4fc0e9"),
            Color.parseColor("#a0d648"),
            Color.parseColor("#ac92ec"),
    };

    /**
     * Null until setOnCheckListener is called; clicks then only update the selection.
     */
    private OnCheckListener listener;

    public CouponSelectAdapter(List<Coupon> datas, Context context){
        mDatas = datas;
        mContext = context;
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 将每个优惠券的选择状态值都设置为false
        for (int i = 0; i < datas.size(); i++) {
            booleanArray.put(i, false);
        }
    }
    /**
     * 获取选中的优惠券
     */
    public Coupon getCheckData(){
        // Returns the first flagged position in key order. The click handler keeps at most one
        // flag true, so that is the only one; null means no coupon has been picked yet.
        Coupon checkCoupon = null;
        for (int i = 0; i < booleanArray.size(); i++) {
            if(booleanArray.valueAt(i)){
                checkCoupon = mDatas.get(i);
                break;
            }
        }
        return checkCoupon;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder=new ViewHolder();
            // Inflated with a null parent, so the root's layout attributes from the XML are not
            // applied.
            convertView=inflater.inflate(R.layout.item_coupon,null);
            viewHolder.mDate = (TextView)convertView.findViewById(R.id.txt_date);
            viewHolder.mUnit = (TextView)convertView.findViewById(R.id.txt_unit);
            viewHolder.mMoney = (TextView)convertView.findViewById(R.id.txt_coupon_money);
            viewHolder.mType = (TextView)convertView.findViewById(R.id.txt_coupon_type);
            viewHolder.mTip = (TextView)convertView.findViewById(R.id.txt_coupon_tip);
            viewHolder.mCheckBox = (CheckBox)convertView.findViewById(R.id.checkbox_coupon);
            // The holder uses the plain tag, while the click handler uses the tag keyed by
            // R.id.account, so the two do not overwrite each other.
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        Coupon model = getItem(position);
        // Expiry comes from disable_time, formatted with the yyyy_MM_dd_HH_mm pattern constant and
        // then placed into the coupon_date string resource.
        Date date = DateTimeUtil.longToDate(model.disable_time);
        String sDate = String.format(mContext.getString(R.string.coupon_date), DateUtils.DateToString(DateUtils.yyyy_MM_dd_HH_mm,date,""));
        viewHolder.mDate.setText(sDate);//有效期
        // Example: position 6 gives 6 % 4 = 2, the third drawable here and the third colour below.
        viewHolder.mDate.setBackgroundResource(imageResId[position%4]);//背景图片
        viewHolder.mUnit.setTextColor(colorRes[position%4]);//单位文字颜色
        viewHolder.mMoney.setText(""+model.coupon_money);//文字
        viewHolder.mMoney.setTextColor(colorRes[position%4]);//文字颜色
        viewHolder.mType.setText(model.coupon_name);//类型
        //选中状态
        viewHolder.mCheckBox.setChecked(booleanArray.valueAt(position));
        viewHolder.mCheckBox.setTag(position);

        //点击事件
        convertView.setTag(R.id.account,position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index= (int)v.getTag(R.id.account);
                // With three coupons and a click on row 1, the flags end as false, true, false.
                for (int i = 0; i < mDatas.size(); i++) {
                    booleanArray.put(i, i == index);
                    if(listener!=null)
                        listener.onCheck(mDatas.get(position));//获取选择的优惠券
                    notifyDataSetChanged();
                }
            }
        });
        //条件
        if(model.use_money == 0){
            // 0 means no minimum spend.
            viewHolder.mTip.setText("购物即可用");
        }else{
            // 100 shows 购物满100可用.
            viewHolder.mTip.setText(String.format("购物满%s可用",model.use_money));
        }
        return convertView;
    }

    /**
     * ViewHolder类
     *
     */
    static class ViewHolder {
        TextView mDate;
        TextView mUnit;
        TextView mMoney;//金额
        TextView mType;//类型
        TextView mTip;//条件
        CheckBox mCheckBox;
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnCheckListener(OnCheckListener listener) {
        this.listener = listener;
    }

    public static interface OnCheckListener{
        public void onCheck(Coupon coupon);
    }
}
