/*
 * Stand-in for ShareSDK's Wechat platform (sign-in and share to WeChat friends); see
 * cn.sharesdk.framework.Platform. Its user info uses WeChat's own keys: openid, nickname,
 * sex ("1" male, "2" female) and headimgurl.
 */
package cn.sharesdk.wechat.friends;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public static class ShareParams extends Platform.ShareParams {
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected HashMap<String, Object> userInfo(PlatformDb user) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("openid", user.getUserId());
        map.put("nickname", user.getUserName());
        // Any gender other than "m", null included, gives "2", while WeChat's own user info also
        // uses "0" for unknown.
        map.put("sex", "m".equals(user.getUserGender()) ? "1" : "2");
        map.put("headimgurl", user.getUserIcon());
        return map;
    }
}
