package com.kd.user;

import static com.kd.lan.TestBackend.PASSWORD;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import com.example.a11699.service.OssUploadService;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.kd.base.helper.UserInfoManager;
import com.kd.lan.TestBackend;
import com.kd.module_login.viewmodel.LoginVm;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the user-screen tests: signing a seed user in, waiting, finding dialogs. */
public final class UserScreens {
    private UserScreens() {
    }

    /** Signs the seed user with this phone in through the app's password login; returns the uid. */
    public static String signIn(String phone) {
        TestBackend.server();
        UserInfoManager.INSTANCE.onLogout();
        new LoginVm(RuntimeEnvironment.getApplication(), null).login(phone, PASSWORD);
        waitFor(() -> UserInfoManager.INSTANCE.getBasicUserInfo().getToken() != null);
        return UserInfoManager.INSTANCE.getUserId();
    }

    /**
     * ARouter keeps the Application of its first init for navigation without a context; a process
     * has one, but Robolectric makes one per test: point ARouter at this test's.
     */
    public static void routerUsesThisApp() {
        try {
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
                    .getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper (and its clock, for frames and posted work) until condition holds;
     * network replies come back on it. Up to 5 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /** Lets pending replies arrive when nothing on screen is expected to change. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of row i in list, once the list has laid it out. */
    public static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int i) {
        waitFor(() -> list.getChildCount() > i);
        return list.getChildAt(i);
    }

    /** The first fragment of type in fm or its children, or null. */
    public static <T> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * The upload service as the system would run it for the app: created, its binder handed to
     * whoever binds it. startRequested then delivers the start the screen asked for.
     */
    public static OssUploadService uploadService() {
        Application app = RuntimeEnvironment.getApplication();
        OssUploadService service = Robolectric.buildService(OssUploadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OssUploadService.class), service.onBind(new Intent()));
        return service;
    }

    /** Delivers the start of the upload service the screen asked for; false if it asked none. */
    public static boolean startRequested(OssUploadService service) {
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (start == null) return false;
        service.onStartCommand(start, 0, 1);
        return true;
    }

    /** A small PNG in the app's cache folder, as a picked photo. */
    public static java.io.File picture(String name) {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.CYAN);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** Answers the system picker the screen opened with file. */
    public static void pickFile(android.app.Activity activity, java.io.File file) {
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue("picker opened", pick != null && Intent.ACTION_GET_CONTENT.equals(pick.intent.getAction()));
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(file)));
    }

    /** A call to the backend stand-in as the signed-in user, for setting up what a test needs. */
    public static String call(String method, String path, String json) {
        String token = UserInfoManager.INSTANCE.getBasicUserInfo().getToken();
        RequestBody body = json == null ? null : RequestBody.create(json, MediaType.get("application/json"));
        Request request = new Request.Builder().url(TestBackend.server().url() + path)
                .header("X-Authorization", token == null ? "" : token)
                .method(method, body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
