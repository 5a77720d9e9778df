/*
 * Lists parameter entries as rows of a name and a value, with the unit written right after the
 * value. The rows reuse views through the same view-holder pattern as the other adapters, and the
 * list is fixed at construction.
 */
package com.priratra.xiangmei.eat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.model.ParameterInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class ParameterAdapter extends BaseAdapter {

    private ArrayList<ParameterInfo> mDatas;
    private Context mContext;
    private LayoutInflater inflater;
    private DisplayImageOptions options;

    public ParameterAdapter(ArrayList<ParameterInfo> datas, Context context) {
        mDatas = datas;
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        // A null list shows no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ParameterInfo getItem(int i) {
        return mDatas == null ? null : mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // The two text views are inflated and cached once per new row view; reused views take them
        // back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_parameter, null);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.txt_item_name);
            viewHolder.mValue = (TextView) convertView.findViewById(R.id.txt_item_value);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ParameterInfo model = getItem(i);
        // String.valueOf turns the name into text, whatever its type.
        viewHolder.mName.setText(String.valueOf(model.getPa_name()));
        // Value and unit are joined with no separator between them.
        viewHolder.mValue.setText(model.getPa_value() + model.getPa_unit());

        return convertView;
    }

    static class ViewHolder {
        TextView mName;
        TextView mValue;
    }

}
