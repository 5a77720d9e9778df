// Stand-in for the cptr pull-to-refresh library's PtrHandler (com.chanven.lib.cptr): what the frame asks.
package com.chanven.lib.cptr;

import android.view.View;

public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
