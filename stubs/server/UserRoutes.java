// Part of the stand-in for the app's backend API (see ApiServer): other users' profiles, hearts,
// reports, blacklist, invitation and sharing, rights and coins (UserService). Billing answers
// "unpaid": VIP is "0" and the balance 0 unless a test sets them (ApiServer.grantVip/setBalance).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.Views.map;

class UserRoutes {

    private final Store store;
    private final Views views;

    UserRoutes(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    void register(ApiServer s) {
        s.route("GET", "tortenex-social/social/profile/detail", this::detail);
        s.route("GET", "tortenex-social/social/profile/mine", r -> views.mine(r.user()));
        s.route("GET", "tortenex-social/social/profile/invite", this::invitation);
        s.route("GET", "tortenex-social/social/heartbeat/new", this::heartbeat);
        s.route("POST", "tortenex-social/social/tipoff/new", this::report);
        s.route("POST", "tortenex-social/social/blacklist/join", this::block);
        s.route("GET", "tortenex-social/social/vip/interest", this::vip);
        s.route("GET", "tortenex-social/social/banner/list", this::banners);
        s.route("POST", "tortenex-social/social/shared/new", r -> {
            r.user().shares++;
            return "";
        });
        s.route("GET", "tortenex-social/social/profile/getUserInfo", this::wechatInfo);
        s.route("GET", "tortenex-social/social/profile/obtainWeChat", this::obtainWeChat);
        s.route("GET", "tortenex-social/social/profile/invite/v2", this::fission);
        s.route("POST", "tortenex-social/social/rights/limit", this::rightsLimit);
        s.route("GET", "tortenex-social/social/rights/info", this::rightsInfo);
        s.route("POST", "tortenex-social/social/shared/new/v2", this::share);
        s.route("GET", "tortenex-social/social/wallet/obtainWxNumber", this::buyWechat);
        s.route("GET", "tortenex-social/social/profile/decrLookProfileInfo", r -> {
            unlock(store, r.user(), store.need(r.query("uid")));
            return map();
        });
        s.route("GET", "tortenex-social/social/wallet/getCoinConsume", this::coinConsume);
        s.route("GET", "tortenex-social/social/wallet/decrCoin", r -> {
            charge(r.user(), r.query("decrCoinType"), store.need(r.query("uid")));
            return "";
        });
    }

    // ---- profiles and hearts ----

    /** Another user's profile; looking at it leaves a visit. */
    private Object detail(Req r) {
        Store.User viewer = r.user();
        Store.User u = store.need(r.query("uid"));
        if (u.blacklist.containsKey(viewer.id)) throw new ApiError(ApiError.NOT_ALLOWED, "对方已将你拉黑");
        if (u.id != viewer.id) {
            Store.Visit visit = null;
            for (Store.Visit v : store.visits) if (v.from == viewer.id && v.to == u.id) visit = v;
            store.visits.remove(visit);
            visit = new Store.Visit();
            visit.from = viewer.id;
            visit.to = u.id;
            visit.time = System.currentTimeMillis();
            store.visits.add(visit);
        }
        return views.userDetail(viewer, u);
    }

    private Object heartbeat(Req r) {
        Store.User viewer = r.user();
        Store.User target = store.need(r.query("uid"));
        return heartAnswer(viewer, target, store.addHeart(viewer, target));
    }

    /**
     * HeartBean / HeartbeatBean: sourceUid and sourceAvatar are the other user (the chat a mutual
     * like opens), uid and uidAvatar the caller; isBounced asks the caller to complete the profile.
     */
    static Map<String, Object> heartAnswer(Store.User viewer, Store.User target, boolean mutual) {
        return map("isMutualLike", mutual, "sourceAvatar", target.avatar, "sourceUid", target.uid(),
                "uid", viewer.id, "uidAvatar", viewer.avatar, "isBounced", Store.degree(viewer) < 60);
    }

    private Object report(Req r) {
        Store.User u = r.user();
        Store.User target = store.need(r.str("imUser"));
        store.reports.add(map("from", u.uid(), "uid", target.uid(), "text", r.str("text"),
                "time", System.currentTimeMillis()));
        return "";
    }

    private Object block(Req r) {
        Store.User u = r.user();
        Store.User target = store.need(r.str("imUser"));
        if (target.id == u.id) throw new ApiError(ApiError.NOT_ALLOWED, "不能拉黑自己");
        if (!u.blacklist.containsKey(target.id)) u.blacklist.put(target.id, store.sequence());
        TIMManager.getInstance().setRefused(u.uid(), target.uid(), true);
        return "";
    }

    // ---- invitation and sharing ----

    private Object invitation(Req r) {
        Store.User u = r.user();
        String url = store.baseUrl + "invite/" + u.inviteCode;
        return map("code", u.inviteCode, "cover", Views.cover(u), "avatar", u.avatar, "nickname", u.nickname,
                "city", u.city, "age", Store.age(u), "url", url, "shareUrl", url,
                "text", u.nickname + "邀请你一起来交友，邀请码：" + u.inviteCode,
                "userBindDTO", map("userId", u.inviterId == 0 ? "0" : String.valueOf(u.inviterId)));
    }

    private Object fission(Req r) {
        Store.User u = r.user();
        int invited = 0;
        for (Store.User other : store.users.values()) if (other.inviterId == u.id) invited++;
        return map("code", u.inviteCode, "url", store.baseUrl + "invite/" + u.inviteCode,
                "text", u.nickname + "邀请你一起来交友，邀请码：" + u.inviteCode, "invited", invited, "shares", u.shares);
    }

    private Object share(Req r) {
        Store.User u = r.user();
        u.shares++;
        return map("source", r.str("source"), "type", r.str("type"), "shares", u.shares);
    }

    // ---- VIP and rights ----

    private Object vip(Req r) {
        Store.User u = r.user();
        return map("vip", u.vip, "isVip", u.isVip(), "unlockSurplus", store.unlocksLeft(u),
                "exchangeSurplus", u.isMan() ? store.exchangesLeft(u) : -1);
    }

    private Object banners(Req r) {
        r.user();
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : store.seed.getAsJsonArray("banners")) {
            JsonObject o = e.getAsJsonObject();
            out.add(map("title", o.get("title").getAsString(), "word", o.get("word").getAsString(),
                    "picture", store.absolute(o.get("picture").getAsString())));
        }
        return out;
    }

    private Object wechatInfo(Req r) {
        Store.User u = r.user();
        return map("authc", Store.authc(u), "degree", Store.degree(u), "vipType", u.vip, "wxNumber", u.wxNumber);
    }

    /**
     * What a behaviour toward receiverUid needs. Women and VIP men chat freely; a non-VIP man
     * chats with FREE_CHATS_PER_DAY new people a day (and with mutual likes), after that each new
     * chat costs coins (CHAT_DECR_COIN). Sending or accepting a WeChat card needs an own WeChat
     * number and an exchange left today.
     */
    private Object rightsLimit(Req r) {
        Store.User u = store.today(r.user());
        String behavior = r.str("behaviorType");
        Store.User receiver = store.need(r.str("receiverUid"));
        String limit;
        if (behavior.startsWith("CHAT_SEND")) {
            if (!u.isMan() || u.isVip() || u.chatsToday.contains(receiver.id) || u.coinChatsToday.contains(receiver.id)
                    || (store.heart(u.id, receiver.id) != null && store.heart(receiver.id, u.id) != null)) {
                limit = "UN_LIMIT";
            } else if (store.chatsLeft(u) > 0) {
                u.chatsToday.add(receiver.id);
                limit = "UN_LIMIT";
            } else {
                limit = "CHAT_DECR_COIN";
            }
        } else if ("CHAT_CARD_SEND".equals(behavior) || "CHAT_CARD_REPLY".equals(behavior)) {
            if (u.wxNumber == null || u.wxNumber.isEmpty()) {
                limit = "INFO_WECHAT_LIMIT";
            } else if (store.exchangesLeft(u) <= 0) {
                limit = "OBTAIN_WECHAT_LIMIT";
            } else {
                limit = "UN_LIMIT";
            }
        } else {
            throw new ApiError(ApiError.BAD_REQUEST, "未知的行为 " + behavior);
        }
        return map("rightsLimitType", limit);
    }

    /** The caller's remaining rights today, with badge texts for the WeChat choices. */
    private Object rightsInfo(Req r) {
        Store.User u = store.today(r.user());
        if (!u.uid().equals(r.query("uid").trim())) throw new ApiError(ApiError.NOT_ALLOWED, "只能查询自己的权益");
        int chats = store.chatsLeft(u);
        int exchanges = store.exchangesLeft(u);
        int beReplied = 0;
        for (Store.User other : store.users.values()) {
            if (other != u && store.today(other).chatsToday.contains(u.id)) beReplied++;
        }
        String badge = exchanges == Integer.MAX_VALUE ? "" : "剩余" + exchanges + "次";
        return map("userId", u.id, "rightsType", u.isVip() ? "VIP" : "NORMAL",
                "replyCount", chats == Integer.MAX_VALUE ? -1 : chats, "beReplyCount", beReplied,
                "exchangeWeChatCount", exchanges == Integer.MAX_VALUE ? -1 : exchanges, "exchangeWeChatBadge", badge,
                "weChatCount", exchanges == Integer.MAX_VALUE ? -1 : exchanges, "weChartBadge", badge,
                "unLockPhotoCount", store.unlocksLeft(u));
    }

    /**
     * Uses one of today's unlocks on target's profile (VIP right; none without VIP). Only a man
     * looking at a woman needs one.
     */
    static void unlock(Store store, Store.User viewer, Store.User target) {
        if (!Views.needsUnlock(viewer, target) || viewer.unlocked.contains(target.id)) return;
        if (store.unlocksLeft(viewer) <= 0) throw new ApiError(ApiError.NO_UNLOCKS_LEFT, "今日解锁次数已用完");
        viewer.unlocksToday++;
        viewer.unlocked.add(target.id);
    }

    // ---- coins ----

    /** Whether type toward target is already paid (or needs no coins). */
    private boolean paid(Store.User u, String type, Store.User target) {
        store.today(u);
        switch (type) {
            case "OBTAIN_CHAT_CARD":
                return u.id == target.id || u.wechatBought.contains(target.id) || u.wechatExchanged.contains(target.id);
            case "CHAT":
                return u.coinChatsToday.contains(target.id) || u.chatsToday.contains(target.id);
            default:
                throw new ApiError(ApiError.BAD_REQUEST, "未知的扣费类型 " + type);
        }
    }

    private Object coinConsume(Req r) {
        Store.User u = r.user();
        String type = r.query("decrCoinType");
        Store.User target = store.need(r.query("uid"));
        if (paid(u, type, target)) return map("isDecrCoin", true, "remark", "");
        long cost = store.cost(type);
        if (u.balance < cost) throw new ApiError(ApiError.COINS_NOT_ENOUGH, "金币不足，请充值");
        String what = "OBTAIN_CHAT_CARD".equals(type) ? "获取TA的微信号" : "与TA聊天";
        return map("isDecrCoin", false, "remark", what + "需消耗" + cost + "金币，当前余额" + u.balance + "金币");
    }

    /** Takes the coins for type toward target, once. */
    private void charge(Store.User u, String type, Store.User target) {
        if (paid(u, type, target)) return;
        long cost = store.cost(type);
        if (u.balance < cost) throw new ApiError(ApiError.COINS_NOT_ENOUGH, "金币不足，请充值");
        u.balance -= cost;
        if ("OBTAIN_CHAT_CARD".equals(type)) {
            u.wechatBought.add(target.id);
        } else {
            u.coinChatsToday.add(target.id);
        }
    }

    /** The WeChat number once bought or exchanged. */
    private Object obtainWeChat(Req r) {
        Store.User u = r.user();
        Store.User target = store.need(r.query("userId"));
        if (!paid(u, "OBTAIN_CHAT_CARD", target)) throw new ApiError(ApiError.WECHAT_LOCKED, "请先获取微信号");
        return wechatOf(target);
    }

    /** The WeChat number bought with coins (charged unless already bought). */
    private Object buyWechat(Req r) {
        Store.User u = r.user();
        Store.User target = store.need(r.query("uid"));
        wechatOf(target);
        charge(u, "OBTAIN_CHAT_CARD", target);
        return wechatOf(target);
    }

    private static String wechatOf(Store.User target) {
        if (target.wxNumber == null || target.wxNumber.isEmpty()) {
            throw new ApiError(ApiError.NOT_FOUND, "对方还没有填写微信号");
        }
        return target.wxNumber;
    }
}
