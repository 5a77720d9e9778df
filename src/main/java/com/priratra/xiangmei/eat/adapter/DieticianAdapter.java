/*
 * Lists dieticians from DetianList.DetianBean entries, one row each with a portrait loaded through
 * the shared Universal Image Loader instance with round display options, plus name, badge icon,
 * province and city, field text and three counts. Rows are recycled through a ViewHolder kept in
 * the view tag. setDatas swaps the whole list and redraws it. Item ids are the bean's d_id, so an
 * id follows the dietician rather than the row position.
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
import com.priratra.xiangmei.eat.entity.detian.DetianList;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DieticianAdapter extends BaseAdapter {
    private Context mContext;
    private List<DetianList.DetianBean> mDatas;
    private LayoutInflater inflater;

    public DieticianAdapter(List<DetianList.DetianBean> mDatas, Context mContext){
        this.mDatas = mDatas;
        this.mContext = mContext;
        inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Keeps the passed list by reference; a null list makes getCount report zero rows.
     */
    public void setDatas(List<DetianList.DetianBean> mDatas){
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // With a null list this returns the position as an Integer rather than a bean; getCount is
        // zero then, so getView asks for no rows.
        return mDatas == null ? position : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Reads d_id from the bean, so the list must be non-null and the position in range.
        return mDatas.get(position).d_id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView=inflater.inflate(R.layout.list_item_dietician,null);
            viewHolder.mIcon = (ImageView)convertView.findViewById(R.id.img_item_icon);
            viewHolder.mType = (ImageView)convertView.findViewById(R.id.img_item_type);
            viewHolder.mName = (TextView)convertView.findViewById(R.id.txt_item_name);
            viewHolder.mLocation = (TextView)convertView.findViewById(R.id.txt_item_location);
            viewHolder.mField = (TextView)convertView.findViewById(R.id.txt_item_field);
            viewHolder.mFan = (TextView)convertView.findViewById(R.id.txt_item_fan);
            viewHolder.mAnswer = (TextView)convertView.findViewById(R.id.txt_item_answer);
            viewHolder.mShare = (TextView)convertView.findViewById(R.id.txt_item_share);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        // The cast assumes getItem returned a bean, which holds whenever the list is non-null.
        DetianList.DetianBean model = (DetianList.DetianBean)getItem(position);
        ImageLoader.getInstance().displayImage(model.d_portrait,viewHolder.mIcon, DisplayImageOptionUtil.getInstance().getRoundOptons());
        viewHolder.mName.setText(model.d_name);
        // is_recommend equal to 1 selects ic_new; any other value, 0 included, selects
        // ic_recommend.
        if(model.is_recommend==1){
            viewHolder.mType.setImageResource(R.drawable.ic_new);
        }else{
            viewHolder.mType.setImageResource(R.drawable.ic_recommend);
        }
        // Province and city are joined by one space, e.g. names A and B show as "A B".
        viewHolder.mLocation.setText(model.province_name + " " + model.city_name);
        viewHolder.mField.setText(model.getAreas());
        // The empty-string prefix makes the argument text; passing the int directly would make
        // TextView treat it as a string resource id.
        viewHolder.mFan.setText(""+model.love_count);
        viewHolder.mAnswer.setText(""+model.ask_count);
        viewHolder.mShare.setText(""+model.share_count);
        return convertView;
    }
    /**
     * ViewHolder类
     *
     */
    static class ViewHolder {
        ImageView mIcon;
        ImageView mType;
        TextView mName;
        TextView mLocation;
        TextView mField;
        TextView mFan;
        TextView mAnswer;
        TextView mShare;
    }
}
