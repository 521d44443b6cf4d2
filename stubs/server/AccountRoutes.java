// Part of the stand-in for the app's backend API (see ApiServer): sign-in, SMS codes, accounts and
// the own profile (LoginService and MineService).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import static server.Views.map;

class AccountRoutes {

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern WECHAT = Pattern.compile("[a-zA-Z][-_a-zA-Z0-9]{5,19}");

    /** SMS code purposes, as the client sends them in "type". */
    static final int SMS_REGISTER = 0;
    static final int SMS_BIND = 1;
    static final int SMS_SET_PASSWORD = 2;
    static final int SMS_RESET_PASSWORD = 3;
    static final int SMS_LOGIN = 4;

    private final Store store;
    private final Views views;

    AccountRoutes(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    void register(ApiServer s) {
        // LoginService
        s.route("GET", "tortenex-authz/authz/login/token", r -> views.login(r.user()));
        s.route("POST", "tortenex-authz/authz/login/hotkey", this::oneKeyLogin);
        s.route("POST", "tortenex-social/social/app/active", this::firstActive);
        s.route("POST", "tortenex-authz/authz/login/mobile", this::codeLogin);
        s.route("POST", "tortenex-authz/authz/login/jwt", this::passwordLogin);
        s.route("POST", "tortenex-authz/authz/login/unionid", this::wechatLogin);
        s.route("POST", "tortenex-inform/inform/sms/send", this::sendSms);
        s.route("POST", "tortenex-social/social/account/resetPwd", this::resetPassword);
        s.route("POST", "tortenex-social/social/account/register", this::registerAccount);
        s.route("POST", "tortenex-social/social/account/bind", this::bind);
        // MineService
        s.route("POST", "tortenex-social/social/dict/tags", this::impressionTags);
        s.route("GET", "tortenex-social/social/dict/fates", r -> keys(store.fates));
        s.route("POST", "tortenex-communal/oss/aliyun/sts/v2", this::sts);
        s.route("POST", "tortenex-social/social/account/register/female", r -> completeProfile(r, "2"));
        s.route("POST", "tortenex-social/social/account/register/male", r -> completeProfile(r, "1"));
        s.route("GET", "tortenex-social/social/profile/self", r -> views.userInfo(r.user()));
        s.route("POST", "tortenex-social/social/profile/renew", this::renewProfile);
        s.route("GET", "tortenex-social/social/profile/photo", r -> map("photos", new ArrayList<>(r.user().photos)));
        s.route("POST", "tortenex-social/social/profile/renew/photo", this::renewPhotos);
        s.route("POST", "tortenex-social/social/account/renewPwd", this::setPassword);
        s.route("GET", "tortenex-social/social/profile/bingInvite", this::bindInvite);
        s.route("GET", "tortenex-social/social/profile/verificationWxNumber", this::checkWechat);
        s.route("POST", "tortenex-social/social/blacklist/list", this::blacklist);
        s.route("POST", "tortenex-social/social/blacklist/remove", this::unblock);
        s.route("POST", "tortenex-social/social/video/authc", this::videoAuthc);
        s.route("GET", "tortenex-social/social/dict/hobbys", r -> hobbys());
        s.route("GET", "tortenex-social/social/dict/tags/v2", r -> myTagOptions());
    }

    // ---- sign-in ----

    /** One-key login: the carrier turns a one-time token into the device's phone number. */
    private Object oneKeyLogin(Req r) {
        r.str("appId");
        String token = r.str("token");
        if (store.carrierPhone == null || !store.usedOneKeyTokens.add(token)) {
            throw new ApiError(ApiError.ONE_KEY_FAILED, "一键登录失败，请使用验证码登录");
        }
        return views.login(signIn(accountFor(store.carrierPhone)));
    }

    private Object firstActive(Req r) {
        String device = r.device();
        store.activations.merge(device.isEmpty() ? "unknown" : device, 1, Integer::sum);
        return "";
    }

    /** SMS-code login; a phone without an account gets one, to be completed next. */
    private Object codeLogin(Req r) {
        String phone = phone(r);
        store.checkSms(phone, r.str("vcode"), SMS_LOGIN);
        return views.login(signIn(accountFor(phone)));
    }

    private Object passwordLogin(Req r) {
        Store.User u = store.byPhone(r.str("username"));
        if (u == null) throw new ApiError(ApiError.UNREGISTERED, "该手机号未注册");
        if (u.passwordHash == null || !u.passwordHash.equals(store.hash(r.str("password")))) {
            throw new ApiError(ApiError.WRONG_PASSWORD, "密码错误");
        }
        return views.login(signIn(u));
    }

    /** WeChat sign-in: a bound unionid signs its account in; an unknown one asks for binding. */
    private Object wechatLogin(Req r) {
        r.str("platform");
        r.str("token");
        String unionid = r.str("unionid");
        Store.User u = byUnionid(unionid);
        if (u == null) {
            return map("uid", "", "isInitial", false, "isBound", false, "unionid", unionid, "token", "");
        }
        Map<String, Object> m = views.login(signIn(u));
        m.put("isBound", true);
        m.put("unionid", unionid);
        return m;
    }

    private Object sendSms(Req r) {
        String phone = phone(r);
        int type = (int) r.num("type", -1);
        if (type < SMS_REGISTER || type > SMS_LOGIN) throw new ApiError(ApiError.BAD_REQUEST, "验证码类型错误");
        Store.User u = store.byPhone(phone);
        if (type == SMS_REGISTER && u != null) throw new ApiError(ApiError.PHONE_REGISTERED, "该手机号已注册");
        if ((type == SMS_RESET_PASSWORD || type == SMS_SET_PASSWORD) && u == null) {
            throw new ApiError(ApiError.UNREGISTERED, "该手机号未注册");
        }
        store.sendSms(phone, type);
        return "";
    }

    private Object resetPassword(Req r) {
        String phone = phone(r);
        Store.User u = store.byPhone(phone);
        if (u == null) throw new ApiError(ApiError.UNREGISTERED, "该手机号未注册");
        String password = password(r);
        store.checkSms(phone, r.str("vcode"), SMS_RESET_PASSWORD);
        u.passwordHash = store.hash(password);
        return "";
    }

    private Object registerAccount(Req r) {
        String phone = phone(r);
        if (store.byPhone(phone) != null) throw new ApiError(ApiError.PHONE_REGISTERED, "该手机号已注册");
        String password = password(r);
        String code = r.strOr("invitationCode", "").trim();
        Store.User inviter = code.isEmpty() ? null : store.byInviteCode(code);
        if (!code.isEmpty() && inviter == null) throw new ApiError(ApiError.BAD_INVITE_CODE, "邀请码不存在");
        store.checkSms(phone, r.str("vcode"), SMS_REGISTER);
        Store.User u = store.newUser(phone, System.currentTimeMillis());
        u.passwordHash = store.hash(password);
        if (inviter != null) u.inviterId = inviter.id;
        signIn(u);
        return map("uid", u.uid(), "isInitial", u.initial, "token", u.token);
    }

    /** Binds a phone (verified by SMS) to a WeChat unionid; the phone's account is made if new. */
    private Object bind(Req r) {
        String phone = phone(r);
        r.str("platform");
        String unionid = r.str("unionid");
        store.checkSms(phone, r.str("vcode"), SMS_BIND);
        Store.User owner = byUnionid(unionid);
        Store.User u = accountFor(phone);
        if (owner != null && owner != u) throw new ApiError(ApiError.NOT_ALLOWED, "该微信已绑定其他手机号");
        if (u.unionid != null && !u.unionid.equals(unionid)) {
            throw new ApiError(ApiError.NOT_ALLOWED, "该手机号已绑定其他微信");
        }
        u.unionid = unionid;
        return views.login(signIn(u));
    }

    // ---- dictionaries ----

    private Object impressionTags(Req r) {
        List<String> tags = store.impressionTags.get(String.valueOf(r.num("gender", 0)));
        if (tags == null) throw new ApiError(ApiError.BAD_REQUEST, "性别错误");
        return keys(tags);
    }

    private static List<Map<String, Object>> keys(List<String> keys) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String k : keys) out.add(map("key", k, "isSelect", false));
        return out;
    }

    private Object hobbys() {
        List<Store.HobbyGroup> groups = new ArrayList<>(store.hobbys);
        groups.sort((a, b) -> Integer.compare(a.order, b.order));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.HobbyGroup g : groups) {
            List<Map<String, Object>> options = new ArrayList<>();
            for (Store.Label l : g.options) options.add(Views.label(l, 0));
            out.add(map("groupCode", g.groupCode, "group", g.group, "order", g.order, "options", options));
        }
        return out;
    }

    private Object myTagOptions() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Label l : store.myTags) out.add(Views.label(l, 0));
        return out;
    }

    // ---- profile ----

    /** Upload credentials for the OSS stand-in in ApiServer, which checks no signatures. */
    private Object sts(Req r) {
        r.userOrPending(null);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        String expiration = iso.format(System.currentTimeMillis() + 3_600_000L);
        return map("accessKeyId", "STS.standin" + store.randomToken(8), "accessKeySecret", store.randomToken(16),
                "securityToken", store.randomToken(32), "expiration", expiration);
    }

    /** register/male and register/female: the profile that completes a new account. */
    private Object completeProfile(Req r, String gender) {
        Store.User u = r.userOrPending(r.strOr("uid", null));
        if (u.initial) throw new ApiError(ApiError.NOT_ALLOWED, "资料已完善");
        if (!gender.equals(r.str("gender"))) throw new ApiError(ApiError.BAD_REQUEST, "性别错误");
        String nickname = r.str("nickname");
        String avatar = r.str("avatar");
        long birthday = r.num("birthday", 0);
        if (birthday == 0) throw new ApiError(ApiError.BAD_REQUEST, "缺少参数 birthday");
        String height = r.str("height");
        String city = r.str("city");
        List<String> tags = r.strings("1".equals(gender) ? "expecteds" : "impressions");
        if (tags == null || tags.isEmpty()) throw new ApiError(ApiError.BAD_REQUEST, "请至少选择1个标签");
        u.gender = gender;
        u.nickname = nickname;
        u.avatar = avatar;
        u.birthday = birthday;
        u.height = height;
        u.weight = r.strOr("weight", "");
        u.province = r.strOr("province", "");
        u.city = city;
        u.area = r.strOr("area", "");
        u.tags.clear();
        u.tags.addAll(tags);
        if ("1".equals(gender)) {
            u.annualIncome = r.strOr("annualIncome", "");
        } else {
            List<String> photos = r.strings("photos");
            u.photos.clear();
            if (photos != null) u.photos.addAll(photos);
        }
        u.initial = true;
        Store.imProfile(u);
        if (u.token == null) signIn(u);
        return map("uid", u.uid(), "token", u.token, "profile", views.profile(u));
    }

    /** profile/renew: every field the body carries replaces the stored one. */
    private Object renewProfile(Req r) {
        Store.User u = r.user();
        if (r.has("nickname")) u.nickname = r.str("nickname");
        if (r.has("avatar")) u.avatar = r.str("avatar");
        if (r.has("birthday")) u.birthday = r.num("birthday", u.birthday);
        if (r.has("height")) u.height = r.strOr("height", "");
        if (r.has("weight")) u.weight = r.strOr("weight", "");
        if (r.has("province")) u.province = r.strOr("province", "");
        if (r.has("city")) u.city = r.strOr("city", "");
        if (r.has("area")) u.area = r.strOr("area", "");
        if (r.has("annualIncome")) u.annualIncome = r.strOr("annualIncome", "");
        if (r.has("affection")) u.affection = r.strOr("affection", "");
        if (r.has("intro")) u.intro = r.strOr("intro", "");
        if (r.has("isOpen")) u.isOpen = r.bool("isOpen", false);
        if (r.has("wxNumber")) {
            String wx = r.strOr("wxNumber", "").trim();
            if (!wx.isEmpty()) checkWechatNumber(u, wx);
            u.wxNumber = wx;
        }
        if (r.has("tags")) replace(u.tags, r.strings("tags"));
        if (r.has("fates")) replace(u.fates, r.strings("fates"));
        if (r.has("myTags")) replaceLabels(u.myTags, r.array("myTags"), false);
        if (r.has("hobbys")) replaceLabels(u.hobbys, r.array("hobbys"), true);
        Store.imProfile(u);
        return "";
    }

    private static void replace(List<String> target, List<String> values) {
        target.clear();
        for (String v : values) if (!target.contains(v)) target.add(v);
    }

    /** Takes the picked labels by code from the dictionaries; unknown codes are refused. */
    private void replaceLabels(List<Store.Label> target, JsonArray picked, boolean hobby) {
        List<Store.Label> out = new ArrayList<>();
        if (picked != null) {
            for (JsonElement e : picked) {
                JsonObject o = e.getAsJsonObject();
                String code = o.has("code") ? o.get("code").getAsString() : "";
                Store.Label label = null;
                if (hobby) {
                    for (Store.HobbyGroup g : store.hobbys) for (Store.Label l : g.options) if (l.code.equals(code)) label = l;
                } else {
                    for (Store.Label l : store.myTags) if (l.code.equals(code)) label = l;
                }
                if (label == null) throw new ApiError(ApiError.BAD_REQUEST, "未知的标签 " + code);
                if (!out.contains(label)) out.add(label);
            }
        }
        target.clear();
        target.addAll(out);
    }

    private Object renewPhotos(Req r) {
        Store.User u = r.user();
        List<String> photos = r.strings("photos");
        if (photos == null) throw new ApiError(ApiError.BAD_REQUEST, "缺少参数 photos");
        u.photos.clear();
        u.photos.addAll(photos);
        return "";
    }

    private Object setPassword(Req r) {
        Store.User u = r.user();
        String phone = phone(r);
        if (!phone.equals(u.phone)) throw new ApiError(ApiError.NOT_ALLOWED, "请使用本账号绑定的手机号");
        String password = password(r);
        store.checkSms(phone, r.str("vcode"), SMS_SET_PASSWORD);
        u.passwordHash = store.hash(password);
        return "";
    }

    /** Binds the caller to the inviter owning the code; answers the inviter's uid. */
    private Object bindInvite(Req r) {
        Store.User u = r.user();
        Store.User inviter = store.byInviteCode(r.query("inviteCode").trim());
        if (inviter == null) throw new ApiError(ApiError.BAD_INVITE_CODE, "邀请码不存在");
        if (inviter == u) throw new ApiError(ApiError.NOT_ALLOWED, "不能绑定自己的邀请码");
        if (u.inviterId != 0) throw new ApiError(ApiError.NOT_ALLOWED, "已绑定过邀请人");
        u.inviterId = inviter.id;
        return inviter.uid();
    }

    private Object checkWechat(Req r) {
        Store.User u = r.user();
        String wx = r.query("wxNumber").trim();
        checkWechatNumber(u, wx);
        return wx;
    }

    private void checkWechatNumber(Store.User u, String wx) {
        if (!WECHAT.matcher(wx).matches()) throw new ApiError(ApiError.BAD_REQUEST, "微信号格式不正确");
        for (Store.User other : store.users.values()) {
            if (other != u && wx.equalsIgnoreCase(other.wxNumber)) {
                throw new ApiError(ApiError.NOT_ALLOWED, "该微信号已被其他用户使用");
            }
        }
    }

    /** Blocked users after the lastSequence cursor; each row carries the next page's cursor. */
    private Object blacklist(Req r) {
        Store.User u = r.user();
        long after = r.num("lastSequence", 0);
        List<Map<String, Object>> page = new ArrayList<>();
        long cursor = after;
        for (Map.Entry<Long, Long> e : u.blacklist.entrySet()) {
            if (e.getValue() <= after || page.size() >= ApiServer.PAGE_SIZE) continue;
            Store.User b = store.users.get(e.getKey());
            page.add(map("uid", b.uid(), "avatar", b.avatar, "nickname", b.nickname));
            cursor = e.getValue();
        }
        for (Map<String, Object> row : page) row.put("lastSequence", cursor);
        return page;
    }

    private Object unblock(Req r) {
        Store.User u = r.user();
        Store.User target = store.need(r.str("uid"));
        u.blacklist.remove(target.id);
        TIMManager.getInstance().setRefused(u.uid(), target.uid(), false);
        return "";
    }

    private Object videoAuthc(Req r) {
        Store.User u = r.user();
        u.authcVideo = r.str("video");
        u.authc = 2;
        u.authcSubmittedAt = System.currentTimeMillis();
        return "";
    }

    // ---- helpers ----

    private Store.User accountFor(String phone) {
        Store.User u = store.byPhone(phone);
        return u != null ? u : store.newUser(phone, System.currentTimeMillis());
    }

    private Store.User signIn(Store.User u) {
        store.signIn(u);
        return u;
    }

    private Store.User byUnionid(String unionid) {
        for (Store.User u : store.users.values()) if (unionid.equals(u.unionid)) return u;
        return null;
    }

    private static String phone(Req r) {
        String phone = r.str("phone");
        if (!PHONE.matcher(phone).matches()) throw new ApiError(ApiError.BAD_REQUEST, "手机号格式不正确");
        return phone;
    }

    private static String password(Req r) {
        String password = r.str("password");
        if (password.length() < 6 || password.length() > 20) {
            throw new ApiError(ApiError.BAD_REQUEST, "密码长度为6-20位");
        }
        return password;
    }
}
