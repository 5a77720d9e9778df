/*
 * Shows a user's orders, one row per order. Each row has the add time, the first goods entry's
 * picture, name, spec, count and unit price, the order total, a status label and one action
 * button. The button's action follows the order's status: remind the seller, confirm receipt, or
 * delete the order. Each action sends a GET request with the user id set through setUserId and the
 * order id. On a success code the adapter updates its list in place at the row's index and
 * redraws. A status outside 1 to 3 shows the pending-shipment label with a button that does
 * nothing.
 */
package com.priratra.xiangmei.eat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.model.GoodsInfo;
import com.priratra.xiangmei.eat.model.Order;
import com.priratra.xiangmei.eat.util.DateTimeUtil;
import com.priratra.xiangmei.eat.util.DateUtils;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;
import com.priratra.xiangmei.eat.util.WebRequestHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class OrderAdapter extends BaseAdapter {

    private ArrayList<Order> mDatas;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Sent as user_id with every action; it stays 0 until setUserId is called.
     */
    private int mUserId;

    public OrderAdapter(ArrayList<Order> datas, Context context) {
        mDatas = datas;
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setDatas(ArrayList<Order> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setUserId(int userId) {
        mUserId = userId;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Order getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not order ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Same recycling pattern as the other lists: children are looked up once per inflated view
        // and cached in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_order, null);
            viewHolder.mRootLayout = (LinearLayout) convertView.findViewById(R.id.content_root);
            viewHolder.mDate = (TextView) convertView.findViewById(R.id.txt_item_date);
            viewHolder.mState = (TextView) convertView.findViewById(R.id.txt_item_state);
            viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.img_icon);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.txt_food);
            viewHolder.mSource = (TextView) convertView.findViewById(R.id.txt_source);
            viewHolder.mSpec = (TextView) convertView.findViewById(R.id.txt_spec);
            viewHolder.mPrice = (TextView) convertView.findViewById(R.id.txt_price);
            viewHolder.mNum = (TextView) convertView.findViewById(R.id.txt_num);
            viewHolder.mNumTip = (TextView) convertView.findViewById(R.id.txt_num_tip);
            viewHolder.mSumPrice = (TextView) convertView.findViewById(R.id.txt_sum_price);
            viewHolder.mBtnOption = (Button) convertView.findViewById(R.id.btn_order_option);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Order model = getItem(position);

        // Formatted like the other lists, as year-month-day hour:minute inside the coupon_date
        // template.
        Date time = DateTimeUtil.longToDate(model.getAdd_time());
        String date = String.format(mContext.getString(R.string.coupon_date),
                DateUtils.DateToString(DateUtils.yyyy_MM_dd_HH_mm, time, ""));
        viewHolder.mDate.setText(date);

        // Only the first goods entry of an order is shown, and only when the goods list is
        // non-empty.
        if (model.getGoods_list() != null && model.getGoods_list().size() > 0){
            GoodsInfo goodsOrder = model.getGoods_list().get(0);
            ImageLoader.getInstance().displayImage(goodsOrder.getThumb_image(), viewHolder.mIcon,
                    DisplayImageOptionUtil.getInstance().getDefaultOptions());
            viewHolder.mName.setText(goodsOrder.getGoodsName());
            viewHolder.mSpec.setText(String.format("%s：%s", goodsOrder.getSpe_name_1(),goodsOrder.getSpec_first()));
            viewHolder.mNum.setText(String.format("x%s", goodsOrder.getGoods_number()));
            viewHolder.mPrice.setText(String.valueOf(goodsOrder.getPrice()));

            // Worked example for a count of 2: the text is 共2件商品 合计：, nine characters long. The
            // spans on 0..2 make the first two characters red at 16sp. The spans on 0..1 then set
            // the first character to dark grey at 14sp, and 2..9 does the same for the rest. Only
            // the count at index 1 stays red and larger.
            Spannable sp = new SpannableString(String.format("共%s件商品 合计：", goodsOrder.getGoods_number()));
            sp.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new AbsoluteSizeSpan(16,true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.rgb(0x44,0x44,0x44)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sp.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.rgb(0x44,0x44,0x44)), 2, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new AbsoluteSizeSpan(14, true), 2, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.mNumTip.setText(sp);
        }
        // The total comes from the order, not from the goods entry, and is turned into text by
        // string concatenation.
        viewHolder.mSumPrice.setText("" + model.getGoods_amount());

        // These defaults remain for any status outside 1 to 3, since the switch has no default
        // branch.
        String stateText = "待发货";
        String optionText = "提醒发货";
        switch (model.getStatus()){
            case 1:
                stateText = "待发货";
                optionText = "提醒发货";
                break;
            case 2:
                stateText = "待收货";
                optionText = "确认收货";
                break;
            case 3:
                stateText = "交易成功";
                optionText = "删除订单";
                break;
        }

        viewHolder.mState.setText(stateText);
        viewHolder.mBtnOption.setText(optionText);
        // The model is captured, but its status is read again at click time, so after doReceive
        // sets status 3 the same button deletes the order.
        viewHolder.mBtnOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("test","button click");
                switch (model.getStatus()){
                    case 1:
                        doRemind(model, position);
                        break;
                    case 2:
                        doReceive(model, position);
                        break;
                    case 3:
                        doDelete(model, position);
                        break;
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        LinearLayout mRootLayout;
        TextView mDate;
        TextView mState;
        TextView mName;
        TextView mSource;
        TextView mSpec;
        TextView mPrice;
        TextView mNum;
        TextView mNumTip;
        TextView mSumPrice;
        ImageView mIcon;
        Button mBtnOption;
    }

    /**
     * Asks the server to remind the seller about this order; index is the row position captured
     * when the row was bound.
     */
    private void doRemind(final Order order, final int index){
        RequestParams params = new RequestParams();
        params.put("user_id", mUserId);
        params.put("order_id", order.getOrder_id());

        WebRequestHelper.get("http://api.example/app/user_center/order_remind", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i("OrderAdapter", response.toString());
                int code = response.optInt("code");
                if (code == RequestUrlUtil.OK){
                    // A reminder ships nothing: the order keeps its status until the seller ships it.
                    Order temp = mDatas.get(index);
                    // Removing and re-adding the same object at the same index leaves the list as
                    // it was; the redraw only refreshes the rows.
                    mDatas.remove(index);
                    mDatas.add(index, temp);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    LogUtil.i("OrderAdapter", errorResponse.toString());
                }
            }
        });

    }

    /**
     * Confirms receipt; on success the order becomes status 3, so its row shows the completed
     * label and the delete action.
     */
    private void doReceive(final Order order, final int index){
        RequestParams params = new RequestParams();
        params.put("user_id", mUserId);
        params.put("order_id", order.getOrder_id());

        WebRequestHelper.get("http://api.example/app/user_center/confirm_receive", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i("OrderAdapter", response.toString());
                int code = response.optInt("code");
                if (code == RequestUrlUtil.OK){
                    // The order is fetched by index from the current list, and that object's
                    // status is changed in place before the redraw.
                    Order temp = mDatas.get(index);
                    temp.setStatus(3);
                    mDatas.remove(index);
                    mDatas.add(index, temp);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    LogUtil.i("OrderAdapter", errorResponse.toString());
                }
            }
        });

    }

    /**
     * Deletes the order on the server and, on success, drops it from the list, which moves every
     * later row up one position.
     */
    private void doDelete(final Order order, final int index){
        RequestParams params = new RequestParams();
        params.put("user_id", mUserId);
        params.put("order_id", order.getOrder_id());

        WebRequestHelper.get("http://api.example/app/user_center/delete_order", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i("OrderAdapter", response.toString());
                int code = response.optInt("code");
                if (code == RequestUrlUtil.OK){
                    mDatas.remove(index);
                    notifyDataSetChanged();
                }
            }

            // Failures in any of the three actions are only logged, with no message to the user,
            // and the row keeps its state.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    LogUtil.i("OrderAdapter", errorResponse.toString());
                }
            }
        });

    }

}
