package com.tortenex.module_home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.kd.base.helper.UserInfoManager;
import com.kd.module_login.viewmodel.LoginVm;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

/** Seed users (stubs/server/seed.json) signed in through the login endpoint, and waiting for the app. */
public final class TestUsers {
    public static final String PASSWORD = "a12345678";
    // men
    public static final String CHEN_SHANGHAI = "13800000011";
    public static final String AJIE_SHANGHAI = "13800000012";
    public static final String WANG_BEIJING = "13800000013";
    public static final String LEO_SHENZHEN = "13800000014";
    // women
    public static final String LIN_SHANGHAI = "13800000001";
    public static final String SUSU_SHANGHAI = "13800000002";
    public static final String ANQI_BEIJING = "13800000003";

    private TestUsers() {
    }

    /** Signs phone in as the login screen does (LoginVm → login endpoint → UserInfoManager); returns the uid. */
    public static String signIn(String phone) {
        UserInfoManager.INSTANCE.onLogout();
        new LoginVm(RuntimeEnvironment.getApplication(), null).login(phone, PASSWORD);
        await("signed in " + phone, () -> !UserInfoManager.INSTANCE.getUserId().isEmpty());
        return UserInfoManager.INSTANCE.getUserId();
    }

    /**
     * Runs the main looper until done holds (network answers come back through it), up to 6 s;
     * it runs first, so what a click posted is done before done is checked.
     */
    public static void await(String what, BooleanSupplier done) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 120 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** Lets time pass on the main looper (animations, delayed posts). */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
