// Stand-in for the cptr pull-to-refresh library's PtrClassicFrameLayout (com.chanven.lib.cptr); the
// plain text header lives in PtrFrameLayout.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
