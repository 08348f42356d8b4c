/*
 * Stand-in for ShareSDK's entry point (third-party sign-in and sharing). Keeps one Platform per name,
 * the platform accounts the device is set up with (a test sets them with setPlatformUser) and what
 * was shared.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static Context context;
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();
    private static final Map<String, PlatformDb> deviceUsers = new HashMap<String, PlatformDb>();
    private static final List<String> shares = new ArrayList<String>();

    public static void initSDK(Context ctx) {
        // The stub only keeps the context and reads no app key or platform settings, unlike
        // ShareSDK, which loads its configuration here.
        context = ctx;
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments();
            } else if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo();
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }

    /**
     * Sets up the account of a platform on this device (gender "m" or "f"); signing in with that
     * platform then completes with this user. A null userId removes the account.
     */
    public static synchronized void setPlatformUser(String platformName, String userId, String userName,
                                                    String gender, String icon) {
        if (userId == null) {
            deviceUsers.remove(platformName);
        } else {
            deviceUsers.put(platformName, new PlatformDb(userId, userName, gender, icon));
        }
    }

    static synchronized PlatformDb deviceUser(String platformName) {
        return deviceUsers.get(platformName);
    }

    static synchronized void recordShare(String target, Platform.ShareParams params) {
        shares.add(target + ": " + describe(params.getTitle(), params.getText(), params.getUrl(),
                params.getTitleUrl(), params.getImagePath()));
    }

    /** Records a share made through the one-key share menu. */
    public static synchronized void recordShare(String target, String title, String text, String url,
                                                String titleUrl, String image) {
        shares.add(target + ": " + describe(title, text, url, titleUrl, image));
    }

    /** What was shared, oldest first, one line each ("<platform>: title | text | url | titleUrl | image"). */
    public static synchronized List<String> getShares() {
        return new ArrayList<String>(shares);
    }

    private static String describe(String title, String text, String url, String titleUrl, String image) {
        return title + " | " + text + " | " + url + " | " + titleUrl + " | " + image;
    }
}
