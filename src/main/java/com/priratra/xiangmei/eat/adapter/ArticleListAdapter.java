/*
 * Lists articles as rows with a thumbnail, a round author portrait, the title, summary, author
 * nickname and a formatted like count. Each row is inflated once and its six views are cached in a
 * ViewHolder stored as the row's tag. On each bind the row is refilled from the ArticlesListEntity
 * at that position. setDatas replaces the whole list and tells the list to redraw; a null list
 * counts as empty.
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
import com.priratra.xiangmei.eat.entity.main.ArticlesListEntity;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ArticleListAdapter extends BaseAdapter {

    private List<ArticlesListEntity> mDatas;
    private Context mContext;
    private LayoutInflater inflater;

    public ArticleListAdapter(List<ArticlesListEntity> data,Context context){
        mDatas = data;
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setDatas(List<ArticlesListEntity> datas){
        mDatas = datas;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mDatas == null? 0 : mDatas.size();
    }

    @Override
    public ArticlesListEntity getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView ==null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_article,null);
            viewHolder.mImgBg = (ImageView) convertView.findViewById(R.id.img_item_bg);
            viewHolder.mImgIcon = (ImageView) convertView.findViewById(R.id.img_item_author);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.txt_item_name);
            viewHolder.mDescribe = (TextView) convertView.findViewById(R.id.txt_item_describe);
            viewHolder.mAuthor = (TextView) convertView.findViewById(R.id.txt_item_author);
            viewHolder.mFan = (TextView) convertView.findViewById(R.id.txt_item_fan);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ArticlesListEntity model = getItem(position);
        viewHolder.mName.setText(model.ga_title);
        viewHolder.mDescribe.setText(model.ga_summary);
        viewHolder.mAuthor.setText(model.r_nickname);
        // String.format places count_zan into the fan_format string resource. The resource
        // supplies the surrounding text and must hold a placeholder that accepts the value.
        viewHolder.mFan.setText(String.format(mContext.getResources().getString(R.string.fan_format), model.count_zan));

        // The thumbnail uses the default display options and the portrait uses the round ones.
        // Both go through the shared ImageLoader singleton, which loads each image into the view
        // it is given.
        ImageLoader.getInstance().displayImage(model.ga_thumb_image,viewHolder.mImgBg,DisplayImageOptionUtil.getInstance().getDefaultOptions());
        ImageLoader.getInstance().displayImage(model.r_portrait,viewHolder.mImgIcon,DisplayImageOptionUtil.getInstance().getRoundOptons());
        return convertView;
    }

    static class ViewHolder{
        ImageView mImgBg;
        ImageView mImgIcon;
        TextView mName;
        TextView mDescribe;
        TextView mAuthor;
        TextView mFan;
    }

}
