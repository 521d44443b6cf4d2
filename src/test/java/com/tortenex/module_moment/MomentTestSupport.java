package com.tortenex.module_moment;

import static com.kd.lan.TestBackend.PASSWORD;
import static com.kd.lan.TestBackend.call;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.kd.base.helper.UserInfoManager;
import com.kd.lan.TestBackend;
import com.kd.module_login.viewmodel.LoginVm;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the moment tests: signing in, waiting for the app, and seeding moments. */
public final class MomentTestSupport {
    private MomentTestSupport() {
    }

    /** Signs phone in through the app's login (LoginVm → login endpoint → UserInfoManager); answers its uid. */
    public static String signIn(String phone) {
        TestBackend.server();
        // a device has an Android id, which every request carries; Robolectric's has none
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        if (android.provider.Settings.System.getString(resolver, android.provider.Settings.Secure.ANDROID_ID) == null) {
            android.provider.Settings.System.putString(resolver, android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        }
        LoginVm vm = new LoginVm(RuntimeEnvironment.getApplication(), null);
        vm.login(phone, PASSWORD);
        waitFor("signed in as " + phone, () -> vm.getLoginLiveData().getValue() != null
                && phone.equals(UserInfoManager.INSTANCE.getBasicUserInfo().getUserName()));
        return UserInfoManager.INSTANCE.getUserId();
    }

    /** Runs posted work and polls (network answers come back on the main looper) until done. */
    public static void waitFor(String what, BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting: " + what, done.getAsBoolean());
    }

    /** Lets pending network answers arrive when nothing visible is expected to change. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first fragment of type cls in fm, or null. */
    public static <T extends Fragment> T fragment(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        return null;
    }

    /**
     * Taps a view guarded against double taps (Utils.isFastDoubleClick: 500 ms since the last
     * accepted tap), as a user would tap it long after any other; the test clock does not run by
     * itself and the last tap time outlives each test.
     */
    public static void tapGuarded(android.view.View view) {
        try {
            java.lang.reflect.Field last = com.kd.base.util.Utils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
    }

    /** The first view of type cls under root (itself included), or null. */
    public static <T extends android.view.View> T findView(android.view.View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks child id in the row at position (laid out first). */
    public static void clickInRow(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(list.getWidth() | android.view.View.MeasureSpec.EXACTLY,
                list.getHeight() | android.view.View.MeasureSpec.EXACTLY);
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("row " + position + " laid out", holder != null);
        holder.itemView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Screens a test opens; closing them drops their requests still under way. */
    public static final class Screens {
        private final java.util.List<org.robolectric.android.controller.ActivityController<?>> open =
                new java.util.ArrayList<>();

        public <T extends android.app.Activity> T open(Class<T> cls, android.content.Intent intent) {
            org.robolectric.android.controller.ActivityController<T> c =
                    org.robolectric.Robolectric.buildActivity(cls, intent).setup();
            open.add(0, c);
            return c.get();
        }

        /** The user leaves the screen and comes back to it. */
        public void leaveAndReturn(android.app.Activity activity) {
            for (org.robolectric.android.controller.ActivityController<?> c : open) {
                if (c.get() == activity) c.pause().stop().restart().start().resume();
            }
        }

        public void closeAll() {
            for (org.robolectric.android.controller.ActivityController<?> c : open) {
                c.pause().stop().destroy();
            }
            open.clear();
        }
    }

    /** Base of the tests that open moment screens: the backend stand-in runs; after each test its screens close and its moments go. */
    public abstract static class ScreenTest {
        protected final Screens screens = new Screens();

        @org.junit.BeforeClass
        public static void startServer() {
            TestBackend.server();
        }

        @org.junit.After
        public void close() {
            screens.closeAll();
            deleteMade();
        }
    }

    // ---- moments made by the tests, deleted afterwards so the seed users' lists stay as seeded ----

    private static final java.util.List<String[]> made = new java.util.ArrayList<>();

    /** Notes feedId, made by phone, for deleteMade; answers feedId. */
    public static String track(String phone, String feedId) {
        made.add(new String[] {phone, feedId});
        return feedId;
    }

    /** Deletes the moments noted by track (those already gone are skipped). */
    public static void deleteMade() {
        java.util.Map<String, Api> users = new java.util.HashMap<>();
        for (String[] m : made) {
            try {
                users.computeIfAbsent(m[0], Api::new).delete(m[1]);
            } catch (IllegalStateException gone) {
                // deleted by the test itself
            }
        }
        made.clear();
    }

    // ---- direct calls to the backend stand-in, for setting up data another user leaves ----

    /** A user of the seed acting straight on the backend (not through the app). */
    public static final class Api {
        public final String uid;
        private final String phone;
        private final String token;

        public Api(String phone) {
            this.phone = phone;
            JsonObject body = new JsonObject();
            body.addProperty("username", phone);
            body.addProperty("password", PASSWORD);
            JsonObject data = call(null, "POST", "tortenex-authz/authz/login/jwt", body).getAsJsonObject();
            uid = data.get("uid").getAsString();
            token = data.get("token").getAsString();
        }

        /** Registers a new man (phone unused so far) with a complete profile and no moments. */
        public static Api register(String phone) {
            TestBackend.register(phone, "1", "新人" + phone.substring(7));
            return new Api(phone);
        }

        /** Posts a text moment; answers its feedId. */
        public String postText(String content) {
            JsonObject body = new JsonObject();
            body.addProperty("type", "TEXT");
            body.addProperty("content", content);
            return track(phone, call(token, "POST", "tortenex-social/social/feed/new", body).getAsString());
        }

        /** Posts a photo moment of the seed's pictures (e.g. "u12-m1.png"); answers its feedId. */
        public String postPhotos(String content, String... pictures) {
            JsonObject body = new JsonObject();
            body.addProperty("type", "TEXT_AND_PHOTO");
            body.addProperty("content", content);
            com.google.gson.JsonArray images = new com.google.gson.JsonArray();
            for (String picture : pictures) {
                JsonObject image = new JsonObject();
                image.addProperty("url", TestBackend.server().url() + "seed/" + picture);
                image.addProperty("width", 640);
                image.addProperty("height", 480);
                images.add(image);
            }
            body.add("images", images);
            return track(phone, call(token, "POST", "tortenex-social/social/feed/new", body).getAsString());
        }

        /** Posts a video moment (url of a clip already uploaded, 720x1280, 5 s); answers its feedId. */
        public String postVideo(String content, String url) {
            JsonObject body = new JsonObject();
            body.addProperty("type", "TEXT_AND_VIDEO");
            body.addProperty("content", content);
            JsonObject video = new JsonObject();
            video.addProperty("url", url);
            video.addProperty("width", 720);
            video.addProperty("height", 1280);
            video.addProperty("duration", 5000);
            body.add("video", video);
            return track(phone, call(token, "POST", "tortenex-social/social/feed/new", body).getAsString());
        }

        /** The moment as this user's detail screen gets it. */
        public JsonObject detail(String feedId) {
            return call(token, "GET", "tortenex-social/social/feed/detail?feedId=" + feedId, null).getAsJsonObject();
        }

        /** Comments on feedId (a new thread); answers the comment. */
        public JsonObject comment(String feedId, String content) {
            JsonObject body = new JsonObject();
            body.addProperty("feedId", feedId);
            body.addProperty("content", content);
            body.addProperty("commentId", "");
            body.addProperty("replyTo", "");
            body.addProperty("uid", uid);
            return call(token, "POST", "tortenex-social/social/feed/comment/new", body).getAsJsonObject();
        }

        public void delete(String feedId) {
            call(token, "GET", "tortenex-social/social/feed/delete?feedId=" + feedId, null);
        }

        /** This user's moment messages (first page), newest first. */
        public com.google.gson.JsonArray messages() {
            return call(token, "GET", "tortenex-social/social/feed/message/list?pageNo=1", null).getAsJsonArray();
        }

        public void like(String feedId, String creatorUid) {
            call(token, "GET", "tortenex-social/social/feed/like/action?feedId=" + feedId + "&uid=" + creatorUid, null);
        }

        /** This user's own moments, newest first (first page). */
        public com.google.gson.JsonArray myMoments() {
            return momentsOf(uid);
        }

        /** Someone's moments as this user sees them, newest first (first page). */
        public com.google.gson.JsonArray momentsOf(String owner) {
            JsonObject body = new JsonObject();
            body.addProperty("uid", owner);
            body.addProperty("pageNo", 1);
            return call(token, "POST", "tortenex-social/social/feed/self", body).getAsJsonArray();
        }
    }
}
