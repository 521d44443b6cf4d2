// Part of the stand-in for the app's backend API (see ApiServer): meet lists, search, plaza,
// swipes, unlocks (HomeService), app update and audit state (ConfigService) and events (SpotService).
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Views.map;

class HomeRoutes {

    /** The "nearby" plaza tab shows moments within this many metres. */
    private static final double NEARBY_METRES = 50_000;

    private final Store store;
    private final Views views;

    HomeRoutes(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    void register(ApiServer s) {
        // HomeService
        s.route("POST", "tortenex-social/social/meet/male", r -> meet(r, "1"));
        s.route("POST", "tortenex-social/social/meet/female", r -> meet(r, "2"));
        s.route("GET", "tortenex-social/social/heartbeatMe/realtime", this::heartbeatMeRealtime);
        s.route("GET", "tortenex-social/social/interest/info", this::interestInfo);
        s.route("GET", "tortenex-social/social/unlock/state", r -> map("unlock",
                Views.unlock(r.user(), store.need(r.query("uid")))));
        s.route("POST", "tortenex-social/social/unlock/done", r -> {
            UserRoutes.unlock(store, r.user(), store.need(r.str("uid")));
            return "";
        });
        s.route("POST", "tortenex-social/social/meet/search", this::search);
        s.route("POST", "tortenex-social/social/feed/plaza/list", this::plaza);
        s.route("POST", "tortenex-social/social/heartbeat/unLike", this::swipe);
        // ConfigService
        s.route("POST", "tortenex-communal/appver/latest", this::appVersion);
        s.route("GET", "tortenex-social/social/profile/state", r -> map("status", Store.auditStatus(r.user())));
        // SpotService
        s.route("POST", "tortenex-social/social/app/event", this::event);
    }

    /**
     * Cards of the wanted gender. Body: pageNo and limit; sortType 1 nearest first, 2 the newest
     * accounts first, otherwise recommended (same city first, then the most recently active);
     * advanced {city, authc, openWx, matchs} filters; uids are cards already shown, left out. The
     * woman deck also leaves out those the viewer already swiped. Paging follows uids when the
     * caller sends them, else pageNo.
     */
    private Object meet(Req r, String gender) {
        Store.User viewer = r.user();
        int limit = (int) Math.max(1, Math.min(50, r.num("limit", ApiServer.PAGE_SIZE)));
        long pageNo = Math.max(1, r.num("pageNo", 1));
        int sortType = (int) r.num("sortType", 3);
        Set<Long> shown = Store.ids(r.strings("uids"));
        JsonObject advanced = r.obj("advanced");
        String city = advanced != null && advanced.has("city") ? advanced.get("city").getAsString().trim() : "";
        boolean authc = advanced != null && advanced.has("authc") && advanced.get("authc").getAsBoolean();
        boolean openWx = advanced != null && advanced.has("openWx") && advanced.get("openWx").getAsBoolean();
        List<String> matchs = advanced != null && advanced.has("matchs") ? Req.strings(advanced.get("matchs")) : new ArrayList<>();

        List<Store.User> list = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (!u.initial || !gender.equals(u.gender) || u.id == viewer.id || store.blocked(viewer, u)) continue;
            if ("2".equals(gender) && (store.heart(viewer.id, u.id) != null
                    || store.passes.contains(viewer.id + ":" + u.id))) continue;
            if (!city.isEmpty() && !city.equals(u.city) && !city.equals(u.province)) continue;
            if (authc && Store.authc(u) != 1) continue;
            if (openWx && (!u.isOpen || u.wxNumber.isEmpty())) continue;
            if (!matchs.isEmpty() && matchs.stream().noneMatch(u.fates::contains)) continue;
            list.add(u);
        }
        if (sortType == 1) {
            list.sort(Comparator.comparing((Store.User u) -> !u.located || !viewer.located)
                    .thenComparingDouble(u -> Store.distance(viewer, u)));
        } else if (sortType == 2) {
            list.sort(Comparator.comparingLong((Store.User u) -> -u.createdAt).thenComparingLong(u -> -u.id));
        } else {
            list.sort(Comparator.comparing((Store.User u) -> viewer.city.isEmpty() || !viewer.city.equals(u.city))
                    .thenComparing((Store.User u) -> -u.lastActive));
        }
        List<Store.User> rest = new ArrayList<>();
        for (Store.User u : list) if (!shown.contains(u.id)) rest.add(u);
        long from = shown.isEmpty() ? (pageNo - 1) * limit : 0;
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = (int) Math.min(from, rest.size()); i < rest.size() && out.size() < limit; i++) {
            Store.User u = rest.get(i);
            out.add("2".equals(gender) ? views.femaleMeet(viewer, u) : views.manMeet(viewer, u));
        }
        return out;
    }

    /** Avatars of the latest people who hearted the caller and were not looked at yet. */
    private Object heartbeatMeRealtime(Req r) {
        Store.User viewer = r.user();
        List<String> avatars = new ArrayList<>();
        for (int i = store.hearts.size() - 1; i >= 0 && avatars.size() < 5; i--) {
            Store.Heart h = store.hearts.get(i);
            Store.User from = store.users.get(h.from);
            if (h.to == viewer.id && !h.seen && !store.blocked(viewer, from)) avatars.add(from.avatar);
        }
        return avatars;
    }

    private Object interestInfo(Req r) {
        Store.User u = r.user();
        return map("vipSurplus", u.isVip() ? "1" : "0", "isShowGift", !u.isVip(),
                "unlockSurplus", store.unlocksLeft(u), "vip", u.vip);
    }

    /** Keyword search on nickname, shown id or uid; ids above lastId, ascending. */
    private Object search(Req r) {
        Store.User viewer = r.user();
        String keywords = r.str("keywords").toLowerCase();
        long lastId = r.num("lastId", 0);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (out.size() >= ApiServer.PAGE_SIZE) break;
            if (u.id <= lastId || !u.initial || u.id == viewer.id || store.blocked(viewer, u)) continue;
            if (u.nickname.toLowerCase().contains(keywords) || u.uuid.equals(keywords) || u.uid().equals(keywords)) {
                out.add(views.search(viewer, u));
            }
        }
        return out;
    }

    /** Plaza: passed moments (and the caller's own) below the lastId cursor, newest first. */
    private Object plaza(Req r) {
        Store.User viewer = r.user();
        long lastId = r.num("lastId", 0);
        int order = (int) r.num("order", 1);
        List<Store.Feed> feeds = new ArrayList<>(store.feeds.values());
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = feeds.size() - 1; i >= 0 && out.size() < ApiServer.PAGE_SIZE; i--) {
            Store.Feed f = feeds.get(i);
            Store.User creator = store.users.get(f.creatorId);
            if (lastId > 0 && f.id >= lastId) continue;
            if (!"PASS".equals(f.status) && f.creatorId != viewer.id) continue;
            if (store.blocked(viewer, creator)) continue;
            if (order == 2) {
                double d = Store.distance(viewer.located, viewer.latitude, viewer.longitude, f.located, f.latitude, f.longitude);
                if (!f.located || !viewer.located || d > NEARBY_METRES) continue;
            }
            out.add(views.square(viewer, f));
        }
        return out;
    }

    /** A card swipe: likeType LIKE hearts uid, UN_LIKE passes on uid. */
    private Object swipe(Req r) {
        Store.User viewer = r.user();
        Store.User target = store.need(r.str("uid"));
        String type = r.str("likeType");
        boolean mutual;
        if ("LIKE".equals(type)) {
            mutual = store.addHeart(viewer, target);
        } else if ("UN_LIKE".equals(type)) {
            store.pass(viewer, target);
            mutual = false;
        } else {
            throw new ApiError(ApiError.BAD_REQUEST, "likeType错误");
        }
        return UserRoutes.heartAnswer(viewer, target, mutual);
    }

    /** The latest version against the X-APP-VERSION the client sends. */
    private Object appVersion(Req r) {
        JsonObject app = store.seed.getAsJsonObject("app");
        String latest = app.get("appVersion").getAsString();
        String current = r.header("X-APP-VERSION");
        boolean older = !current.isEmpty() && compareVersions(current, latest) < 0;
        boolean forced = older && compareVersions(current, app.get("minVersion").getAsString()) < 0;
        return map("updatable", older ? 1 : 0, "force", forced ? 1 : 0,
                "upgrade", app.get("upgrade").getAsString(), "appVersion", latest,
                "linkUrl", app.get("linkUrl").getAsString(), "md5", app.has("md5") ? app.get("md5").getAsString() : "");
    }

    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Records an event: {eventCode} or {action, referrer}. */
    private Object event(Req r) {
        Store.User u = r.optUser();
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("uid", u == null ? r.header("X-Uid") : u.uid());
        if (r.has("eventCode")) e.put("eventCode", r.num("eventCode", 0));
        if (r.has("action")) e.put("action", r.strOr("action", ""));
        if (r.has("referrer")) e.put("referrer", r.strOr("referrer", ""));
        if (e.size() == 1) throw new ApiError(ApiError.BAD_REQUEST, "缺少事件");
        e.put("time", System.currentTimeMillis());
        store.events.add(e);
        return "";
    }
}
