// Stand-in for the cptr pull-to-refresh library's PtrDefaultHandler (com.chanven.lib.cptr).
package com.chanven.lib.cptr;

import android.view.View;

public abstract class PtrDefaultHandler implements PtrHandler {

    /** A pull may start only when the content is scrolled to its top. */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }
}
