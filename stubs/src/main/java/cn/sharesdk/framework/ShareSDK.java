// Stand-in for the ShareSDK library's ShareSDK (cn.sharesdk.framework): the stand-in shares nothing over
// the network, so there is nothing to start or stop.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }
}
