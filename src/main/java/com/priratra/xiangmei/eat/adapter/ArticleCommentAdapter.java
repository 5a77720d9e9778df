/*
 * Shows article comments as list rows with a portrait, nickname, styled comment text and formatted
 * time. When a comment has a reply nickname, the text line is built from two colored spans: the
 * reply nickname, then a space and the content. Otherwise only the content span is set. addItem
 * puts a new comment at the top, creating the list if there is none, and setDatas replaces the
 * list; both tell the list to redraw. Rows are recycled through a tagged ViewHolder.
 */
package com.priratra.xiangmei.eat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.model.Comment;
import com.priratra.xiangmei.eat.util.DateTimeUtil;
import com.priratra.xiangmei.eat.util.DateUtils;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

public class ArticleCommentAdapter extends BaseAdapter {

    private ArrayList<Comment> mDatas;
    private Context mContext;
    private LayoutInflater inflater;

    public ArticleCommentAdapter(ArrayList<Comment> data, Context context) {
        mDatas = data;
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setDatas(ArrayList<Comment> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Inserting at index 0 shows the newest comment first. The list is the same object given to
     * the constructor or setDatas, so that caller's list also gains the comment.
     */
    public void addItem(Comment comment) {
        // With no list yet, a new one holding only this comment is created, so addItem works
        // before any setDatas call.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
            mDatas.add(comment);
        } else
            mDatas.add(0, comment);


        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Comment getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_article_comment, null);
            viewHolder.mImgIcon = (ImageView) convertView.findViewById(R.id.img_item_icon);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.txt_item_name);
            viewHolder.mDescribe = (TextView) convertView.findViewById(R.id.txt_item_describe);
            viewHolder.mDate = (TextView) convertView.findViewById(R.id.txt_item_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Comment model = getItem(position);
        viewHolder.mName.setText(model.getNickname());

        if (!TextUtils.isEmpty(model.getReply_nickname())) {
            SpannableString nickname = new SpannableString(model.getReply_nickname());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.rgb(79, 192, 233));
            // Each span covers the whole string, from 0 to its length. EXCLUSIVE_EXCLUSIVE stops
            // the color from spreading to text inserted at either edge.
            nickname.setSpan(foregroundColorSpan, 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // setText followed by append builds the line in place: the name span goes in first and
            // the content span after it, and each keeps its own color.
            viewHolder.mDescribe.setText(nickname);
            // The leading space separates the name from the content, and it falls inside the
            // content span. For example, reply nickname "A" with content "ok" shows "A ok", with
            // "A" in the first color and " ok" in the second.
            SpannableString content = new SpannableString(" "+model.getContent_text());
            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.rgb(68, 68, 68));
            content.setSpan(foregroundColorSpan2, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            viewHolder.mDescribe.append(content);
        } else {
            // Both branches set the description, so a recycled row never keeps the reply prefix
            // from its previous comment.
            SpannableString content = new SpannableString(model.getContent_text());
            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.rgb(68, 68, 68));
            content.setSpan(foregroundColorSpan2, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.mDescribe.setText(content);
        }


        Date date = DateTimeUtil.longToDate(model.getAdd_time());
        String add_time = DateUtils.DateToString(DateUtils.yyyy_MM_dd_HH_mm, date, "");
        viewHolder.mDate.setText(add_time);
        ImageLoader.getInstance().displayImage(model.getPortrait(), viewHolder.mImgIcon, DisplayImageOptionUtil.getInstance().getRoundOptons());

        return convertView;
    }


    static class ViewHolder {
        ImageView mImgIcon;
        TextView mName;
        TextView mDescribe;
        TextView mDate;

    }
}
