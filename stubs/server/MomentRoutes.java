// Part of the stand-in for the app's backend API (see ApiServer): moments, likes, comments and
// replies, and the moment messages they leave (MomentService).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static server.Views.map;

class MomentRoutes {

    private static final int MAX_COMMENT = 500;

    private final Store store;
    private final Views views;

    MomentRoutes(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    void register(ApiServer s) {
        s.route("POST", "tortenex-social/social/feed/new", this::create);
        s.route("POST", "tortenex-social/social/feed/list", this::myHeader);
        s.route("POST", "tortenex-social/social/feed/self", this::list);
        s.route("GET", "tortenex-social/social/feed/like/action", this::like);
        s.route("GET", "tortenex-social/social/feed/delete", this::delete);
        s.route("GET", "tortenex-social/social/feed/detail", this::detail);
        s.route("POST", "tortenex-social/social/feed/comment/new", this::comment);
        s.route("GET", "tortenex-social/social/feed/message/list", this::messages);
        s.route("GET", "tortenex-social/social/feed/message/clean", this::cleanMessages);
    }

    /**
     * A new moment: type TEXT, PHOTO, VIDEO, TEXT_AND_PHOTO or TEXT_AND_VIDEO with the content,
     * images or video it names, and an optional location. Answers the new feedId.
     */
    private Object create(Req r) {
        Store.User u = r.user();
        String type = r.str("type");
        boolean text = type.startsWith("TEXT");
        boolean photo = type.endsWith("PHOTO");
        boolean video = type.endsWith("VIDEO");
        if (!type.equals("TEXT") && !type.equals("PHOTO") && !type.equals("VIDEO")
                && !type.equals("TEXT_AND_PHOTO") && !type.equals("TEXT_AND_VIDEO")) {
            throw new ApiError(ApiError.BAD_REQUEST, "动态类型错误");
        }
        Store.Feed f = new Store.Feed();
        f.creatorId = u.id;
        f.type = type;
        f.content = text ? r.str("content") : r.strOr("content", "");
        if (photo) {
            if (r.array("images") == null || r.array("images").size() == 0) {
                throw new ApiError(ApiError.BAD_REQUEST, "缺少参数 images");
            }
            for (JsonElement e : r.array("images")) f.images.add(media(e.getAsJsonObject()));
        }
        if (video) {
            JsonObject v = r.obj("video");
            if (v == null) throw new ApiError(ApiError.BAD_REQUEST, "缺少参数 video");
            f.video = media(v);
        }
        f.location = r.strOr("location", "");
        double lat = coordinate(r.strOr("latitude", ""));
        double lon = coordinate(r.strOr("longitude", ""));
        if (!f.location.isEmpty() && (lat != 0 || lon != 0)) {
            f.located = true;
            f.latitude = lat;
            f.longitude = lon;
        }
        store.addFeed(f, System.currentTimeMillis());
        return String.valueOf(f.id);
    }

    private static Store.Media media(JsonObject o) {
        Store.Media m = new Store.Media();
        if (!o.has("url") || o.get("url").isJsonNull() || o.get("url").getAsString().isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "缺少媒体地址");
        }
        m.url = o.get("url").getAsString();
        m.width = o.has("width") ? o.get("width").getAsDouble() : 0;
        m.height = o.has("height") ? o.get("height").getAsDouble() : 0;
        m.duration = o.has("duration") ? o.get("duration").getAsLong() : 0;
        return m;
    }

    private static double coordinate(String s) {
        try {
            return s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Header of the caller's own moments: avatar, name and unread moment messages. */
    private Object myHeader(Req r) {
        Store.User u = r.user();
        int unread = 0;
        for (Store.MomentMessage m : store.momentMessages) if (m.ownerId == u.id && !m.read) unread++;
        return map("avatar", u.avatar, "nickName", u.nickname, "messageCount", String.valueOf(unread));
    }

    /** A user's moments, newest first; others see only those that passed review. */
    private Object list(Req r) {
        Store.User viewer = r.user();
        Store.User owner = store.need(r.str("uid"));
        long page = Math.max(1, r.num("pageNo", 1));
        List<Map<String, Object>> out = new ArrayList<>();
        if (store.blocked(viewer, owner)) return out;
        List<Store.Feed> feeds = new ArrayList<>(store.feeds.values());
        int index = 0;
        for (int i = feeds.size() - 1; i >= 0 && out.size() < ApiServer.PAGE_SIZE; i--) {
            Store.Feed f = feeds.get(i);
            if (f.creatorId != owner.id || (viewer.id != owner.id && !"PASS".equals(f.status))) continue;
            if (index++ < (page - 1) * ApiServer.PAGE_SIZE) continue;
            out.add(views.moment(viewer, f));
        }
        return out;
    }

    /** Likes a moment once (the uid parameter is its creator); answers the like. */
    private Object like(Req r) {
        Store.User u = r.user();
        Store.Feed f = visible(u, r.query("feedId"));
        r.query("uid");
        if (!"PASS".equals(f.status)) throw new ApiError(ApiError.NOT_ALLOWED, "动态审核中，暂不能点赞");
        if (!f.likes.containsKey(u.id)) {
            f.likes.put(u.id, System.currentTimeMillis());
            store.addMomentMessage(f.creatorId, u.id, f.id, true, null);
        }
        return map("userId", u.uid(), "avatar", u.avatar);
    }

    private Object delete(Req r) {
        Store.User u = r.user();
        Store.Feed f = store.feed(r.query("feedId"));
        if (f.creatorId != u.id) throw new ApiError(ApiError.NOT_ALLOWED, "只能删除自己的动态");
        store.feeds.remove(f.id);
        store.momentMessages.removeIf(m -> m.feedId == f.id);
        return "";
    }

    private Object detail(Req r) {
        Store.User u = r.user();
        return views.momentDetail(u, visible(u, r.query("feedId")));
    }

    /**
     * A comment: commentId "" starts a thread on the moment, else it is a reply in that thread
     * to replyTo. The creator and the one replied to get a moment message.
     */
    private Object comment(Req r) {
        Store.User u = r.user();
        Store.Feed f = visible(u, r.str("feedId"));
        String content = r.str("content");
        if (content.length() > MAX_COMMENT) throw new ApiError(ApiError.BAD_REQUEST, "评论最多500字");
        String thread = r.strOr("commentId", "").trim();
        Store.Comment c;
        if (thread.isEmpty()) {
            c = store.addComment(f, u, 0, 0, content);
        } else {
            Store.Comment top = null;
            for (Store.Comment existing : f.comments) {
                if (String.valueOf(existing.id).equals(thread) && existing.threadId == existing.id) top = existing;
            }
            if (top == null) throw new ApiError(ApiError.NOT_FOUND, "评论不存在");
            Store.User target = store.need(r.str("replyTo"));
            c = store.addComment(f, u, top.id, target.id, content);
            if (target.id != f.creatorId) store.addMomentMessage(target.id, u.id, f.id, false, content);
        }
        store.addMomentMessage(f.creatorId, u.id, f.id, false, content);
        return views.comment(c);
    }

    /** The caller's moment messages (likes and comments on its moments), newest first. */
    private Object messages(Req r) {
        Store.User u = r.user();
        long page = Math.max(1, r.queryNum("pageNo"));
        List<Map<String, Object>> out = new ArrayList<>();
        int index = 0;
        for (int i = store.momentMessages.size() - 1; i >= 0 && out.size() < ApiServer.PAGE_SIZE; i--) {
            Store.MomentMessage m = store.momentMessages.get(i);
            if (m.ownerId != u.id) continue;
            if (index++ < (page - 1) * ApiServer.PAGE_SIZE) continue;
            m.read = true;
            Store.User actor = store.users.get(m.actorId);
            Store.Feed f = store.feeds.get(m.feedId);
            List<Map<String, Object>> images = new ArrayList<>();
            for (Store.Media media : f.images) images.add(map("url", media.url, "width", media.width, "height", media.height));
            Map<String, Object> video = f.video == null ? null : map("cover", f.video.url, "duration",
                    f.video.duration / 1000, "width", f.video.width, "url", f.video.url, "height", f.video.height);
            out.add(map("date", Store.format("MM-dd HH:mm", m.time), "uid", actor.uid(), "images", images,
                    "isLike", m.like, "feedId", String.valueOf(f.id), "nickName", actor.nickname,
                    "avatar", actor.avatar, "commentContent", m.comment, "video", video, "content", Views.nz(f.content)));
        }
        return out;
    }

    private Object cleanMessages(Req r) {
        Store.User u = r.user();
        Iterator<Store.MomentMessage> it = store.momentMessages.iterator();
        while (it.hasNext()) if (it.next().ownerId == u.id) it.remove();
        return "";
    }

    /** A moment the caller may see: its own, or one that passed review by someone not blocked. */
    private Store.Feed visible(Store.User u, String feedId) {
        Store.Feed f = store.feed(feedId);
        if (f.creatorId != u.id && (!"PASS".equals(f.status) || store.blocked(u, store.users.get(f.creatorId)))) {
            throw new ApiError(ApiError.NOT_FOUND, "动态不存在");
        }
        return f;
    }
}
