// Stand-in for the ShareSDK one-key share (cn.sharesdk.onekeyshare), with no UI and no network: show()
// shares to the platform named by platformName, lets the app customize the parameters, keeps the
// result in lastPlatform/lastShared and reports completion to the app's listener.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    /** The platform the next show() shares to (tests may change it). */
    public static String platformName = "Wechat";
    public static Platform lastPlatform;
    public static Platform.ShareParams lastShared;

    private final Platform.ShareParams params = new Platform.ShareParams();
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    /** The stand-in shows no UI, so the look and the SSO/silent settings change nothing. */
    public void setSilent(boolean silent) {
    }

    public void setTheme(OnekeyShareTheme theme) {
    }

    public void setDialogMode() {
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.title = title;
    }

    public void setText(String text) {
        params.text = text;
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setImageUrl(String imageUrl) {
        params.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        params.url = url;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void show(Context context) {
        Platform platform = new Platform(platformName);
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }
        lastPlatform = platform;
        lastShared = params;
        if (callback != null) {
            callback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
        }
    }
}
