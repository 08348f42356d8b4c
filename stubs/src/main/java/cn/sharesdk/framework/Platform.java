/*
 * Stand-in for ShareSDK's Platform (a third-party sign-in / share target such as WeChat, QQ, Weibo).
 * No client app or server is reached: showUser completes at once with the platform user the device
 * is set up with (ShareSDK.setPlatformUser), or fails when none is; share keeps the parameters and
 * reports done.
 */
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    /** What one share request carries. */
    public static class ShareParams {
        private int shareType;
        private String text;
        private String title;
        private String titleUrl;
        private String url;
        private String imagePath;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public int getShareType() {
            return shareType;
        }

        public String getText() {
            return text;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public String getUrl() {
            return url;
        }

        public String getImagePath() {
            return imagePath;
        }
    }

    private final PlatformDb db = new PlatformDb();
    private boolean authorized;
    private PlatformActionListener listener;
    private final List<ShareParams> shared = new ArrayList<ShareParams>();

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    /**
     * This is only the flag that showUser sets and removeAccount clears; no token or expiry is
     * checked, unlike ShareSDK, whose check looks at the stored token.
     */
    public boolean isAuthValid() {
        return authorized;
    }

    public void removeAccount() {
        authorized = false;
        db.clear();
    }

    /** The platform's client counts as installed when the device has an account of it set up. */
    public boolean isClientValid() {
        return ShareSDK.deviceUser(getName()) != null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The empty body ignores the setting, while in ShareSDK true makes sign-in use the platform's
     * web page instead of its client app.
     */
    public void SSOSetting(boolean disableSSO) {
    }

    /** Signs in with the device's account of this platform and reports its user info. */
    public void showUser(String account) {
        PlatformDb user = ShareSDK.deviceUser(getName());
        if (user == null) {
            authorized = false;
            db.clear();
            if (listener != null) {
                listener.onError(this, ACTION_USER_INFOR,
                        new IllegalStateException("no " + getName() + " account on this device"));
            }
            return;
        }
        db.copyFrom(user);
        authorized = true;
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFOR, userInfo(db));
        }
    }

    /** The user info map handed to onComplete after showUser. */
    protected HashMap<String, Object> userInfo(PlatformDb user) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", user.getUserId());
        map.put("nickname", user.getUserName());
        map.put("gender", user.getUserGender());
        map.put("icon", user.getUserIcon());
        return map;
    }

    public void share(ShareParams params) {
        shared.add(params);
        ShareSDK.recordShare(getName(), params);
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    @Override
    public String toString() {
        return getName();
    }
}
