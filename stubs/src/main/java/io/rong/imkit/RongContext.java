// Stand-in for the Rong IM kit's RongContext (io.rong.imkit): the kit's context, made by RongIM.init
// (null before).
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {
    static RongContext sInstance;

    RongContext(Context base) {
        super(base);
    }

    public static RongContext getInstance() {
        return sInstance;
    }
}
