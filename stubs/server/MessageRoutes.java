// Part of the stand-in for the app's backend API (see ApiServer): the message tab's header, system
// notices, hearts and visitors lists, IM state, WeChat exchange, gifts and balance (MessageService).
// An exchange sends both WeChat cards through the IM stand-in (com.tencent.imsdk), as the real
// backend pushes them.
package server;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.Views.map;

class MessageRoutes {

    private final Store store;
    private final Views views;

    MessageRoutes(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    void register(ApiServer s) {
        s.route("POST", "tortenex-inform/inform/record/latest/v2", this::header);
        s.route("POST", "tortenex-inform/inform/record/list/v2", this::notices);
        s.route("POST", "tortenex-social/social/heartbeatMe/list", this::heartedMe);
        s.route("POST", "tortenex-social/social/heartbeat/list", this::myHearts);
        s.route("POST", "tortenex-social/social/visitor/list", this::visitors);
        s.route("GET", "tortenex-social/social/im/state", this::imState);
        s.route("POST", "tortenex-social/social/chat/exchange", this::exchange);
        s.route("GET", "tortenex-social/social/gift/list", this::gifts);
        s.route("GET", "tortenex-social/social/wallet/balance", r -> map("amount", r.user().balance));
        s.route("POST", "tortenex-social/social/wallet/giftGive", this::giveGift);
    }

    /** Unseen visitors and hearts, the latest notice and the caller's state flags. */
    private Object header(Req r) {
        Store.User u = r.user();
        int visitors = 0;
        for (Store.Visit v : store.visits) if (v.to == u.id && !v.seen) visitors++;
        int hearts = 0;
        for (Store.Heart h : store.hearts) if (h.to == u.id && !h.seen) hearts++;
        Store.Notice latest = null;
        for (Store.Notice n : store.notices) {
            if ((n.recipient == 0 || n.recipient == u.id) && (latest == null || n.time >= latest.time)) latest = n;
        }
        return map("visitor", visitors, "signal", hearts,
                "content", latest == null ? "" : latest.content, "time", latest == null ? 0 : latest.time / 1000,
                "isPublisher", Store.authc(u) != 1, "isWeChat", u.unionid != null,
                "isCompleteFile", Store.degree(u) >= 60, "isVip", u.isVip());
    }

    /**
     * System notices below the lastId cursor (0: from the newest), the page in ascending order;
     * the client shows it reversed and pages on with the page's smallest recordId.
     */
    private Object notices(Req r) {
        Store.User u = r.user();
        long lastId = r.num("lastId", 0);
        List<Store.Notice> page = new ArrayList<>();
        for (int i = store.notices.size() - 1; i >= 0 && page.size() < ApiServer.PAGE_SIZE; i--) {
            Store.Notice n = store.notices.get(i);
            if ((n.recipient == 0 || n.recipient == u.id) && (lastId <= 0 || n.id < lastId)) page.add(n);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = page.size() - 1; i >= 0; i--) {
            Store.Notice n = page.get(i);
            out.add(map("recordId", n.id, "type", n.type, "title", n.title, "content", n.content,
                    "avatar", n.avatar, "creator", n.creator, "routes", new ArrayList<>(), "cover", n.cover,
                    "coverWidth", n.coverWidth, "coverHeight", n.coverHeight, "link", n.link, "time", n.time / 1000));
        }
        return out;
    }

    /** Who hearted the caller, newest first, grouped by day; lastId is the page index from 0. */
    private Object heartedMe(Req r) {
        Store.User u = r.user();
        long page = Math.max(0, r.num("lastId", 0));
        List<Store.Heart> all = new ArrayList<>();
        for (int i = store.hearts.size() - 1; i >= 0; i--) {
            Store.Heart h = store.hearts.get(i);
            if (h.to == u.id && !store.blocked(u, store.users.get(h.from))) all.add(h);
        }
        Map<String, List<Map<String, Object>>> days = new LinkedHashMap<>();
        for (int i = (int) (page * ApiServer.PAGE_SIZE); i < all.size() && i < (page + 1) * ApiServer.PAGE_SIZE; i++) {
            Store.Heart h = all.get(i);
            h.seen = true;
            Store.User from = store.users.get(h.from);
            days.computeIfAbsent(day(h.time), k -> new ArrayList<>())
                    .add(map("uid", from.uid(), "avatar", from.avatar, "heartbeat", views.hearted(u, from)));
        }
        return groups(days);
    }

    /** Whom the caller hearted, newest first; lastId is the page number from 1. */
    private Object myHearts(Req r) {
        Store.User u = r.user();
        long page = Math.max(1, r.num("lastId", 1));
        List<Map<String, Object>> out = new ArrayList<>();
        int index = 0;
        for (int i = store.hearts.size() - 1; i >= 0; i--) {
            Store.Heart h = store.hearts.get(i);
            Store.User to = store.users.get(h.to);
            if (h.from != u.id || store.blocked(u, to)) continue;
            if (index++ < (page - 1) * ApiServer.PAGE_SIZE) continue;
            if (out.size() >= ApiServer.PAGE_SIZE) break;
            out.add(views.myHeart(u, to));
        }
        return out;
    }

    /** Who looked at the caller's profile, newest first, grouped by day; lastId is the page index from 0. */
    private Object visitors(Req r) {
        Store.User u = r.user();
        long page = Math.max(0, r.num("lastId", 0));
        List<Store.Visit> all = new ArrayList<>();
        for (int i = store.visits.size() - 1; i >= 0; i--) {
            Store.Visit v = store.visits.get(i);
            if (v.to == u.id && !store.blocked(u, store.users.get(v.from))) all.add(v);
        }
        Map<String, List<Map<String, Object>>> days = new LinkedHashMap<>();
        for (int i = (int) (page * ApiServer.PAGE_SIZE); i < all.size() && i < (page + 1) * ApiServer.PAGE_SIZE; i++) {
            Store.Visit v = all.get(i);
            v.seen = true;
            Store.User from = store.users.get(v.from);
            days.computeIfAbsent(day(v.time), k -> new ArrayList<>())
                    .add(map("uid", from.uid(), "avatar", from.avatar, "heartbeat", views.hearted(u, from)));
        }
        return groups(days);
    }

    private static List<Map<String, Object>> groups(Map<String, List<Map<String, Object>>> days) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : days.entrySet()) {
            out.add(map("date", e.getKey(), "list", e.getValue()));
        }
        return out;
    }

    private static String day(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) return "今天";
            if (days == 1) return "昨天";
            return Store.format("MM-dd", millis);
        }
        return Store.format("yyyy-MM-dd", millis);
    }

    /** Online while the user was active on the API in the last five minutes. */
    private Object imState(Req r) {
        r.user();
        Store.User u = store.need(r.queryOr("uid", ""));
        boolean online = System.currentTimeMillis() - u.lastActive < Store.ONLINE_MILLIS;
        return map("status", online ? "Online" : "Offline");
    }

    /** The caller (uid) accepts fromUid's WeChat card: both may see the other's number. */
    private Object exchange(Req r) {
        Store.User u = store.today(r.user());
        if (!u.uid().equals(r.str("uid"))) throw new ApiError(ApiError.NOT_ALLOWED, "只能以自己的身份交换");
        Store.User from = store.need(r.str("fromUid"));
        if (store.blocked(u, from)) throw new ApiError(ApiError.NOT_ALLOWED, "你们之间存在拉黑关系");
        if (u.wxNumber == null || u.wxNumber.isEmpty()) throw new ApiError(ApiError.NOT_ALLOWED, "请先填写微信号");
        if (from.wxNumber == null || from.wxNumber.isEmpty()) throw new ApiError(ApiError.NOT_FOUND, "对方还没有填写微信号");
        if (!u.wechatExchanged.contains(from.id)) {
            if (store.exchangesLeft(u) <= 0) throw new ApiError(ApiError.NOT_ALLOWED, "今日交换次数已用完");
            u.exchangesToday++;
            u.wechatExchanged.add(from.id);
            from.wechatExchanged.add(u.id);
            TIMManager.getInstance().deliver(from.uid(), u.uid(), exchangedCard(from.wxNumber));
            TIMManager.getInstance().deliver(u.uid(), from.uid(), exchangedCard(u.wxNumber));
        }
        return from.wxNumber;
    }

    /** The WeChat card custom message (type 2102) with the number, marked as got by an exchange. */
    private static TIMMessage exchangedCard(String wxNumber) {
        TIMCustomElem card = new TIMCustomElem();
        card.setData(new com.google.gson.Gson().toJson(map("type", 2102, "data", map("text", wxNumber, "isExchange", "1")))
                .getBytes(StandardCharsets.UTF_8));
        TIMMessage message = new TIMMessage();
        message.addElement(card);
        return message;
    }

    private Object gifts(Req r) {
        r.user();
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        for (Store.Gift g : store.gifts.values()) {
            groups.computeIfAbsent(g.title, k -> new ArrayList<>()).add(map("id", g.id, "name", g.name,
                    "img", g.img, "svga", g.svga, "price", g.price, "count", 0, "isSelect", false));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : groups.entrySet()) {
            out.add(map("title", e.getKey(), "detailList", e.getValue()));
        }
        return out;
    }

    /** Pays count gifts for sourceId from the caller's coins; answers the balance left. */
    private Object giveGift(Req r) {
        Store.User u = r.user();
        Store.Gift gift = store.gifts.get(r.num("giftId", -1));
        if (gift == null) throw new ApiError(ApiError.BAD_REQUEST, "请选择礼物");
        Store.User target = store.need(r.str("sourceId"));
        long count = r.num("count", 1);
        if (count < 1) throw new ApiError(ApiError.BAD_REQUEST, "礼物数量错误");
        long cost = gift.price * count;
        if (u.balance < cost) throw new ApiError(ApiError.COINS_NOT_ENOUGH, "金币不足，请充值");
        u.balance -= cost;
        store.giftsGiven.add(map("from", u.uid(), "to", target.uid(), "giftId", gift.id, "count", count,
                "coins", cost, "time", System.currentTimeMillis()));
        return String.valueOf(u.balance);
    }
}
