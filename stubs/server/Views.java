// Part of the stand-in for the app's backend API (see ApiServer): the answers' JSON shapes, with
// the field names of the client's beans in com.kd.base.model.**.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Views {

    /** Appended to a photo URL to get it blurred (an OSS image-processing suffix). */
    static final String OBSCURE = "?x-oss-process=image/blur,r_50,s_50";

    private final Store store;

    Views(Store store) {
        this.store = store;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    // ---- accounts ----

    Map<String, Object> profile(Store.User u) {
        return map("gender", u.gender, "nickname", u.nickname, "avatar", u.avatar,
                "userSign", store.userSign(u), "vip", u.vip);
    }

    /** LoginModel, AutoLoginModel, AuthCodeLoginModel, BindingModel and RegisterModel. */
    Map<String, Object> login(Store.User u) {
        return map("uid", u.uid(), "isInitial", u.initial, "token", u.token, "profile", profile(u));
    }

    // ---- people ----

    Map<String, Object> femaleMeet(Store.User viewer, Store.User u) {
        Map<String, Object> m = map("uid", u.uid(), "nickname", u.nickname, "avatar", u.avatar,
                "obscure", OBSCURE, "cover", cover(u), "tags", new ArrayList<>(u.tags),
                "city", u.city, "area", u.area, "age", Store.age(u), "distance", metres(viewer, u),
                "photos", new ArrayList<>(u.photos), "unlock", unlock(viewer, u), "authc", Store.authc(u),
                "isOpen", u.isOpen);
        online(m, u);
        return m;
    }

    Map<String, Object> manMeet(Store.User viewer, Store.User u) {
        return map("uid", u.uid(), "imUser", u.uid(), "nickname", u.nickname, "avatar", u.avatar,
                "city", u.city, "area", u.area, "age", Store.age(u), "annualIncome", u.annualIncome,
                "heartbeat", hearted(viewer, u), "vip", u.vip);
    }

    Map<String, Object> search(Store.User viewer, Store.User u) {
        return map("id", u.id, "uid", u.uid(), "imUser", u.uid(), "nickname", u.nickname, "avatar", u.avatar,
                "gender", u.gender, "age", Store.age(u), "birthday", u.birthday, "province", u.province,
                "city", u.city, "area", u.area, "distance", metres(viewer, u), "authc", Store.authc(u),
                "unlock", unlock(viewer, u), "vip", u.vip, "appVer", "");
    }

    Map<String, Object> myHeart(Store.User viewer, Store.User u) {
        return map("uid", u.uid(), "imUser", u.uid(), "avatar", u.avatar, "nickname", u.nickname,
                "gender", u.gender, "age", Store.age(u), "city", u.city, "area", u.area,
                "distance", metres(viewer, u), "vip", u.vip, "authc", Store.authc(u));
    }

    Map<String, Object> userDetail(Store.User viewer, Store.User u) {
        boolean unlocked = !needsUnlock(viewer, u) || viewer.unlocked.contains(u.id);
        boolean vague = !unlocked;
        List<Map<String, Object>> attrs = new ArrayList<>();
        // spans of the page's 12-span grid, each after a 90dp title: short values half a row
        attr(attrs, "年龄", Store.age(u) == 0 ? "" : Store.age(u) + "岁", 0, 6);
        attr(attrs, "身高", u.height, 0, 6);
        attr(attrs, "体重", u.weight, 0, 6);
        attr(attrs, "情感状态", u.affection, 0, 6);
        attr(attrs, "城市", join(u.city, u.area), 0, 12);
        if (u.isMan()) attr(attrs, "年收入", u.annualIncome, 0, 12);
        String wx = wechatFor(viewer, u);
        if (!wx.isEmpty() && !wx.contains("*")) attr(attrs, "微信", wx, 1, 12);
        return map("uid", u.uid(), "imUser", u.uid(), "nickname", u.nickname, "avatar", u.avatar,
                "cover", cover(u), "intro", u.intro, "gender", u.gender, "age", Store.age(u),
                "city", u.city, "area", u.area, "distance", metres(viewer, u), "vip", u.vip,
                "authc", Store.authc(u), "heartbeat", hearted(viewer, u), "vague", vague, "open", u.isOpen,
                "obscure", OBSCURE, "wxNumber", wx, "photos", new ArrayList<>(u.photos),
                "myTags", labels(u.myTags), "hobbys", labels(u.hobbys), "attrs", attrs,
                "unlockSurplus", String.valueOf(store.unlocksLeft(viewer)), "unlock", unlocked ? 1 : 0);
    }

    /** The WeChat number as the viewer may see it: whole once bought or exchanged, else masked. */
    String wechatFor(Store.User viewer, Store.User u) {
        String wx = u.wxNumber == null ? "" : u.wxNumber;
        if (wx.isEmpty() || viewer.id == u.id || viewer.wechatBought.contains(u.id)
                || viewer.wechatExchanged.contains(u.id)) {
            return wx;
        }
        if (wx.length() <= 4) return "****";
        return wx.substring(0, 2) + "****" + wx.substring(wx.length() - 2);
    }

    Map<String, Object> mine(Store.User u) {
        int degree = Store.degree(u);
        return map("uid", u.uid(), "uuid", u.uuid, "nickname", u.nickname, "avatar", u.avatar,
                "gender", u.gender, "vip", u.vip, "authc", Store.authc(u), "degree", degree,
                "isBounced", degree < 60);
    }

    Map<String, Object> userInfo(Store.User u) {
        List<Map<String, Object>> tags = new ArrayList<>();
        List<String> options = store.impressionTags.get(u.gender);
        if (options != null) {
            for (String t : options) tags.add(map("key", t, "value", t, "selected", u.tags.contains(t) ? 1 : 0));
        }
        List<Map<String, Object>> fates = new ArrayList<>();
        for (String f : store.fates) fates.add(map("key", f, "value", f, "selected", u.fates.contains(f) ? 1 : 0));
        return map("nickname", u.nickname, "avatar", u.avatar, "gender", u.gender,
                "birthday", String.valueOf(u.birthday), "height", u.height, "weight", u.weight,
                "province", u.province, "city", u.city, "area", u.area, "annualIncome", u.annualIncome,
                "affection", u.affection, "intro", u.intro, "wxNumber", u.wxNumber, "isOpen", u.isOpen,
                "degree", Store.degree(u), "tags", tags, "fates", fates,
                "myTags", labels(u.myTags), "hobbys", labels(u.hobbys));
    }

    static List<Map<String, Object>> labels(List<Store.Label> labels) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Label l : labels) out.add(label(l, 1));
        return out;
    }

    static Map<String, Object> label(Store.Label l, int selected) {
        return map("name", l.name, "code", l.code, "groupCode", l.groupCode, "selected", selected);
    }

    // ---- moments ----

    static Map<String, Object> media(Store.Media m) {
        return m == null ? null : map("url", m.url, "width", m.width, "height", m.height, "duration", m.duration);
    }

    static List<Map<String, Object>> images(Store.Feed f) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Media m : f.images) out.add(media(m));
        return out;
    }

    private double feedDistance(Store.User viewer, Store.Feed f) {
        return Store.distance(viewer.located, viewer.latitude, viewer.longitude, f.located, f.latitude, f.longitude);
    }

    Map<String, Object> square(Store.User viewer, Store.Feed f) {
        Store.User c = store.users.get(f.creatorId);
        return map("fid", f.id, "feedId", String.valueOf(f.id), "createUid", f.creatorId,
                "avatar", c.avatar, "nickname", c.nickname, "createTime", Store.format("MM-dd HH:mm", f.createdAt),
                "location", f.location, "distance", feedDistance(viewer, f), "content", nz(f.content),
                "type", f.type, "video", media(f.video), "images", images(f),
                "isLike", f.likes.containsKey(viewer.id), "likeCount", String.valueOf(f.likes.size()),
                "messageCount", String.valueOf(f.comments.size()));
    }

    Map<String, Object> moment(Store.User viewer, Store.Feed f) {
        return map("feedId", String.valueOf(f.id), "createFeedUid", f.creatorId, "type", f.type,
                "content", nz(f.content), "images", images(f), "video", media(f.video), "status", f.status,
                "isLike", f.likes.containsKey(viewer.id), "likeCount", String.valueOf(f.likes.size()),
                "messageCount", String.valueOf(f.comments.size()), "location", f.location,
                "distance", feedDistance(viewer, f), "createTime", Store.format("MM-dd HH:mm", f.createdAt),
                "year", Store.format("yyyy", f.createdAt));
    }

    Map<String, Object> momentDetail(Store.User viewer, Store.Feed f) {
        Store.User c = store.users.get(f.creatorId);
        List<Map<String, Object>> likes = new ArrayList<>();
        for (Long liker : f.likes.keySet()) {
            Store.User l = store.users.get(liker);
            likes.add(map("userId", l.uid(), "avatar", l.avatar));
        }
        // top-level comments newest first, each with its replies oldest first
        List<Map<String, Object>> comments = new ArrayList<>();
        for (int i = f.comments.size() - 1; i >= 0; i--) {
            Store.Comment top = f.comments.get(i);
            if (top.threadId != top.id) continue;
            Map<String, Object> m = comment(top);
            List<Map<String, Object>> replies = new ArrayList<>();
            for (Store.Comment r : f.comments) {
                if (r.threadId == top.id && r.id != top.id) replies.add(comment(r));
            }
            m.put("replays", replies);
            comments.add(m);
        }
        return map("feedId", String.valueOf(f.id), "createFeedUid", f.creatorId, "avatar", c.avatar,
                "nickName", c.nickname, "year", Store.format("yyyy", f.createdAt),
                "date", Store.format("MM-dd HH:mm", f.createdAt), "location", f.location,
                "distance", feedDistance(viewer, f), "content", nz(f.content), "type", f.type,
                "video", media(f.video), "images", images(f), "isLike", f.likes.containsKey(viewer.id),
                "likeCount", String.valueOf(f.likes.size()), "messageCount", String.valueOf(f.comments.size()),
                "likes", likes, "comments", comments);
    }

    /** CommentModel: replayTo/replayId name the writer, beReplayTo/beReplayId the one replied to. */
    Map<String, Object> comment(Store.Comment c) {
        Store.User author = store.users.get(c.authorId);
        Store.User target = c.targetId == 0 ? null : store.users.get(c.targetId);
        return map("commentId", c.threadId, "id", c.id, "content", c.content,
                "replayTo", author.nickname, "replayId", author.uid(), "userAvatar", author.avatar,
                "beReplayTo", target == null ? "" : target.nickname,
                "beReplayId", target == null ? "" : target.uid(),
                "year", Store.format("yyyy", c.time), "date", Store.format("MM-dd HH:mm", c.time),
                "replays", new ArrayList<>());
    }

    // ---- helpers ----

    private static void attr(List<Map<String, Object>> attrs, String title, String text, int copyable, int flex) {
        if (text == null || text.trim().isEmpty()) return;
        attrs.add(map("title", title, "text", text, "copyable", copyable, "flex", flex));
    }

    static String cover(Store.User u) {
        return u.photos.isEmpty() ? u.avatar : u.photos.get(0);
    }

    /** Metres between viewer and u, as text ("0" when either location is unknown). */
    static String metres(Store.User viewer, Store.User u) {
        return String.valueOf((long) Store.distance(viewer, u));
    }

    int hearted(Store.User viewer, Store.User u) {
        return store.heart(viewer.id, u.id) != null ? 1 : 0;
    }

    static int unlock(Store.User viewer, Store.User u) {
        return !needsUnlock(viewer, u) || viewer.unlocked.contains(u.id) ? 1 : 0;
    }

    /** A man sees a woman's photos and data blurred until he unlocks her profile. */
    static boolean needsUnlock(Store.User viewer, Store.User u) {
        return viewer.id != u.id && viewer.isMan() && "2".equals(u.gender);
    }

    /** online 1 within five minutes; 2 with latestOnline text within three days; else 0. */
    static void online(Map<String, Object> m, Store.User u) {
        long ago = System.currentTimeMillis() - u.lastActive;
        if (ago < Store.ONLINE_MILLIS) {
            m.put("online", 1);
            m.put("latestOnline", "");
        } else if (ago < 3 * 86_400_000L) {
            m.put("online", 2);
            m.put("latestOnline", ago < 3_600_000L ? ago / 60_000 + "分钟前在线"
                    : ago < 86_400_000L ? ago / 3_600_000 + "小时前在线" : ago / 86_400_000 + "天前在线");
        } else {
            m.put("online", 0);
            m.put("latestOnline", "");
        }
    }

    static String join(String a, String b) {
        if (a == null || a.isEmpty()) return b == null ? "" : b;
        if (b == null || b.isEmpty()) return a;
        return a + " " + b;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }
}
