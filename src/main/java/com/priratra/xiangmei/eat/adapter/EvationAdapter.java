/*
 * Fills each row of a list of evaluations with an avatar, a nickname, the comment text, a
 * formatted time, a row of coloured tags and a rating label with its icon and colour. The
 * constructor stores the list through setList, and getView reads it by position. When the list
 * hands back a recycled row, getView reuses that row's ViewHolder. Tag views are rebuilt on every
 * bind, while the other widgets are overwritten in place.
 */
package com.priratra.xiangmei.eat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.entity.Evaltion;
import com.priratra.xiangmei.eat.entity.detian.TagInfo;
import com.priratra.xiangmei.eat.util.DateTimeUtil;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.priratra.xiangmei.eat.view.TagDrawable;
import com.priratra.xiangmei.eat.view.TagGroup;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EvationAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Never null after construction, because setList swaps a null list for an empty one, so
     * getCount returns 0 instead of failing.
     */
    private List<Evaltion> evaltions;
    private Context context;

    public EvationAdapter(Context context, List<Evaltion> evaltions) {
        this.setList(evaltions);
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Private, so the list is set only once, from the constructor; the reference is stored as
     * given, so later outside changes to it show on the next refresh.
     */
    private void setList(List<Evaltion> list) {
        this.evaltions = list == null ? new ArrayList<Evaltion>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return evaltions.size();
    }

    @Override
    public Object getItem(int position) {
        return evaltions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id shifts when earlier items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views are looked up once; a recycled row already carries
        // the ViewHolder that was set as its tag here.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_expert_item, null);
            holder = ViewHolder.create(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Evaltion reservation = evaltions.get(position);
        // The avatar URL is handed to ImageLoader with the round display options, and the loader
        // fills the ImageView.
        ImageLoader.getInstance().displayImage(reservation.portrait, holder.imgHeader, DisplayImageOptionUtil.getInstance().getRoundOptons());
        holder.tvName.setText(reservation.nickname);
        holder.tvComment.setText(reservation.content);

        // A recycled row still holds the tag views of the item it showed before, so they are
        // cleared before this item's tags are added.
        holder.tagLayout.removeAllViews();
        // An add_time of 0 counts as "no time", and the time text is left empty.
        if (reservation.add_time!=0){
            holder.tvTime.setText(DateTimeUtil.dateTransform(DateTimeUtil.longToDate(reservation.add_time)));
        } else {
            holder.tvTime.setText("");
        }
        // A null or empty tag_list leaves the tag group empty after the clearing above.
        if (reservation.tag_list != null && reservation.tag_list.size() > 0) {
            for (TagInfo tag : reservation.tag_list) {
                // Each tag gets its own freshly inflated TextView, since a view can be added to
                // only one parent.
                TextView tvTag = (TextView) layoutInflater.inflate(R.layout.text_tag,
                        null);
                tvTag.setText(tag.tag_name);
                // tag_color is stored without the leading "#", so "ff6600" becomes "#ff6600".
                // A colour parseColor rejects (non-hex digits, another length, none) throws
                // IllegalArgumentException, which is caught here, and the tag is still added with
                // the layout's default styling.
                try {
                    tvTag.setTextColor(Color.parseColor("#" + tag.tag_color));
                    tvTag.setBackgroundDrawable(new TagDrawable(context,Color.parseColor("#" + tag.tag_color)));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                holder.tagLayout.addView(tvTag);
            }
        }

        // star_type is compared as a string: "1" and "2" pick the first two ratings, and any other
        // value, null or "3" included, falls to the last branch; for example, star_type "2" shows
        // 满意 with star_2 and the yellow title-bar colour.
        Drawable drawable;
        if ("1".equals(reservation.star_type)){
            holder.tvStar.setText("非常满意");
            drawable = context.getResources().getDrawable(R.drawable.star_1);
            holder.tvStar.setTextColor(context.getResources().getColor(R.color.title_bar_orange));
        }else if ("2".equals(reservation.star_type)){
            holder.tvStar.setText("满意");
            drawable = context.getResources().getDrawable(R.drawable.star_2);
            holder.tvStar.setTextColor(context.getResources().getColor(R.color.title_bar_yellow));
        }else{
            holder.tvStar.setText("不满意");
            drawable = context.getResources().getDrawable(R.drawable.star_3);
            holder.tvStar.setTextColor(context.getResources().getColor(R.color.gray9));
        }
        // Places the chosen icon left of the rating text at its intrinsic size; every branch above
        // assigns drawable, so the icon is replaced on each bind.
        holder.tvStar.setCompoundDrawablesWithIntrinsicBounds(drawable,null, null, null);
        return convertView;
    }

    /**
     * Holds the six views of one row so that recycled rows skip repeated findViewById lookups; the
     * fields are final and set only through create.
     */
    private static class ViewHolder {
        public final ImageView imgHeader;
        public final TextView tvName;
        public final TextView tvTime;
        public final TagGroup tagLayout;
        public final TextView tvComment;
        public final TextView tvStar;

        private ViewHolder(ImageView imgHeader, TextView tvName, TextView tvTime, TagGroup tagLayout, TextView tvComment, TextView tvStar) {
            this.imgHeader = imgHeader;
            this.tvName = tvName;
            this.tvTime = tvTime;
            this.tagLayout = tagLayout;
            this.tvComment = tvComment;
            this.tvStar = tvStar;
        }

        /**
         * Looks the views up by id in the inflated item_expert_item layout; the casts assume those
         * ids exist there with these widget types.
         */
        public static ViewHolder create(View view) {
            ImageView imgHeader = (ImageView) view.findViewById(R.id.img_header);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
            TagGroup tagLayout = (TagGroup) view.findViewById(R.id.tag_layout);
            TextView tvComment = (TextView) view.findViewById(R.id.tv_comment);
            TextView tvStar = (TextView) view.findViewById(R.id.tv_star);
            return new ViewHolder(imgHeader, tvName, tvTime, tagLayout, tvComment, tvStar);
        }
    }
}
