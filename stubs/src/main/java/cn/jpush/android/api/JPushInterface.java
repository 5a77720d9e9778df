// Stand-in for the JPush library's JPushInterface (cn.jpush.android.api), with no push service: it
// keeps whether push is stopped, and no notification is ever posted.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean sPushStopped;

    public static void init(Context context) {
    }

    public static void stopPush(Context context) {
        sPushStopped = true;
    }

    public static void resumePush(Context context) {
        sPushStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return sPushStopped;
    }

    /** Nothing to clear: the stand-in posts no notification. */
    public static void clearAllNotifications(Context context) {
    }
}
