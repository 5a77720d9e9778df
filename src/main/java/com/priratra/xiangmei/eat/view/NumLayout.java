/*
 * Horizontal row that shows an integer with one digit per cell. The constructors only store the
 * context, so nothing appears until init is called.
 */
package com.priratra.xiangmei.eat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.tagview.Utils;

public class NumLayout extends LinearLayout{
    private Context mContext;

    public NumLayout(Context context) {
        super(context);

        mContext = context;
    }

    public NumLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        mContext = context;
    }

    public NumLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        mContext = context;
    }

    /**
     * Clears earlier cells first, so repeated calls replace the row. For 305 it adds three 40×53
     * dp cells reading 3, 0 and 5, and a negative value gets its own cell for the minus sign.
     */
    public void init(int num){
        removeAllViews();
        setOrientation(HORIZONTAL);

        String nums = String.valueOf(num);

        LayoutInflater inflater = LayoutInflater.from(mContext);

        for (int i = 0; i < nums.length(); i++){
            char s = nums.charAt(i);

            TextView tv = (TextView) inflater.inflate(R.layout.item_num, null);
            tv.setLayoutParams(new LayoutParams(Utils.dpToPx(mContext, 40),
                    Utils.dpToPx(mContext, 53)));
            tv.setText(String.valueOf(s));

            addView(tv);
        }
    }
}
