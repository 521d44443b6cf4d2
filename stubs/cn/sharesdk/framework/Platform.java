// Stand-in for ShareSDK's Platform: no platform apps here, so showUser reports an error unless a
// subclass can sign in; callbacks arrive on the main looper.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    /** Action code of showUser. */
    public static final int ACTION_USER_INFOR = 8;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
        ssoDisabled = disabled;
    }

    public void showUser(String account) {
        final HashMap<String, Object> user = signIn(account);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (user != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, user);
                } else {
                    listener.onError(Platform.this, ACTION_USER_INFOR,
                            new IllegalStateException(getName() + " client is not installed"));
                }
            }
        });
    }

    /** Signs in and returns the user's info, or null when signing in is not possible. */
    protected HashMap<String, Object> signIn(String account) {
        return null;
    }

    protected void putDb(String key, String value) {
        db.put(key, value);
    }
}
