// Stand-in for the ShareSDK library's Platform (cn.sharesdk.framework): a share target, by name, and
// the parameters of one share.
package cn.sharesdk.framework;

public class Platform {
    public static final int ACTION_SHARE = 9;
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** What is shared; the fields are public so that tests can read the last share. */
    public static class ShareParams {
        public String title;
        public String text;
        public String imageUrl;
        public String url;
        public int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setExtInfo(String extInfo) {
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
