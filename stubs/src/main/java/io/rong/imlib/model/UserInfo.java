// Stand-in for the Rong IM library's UserInfo (io.rong.imlib.model): who a user id is. The stand-in's
// conversation view shows names only, so the portrait is not kept.
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
    private final String userId;
    private final String name;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
