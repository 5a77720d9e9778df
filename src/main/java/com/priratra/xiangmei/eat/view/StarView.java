/*
 * Row of five star images that shows a rating in half-star steps. Every constructor inflates
 * layout_star into this view and collects its five images in order.
 */
package com.priratra.xiangmei.eat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priratra.xiangmei.eat.R;

import java.util.ArrayList;
import java.util.List;

public class StarView extends LinearLayout{
    private Context mContext;
    private List<ImageView> mListImgs;

    public StarView(Context context) {
        super(context);

        mContext = context;

        init();
    }

    public StarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        mContext = context;

        init();
    }

    public StarView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        mContext = context;

        init();
    }

    private void init(){
        setOrientation(HORIZONTAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Attaches the layout to this view, so it must provide star_1 to star_5 or the list holds
        // nulls.
        LayoutInflater.from(mContext).inflate(R.layout.layout_star, this);

        mListImgs = new ArrayList<ImageView>();
        mListImgs.add((ImageView) findViewById(R.id.star_1));
        mListImgs.add((ImageView) findViewById(R.id.star_2));
        mListImgs.add((ImageView) findViewById(R.id.star_3));
        mListImgs.add((ImageView) findViewById(R.id.star_4));
        mListImgs.add((ImageView) findViewById(R.id.star_5));
    }

    /**
     * Each star takes 1 from num for a full star or 0.5 for a half star, and any remainder under
     * 0.5 leaves the rest empty. For 3.5 this gives three full, one half and one empty. For 2.7 it
     * gives two full and one half, since 0.7 covers a half. For 2.3 it gives two full and three
     * empty.
     */
    public void showStar(double num){

        for (int i = 0; i < mListImgs.size(); i++){
            ImageView img = mListImgs.get(i);
            if ((num - 0.5) >= 0){
                num -= 0.5;
                if ((num - 0.5) >= 0) {
                    num -= 0.5;
                    img.setImageResource(R.drawable.star_on);
                } else {
                    img.setImageResource(R.drawable.star_half);
                }
            } else {
                img.setImageResource(R.drawable.star_off);
            }
        }
    }
}
