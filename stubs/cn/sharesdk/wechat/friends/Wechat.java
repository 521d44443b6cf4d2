// Stand-in for ShareSDK's WeChat platform: there is no WeChat app here, so signing in succeeds only
// when the system properties sharesdk.wechat.token (and sharesdk.wechat.unionid) give an account.
package cn.sharesdk.wechat.friends;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected HashMap<String, Object> signIn(String account) {
        String token = System.getProperty("sharesdk.wechat.token");
        if (token == null || token.isEmpty()) {
            return null;
        }
        String unionid = System.getProperty("sharesdk.wechat.unionid");
        putDb("token", token);
        putDb("unionid", unionid);
        HashMap<String, Object> user = new HashMap<>();
        if (unionid != null) {
            user.put("unionid", unionid);
        }
        return user;
    }
}
