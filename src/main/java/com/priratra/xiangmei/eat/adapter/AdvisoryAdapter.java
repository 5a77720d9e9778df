/*
 * Renders consultation records as list rows, each with a round portrait, a title line, a colored
 * status, the description or a placeholder, and the formatted add time. Which party's portrait and
 * name appear depends on the logged-in user's type, read from the LoginUser singleton on every
 * bind. Type 1 shows the d_ fields, and any other type shows the record's own portrait and
 * nickname. Rows are recycled through a tagged ViewHolder, and setDatas replaces the list and
 * triggers a redraw.
 */
package com.priratra.xiangmei.eat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.model.Advisory;
import com.priratra.xiangmei.eat.util.DateTimeUtil;
import com.priratra.xiangmei.eat.util.DateUtils;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.LoginUser;
import com.priratra.xiangmei.eat.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

public class AdvisoryAdapter extends BaseAdapter{

    private ArrayList<Advisory> mDatas;
    private Context mContext;
    private LayoutInflater inflater;

    public AdvisoryAdapter(ArrayList<Advisory> data,Context context){
        mDatas = data;
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setDatas(ArrayList<Advisory> datas){
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Advisory getItem(int position) {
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
            convertView = inflater.inflate(R.layout.list_item_advisory,null);
            viewHolder.mDate = (TextView) convertView.findViewById(R.id.txt_item_date);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.txt_item_name);
            viewHolder.mStatus = (TextView) convertView.findViewById(R.id.txt_item_status);
            viewHolder.mDescribe = (TextView) convertView.findViewById(R.id.txt_item_describe);
            viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.img_item_icon);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        Advisory model = getItem(position);

        // The type is read for each row, so a change of user type takes effect on the next bind
        // without rebuilding the adapter. The two branches also append different suffix text to
        // the name.
        if(LoginUser.getInstance().getType() == 1){
            ImageLoader.getInstance().displayImage(model.getD_portrait(), viewHolder.mIcon, DisplayImageOptionUtil.getInstance().getRoundOptons());
            viewHolder.mName.setText(model.getD_name()+"的线上咨询服务");
        }else {
            ImageLoader.getInstance().displayImage(model.getPortrait(), viewHolder.mIcon, DisplayImageOptionUtil.getInstance().getRoundOptons());
            viewHolder.mName.setText(model.getNickname()+"的线上咨询");
        }

        LogUtil.i("info","type is "+model.getDr_type());
        // dr_type 0 maps to in progress and 2 to reviewed, both in gray6, while 1 maps to awaiting
        // review in red1. Any other value matches no case, so a recycled row keeps the status text
        // and color from its previous record.
        switch (model.getDr_type())
        {
            case 0:
                viewHolder.mStatus.setText("进行中");
                viewHolder.mStatus.setTextColor(mContext.getResources().getColor(R.color.gray6));
                break;
            case 1:
                viewHolder.mStatus.setText("待评价");
                viewHolder.mStatus.setTextColor(mContext.getResources().getColor(R.color.red1));
                break;
            case 2:
                viewHolder.mStatus.setText("已评价");
                viewHolder.mStatus.setTextColor(mContext.getResources().getColor(R.color.gray6));
                break;
        }

        // An empty description shows a fixed placeholder text instead of leaving the line blank.
        viewHolder.mDescribe.setText(StringUtil.isEmptry(model.getRf_description())?"未填写咨询信息":model.getRf_description());

        // add_time is first converted to a Date and then formatted with DateUtils'
        // yyyy_MM_dd_HH_mm pattern before it is shown.
        Date date = DateTimeUtil.longToDate(model.getAdd_time());
        String add_time = DateUtils.DateToString(DateUtils.yyyy_MM_dd_HH_mm, date, "");
        viewHolder.mDate.setText(add_time);
        return convertView;
    }


    static class ViewHolder{
        ImageView mIcon;
        TextView mName;
        TextView mStatus;
        TextView mDescribe;
        TextView mDate;

    }
}
