/*
 * Binds a list of Address records to the rows of an Android list. Each row shows the consignee and
 * phone on one line, the address text below, and a marker that is visible only for the default
 * address. A new row is inflated, and its three text views are cached in a ViewHolder tag, only
 * when the list passes no view to reuse; otherwise the cached holder is read back. setDatas swaps
 * the whole backing list and asks the list to redraw.
 */
package com.priratra.xiangmei.eat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.model.Address;

import java.util.List;

public class AddressAdapter extends BaseAdapter{

    private List<Address> mDatas;
    private Context mContext;
    private LayoutInflater inflater;

    public AddressAdapter(List<Address> data,Context context){
        mDatas = data;
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setDatas(List<Address> datas){
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list makes no getView calls while it is unset.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Address getItem(int position) {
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
            convertView = inflater.inflate(R.layout.list_item_my_address,null);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.txt_item_name);
            viewHolder.mAddress = (TextView) convertView.findViewById(R.id.txt_item_address);
            viewHolder.mDefault = (TextView) convertView.findViewById(R.id.txt_default);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        Address model = getItem(position);
        viewHolder.mName.setText(model.getConsignee() + "  " + model.getPhone());
        // Only an is_default of 1 shows the marker. INVISIBLE rather than GONE keeps the row's
        // height and spacing the same either way. The else branch is needed because a recycled row
        // may still show the marker from its previous address.
        if(model.getIs_default() == 1){
            viewHolder.mDefault.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mDefault.setVisibility(View.INVISIBLE);
        }
        viewHolder.mAddress.setText(model.getAddress());
        return convertView;
    }


    static class ViewHolder{
        TextView mName;
        TextView mAddress;
        TextView mDefault;
    }
}
