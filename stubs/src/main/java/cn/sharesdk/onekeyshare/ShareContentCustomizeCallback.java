// Stand-in for the ShareSDK one-key-share customize callback (cn.sharesdk.onekeyshare): lets the app
// change the parameters for the chosen platform.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
