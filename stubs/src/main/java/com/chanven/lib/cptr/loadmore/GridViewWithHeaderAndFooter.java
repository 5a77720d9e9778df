// Stand-in for the cptr pull-to-refresh library's GridViewWithHeaderAndFooter
// (com.chanven.lib.cptr.loadmore): only GridView's own members are used, so it is a plain GridView.
package com.chanven.lib.cptr.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewWithHeaderAndFooter extends GridView {

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
