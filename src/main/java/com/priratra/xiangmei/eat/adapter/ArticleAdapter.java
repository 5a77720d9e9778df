/*
 * Supplies article cards as pages of a ViewPager. Each page is inflated on demand from the list
 * entry at its position and filled with the thumbnail, author portrait, author name, like count,
 * title and summary. It is added to the container and returned as its own key object. destroyItem
 * removes that same view, and isViewFromObject matches pages by identity because the view is the
 * key. A click on a page reports its position to the listener set with setOnItemClick, if one is
 * set; setmDatas swaps the list and notifies the pager.
 */
package com.priratra.xiangmei.eat.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.entity.main.ArticlesListEntity;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends PagerAdapter {

    private Context mContext;
    private List<ArticlesListEntity> mDatas;
    private LayoutInflater mLayoutInflater;

    public void setmDatas(ArrayList<ArticlesListEntity> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public ArticleAdapter(Context context, List<ArticlesListEntity> datas) {
        mContext = context;
        mDatas = datas;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Unlike the list adapters beside it, this has no null check: the list given to the
        // constructor or to setmDatas must not be null.
        return mDatas.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // After setmDatas no page shown is kept: each is built again from the new list.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // position is final so that the anonymous click listener created below can report it.
        final ArticlesListEntity model = mDatas.get(position);

        // Inflating with the container as parent but attachToRoot false applies the container's
        // layout params. The view is then attached only by the explicit addView further down.
        View itemView = mLayoutInflater.inflate(R.layout.viewpager_item_article, container, false);
        ImageView mImgItemBg = (ImageView) itemView.findViewById(R.id.img_article_bg);
        ImageLoader.getInstance().displayImage(model.ga_thumb_image, mImgItemBg, DisplayImageOptionUtil.getInstance().getSmallRoundOptons());
        ImageView mImgItemPortrait = (ImageView) itemView.findViewById(R.id.img_article_author);
        ImageLoader.getInstance().displayImage(model.r_portrait, mImgItemPortrait, DisplayImageOptionUtil.getInstance().getRoundOptons());
        TextView txtName = (TextView) itemView.findViewById(R.id.txt_author);
        TextView txtFavorite = (TextView) itemView.findViewById(R.id.txt_favorite);
        TextView txtArticleTitle = (TextView) itemView.findViewById(R.id.txt_article_title);
        TextView txtArticleDescribe = (TextView) itemView.findViewById(R.id.txt_article_describe);

        txtName.setText(model.r_nickname);
        // count_zan is a String already; appending "" only turns a missing count into "null".
        txtFavorite.setText(model.count_zan+"");
        txtArticleTitle.setText(model.ga_title);
        txtArticleDescribe.setText(model.ga_summary);
        // The page must be in the container before it is returned, because the pager expects
        // instantiateItem to have added it.
        container.addView(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the View that instantiateItem returned, so it can be cast and removed
        // directly.
        container.removeView((View) object);

    }

    public void setOnItemClick(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Null until setOnItemClick is called; until then, clicks on pages do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
