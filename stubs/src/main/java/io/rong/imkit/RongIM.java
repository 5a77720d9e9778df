// Stand-in for the Rong IM kit's RongIM (io.rong.imkit), with no network: it holds the user info the app
// gives and hands the work to the RongIMClient stand-in.
package io.rong.imkit;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM sInstance = new RongIM();
    private static UserInfoProvider sUserInfoProvider;
    private final Map<String, UserInfo> mUserInfoCache = new HashMap<String, UserInfo>();

    public static RongIM getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        RongContext.sInstance = new RongContext(context.getApplicationContext());
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    /** The stand-in asks the provider each time, so isCacheUserInfo changes nothing. */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sUserInfoProvider = provider;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        mUserInfoCache.put(userInfo.getUserId(), userInfo);
    }

    /** The stand-in's conversation view has no extension panel: nothing to reset. */
    public void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    /** Stand-in only: the name shown for a user id (cached info, then the provider's, else the id). */
    public String getUserName(String userId) {
        UserInfo info = mUserInfoCache.get(userId);
        if (info == null && sUserInfoProvider != null) {
            info = sUserInfoProvider.getUserInfo(userId);
        }
        return info != null ? info.getName() : userId;
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }
}
