// Stand-in for Shanyan one-key login's OneKeyLoginManager: no carrier network here. init and
// getPhoneInfo answer 1022; openLoginAuth opens the stand-in's own auth page
// (OneKeyLoginAuthActivity), whose login button answers 1000 with a generated token.
package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.UUID;

public class OneKeyLoginManager {

    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_CANCELLED = 1011;
    public static final int CODE_INIT_SUCCESS = 1022;
    public static final int CODE_FAILED = 1023;

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private String appId;
    private ShanYanUIConfig config;
    private boolean finishOnLogin;
    private OpenLoginAuthListener openListener;
    private OneKeyLoginListener loginListener;
    private WeakReference<OneKeyLoginAuthActivity> authActivity;

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, final InitListener listener) {
        this.context = context == null ? null : context.getApplicationContext();
        this.appId = appId;
        final boolean ok = this.context != null && appId != null && !appId.isEmpty();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.getInitStatus(ok ? CODE_INIT_SUCCESS : CODE_FAILED,
                            ok ? "初始化成功" : "初始化失败");
                }
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        // Here success needs only the context kept by init, even when init reported failure for an
        // empty appId. The SIM and mobile data are never checked, whereas the real SDK's prefetch
        // needs them for the carrier to recognise the number.
        final boolean ok = context != null;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.getPhoneInfoStatus(ok ? CODE_INIT_SUCCESS : CODE_FAILED,
                            ok ? "预取号成功" : "未初始化");
                }
            }
        });
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        this.config = config;
    }

    ShanYanUIConfig getAuthThemeConfig() {
        return config;
    }

    /**
     * Opens the auth page. finishOnLogin closes it after the login button answers; otherwise the
     * caller closes it with finishAuthActivity.
     */
    public void openLoginAuth(boolean finishOnLogin, final OpenLoginAuthListener openListener,
                              OneKeyLoginListener loginListener) {
        this.finishOnLogin = finishOnLogin;
        this.openListener = openListener;
        this.loginListener = loginListener;
        String error = null;
        if (context == null) {
            error = "未初始化";
        } else {
            try {
                Intent intent = new Intent(context, OneKeyLoginAuthActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (RuntimeException e) {
                error = "授权页拉起失败: " + e.getMessage();
            }
        }
        if (error != null) {
            final String message = error;
            this.openListener = null;
            post(new Runnable() {
                @Override
                public void run() {
                    if (openListener != null) {
                        openListener.getOpenLoginAuthStatus(CODE_FAILED, message);
                    }
                }
            });
        }
    }

    public void setLoadingVisibility(boolean visible) {
        OneKeyLoginAuthActivity activity = currentAuthActivity();
        if (activity != null) {
            activity.setLoadingVisible(visible);
        }
    }

    public void finishAuthActivity() {
        OneKeyLoginAuthActivity activity = currentAuthActivity();
        if (activity != null) {
            activity.finish();
        }
        authActivity = null;
    }

    // ---- called by the auth page ----

    /** The page is showing: report it once to the open listener. */
    void onAuthPageShown(OneKeyLoginAuthActivity activity) {
        authActivity = new WeakReference<>(activity);
        OpenLoginAuthListener listener = openListener;
        openListener = null;
        if (listener != null) {
            listener.getOpenLoginAuthStatus(CODE_SUCCESS, "授权页拉起成功");
        }
    }

    /** The login button was pressed: hand out a fresh token. */
    void onLoginClicked(Activity activity) {
        JSONObject result = new JSONObject();
        try {
            // The real SDK's token comes from the carrier through Shanyan's service, and the app's
            // server exchanges it for the phone number. Here it is a random UUID with its dashes
            // removed (32 hex characters), tied to no number.
            result.put("token", UUID.randomUUID().toString().replace("-", ""));
            result.put("appId", appId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        OneKeyLoginListener listener = loginListener;
        if (listener != null) {
            listener.getOneKeyLoginStatus(CODE_SUCCESS, result.toString());
        }
        if (finishOnLogin) {
            activity.finish();
        }
    }

    /** The page was left with back or the return button. */
    void onAuthCancelled() {
        OneKeyLoginListener listener = loginListener;
        if (listener != null) {
            listener.getOneKeyLoginStatus(CODE_CANCELLED, "用户取消登录");
        }
    }

    void onAuthPageDestroyed(OneKeyLoginAuthActivity activity) {
        if (currentAuthActivity() == activity) {
            authActivity = null;
        }
    }

    private OneKeyLoginAuthActivity currentAuthActivity() {
        return authActivity == null ? null : authActivity.get();
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
