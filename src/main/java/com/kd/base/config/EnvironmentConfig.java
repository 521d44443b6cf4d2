package com.kd.base.config;

import android.app.Application;
import android.text.TextUtils;

import com.quararen.renovace2.Renovace;
import com.quararen.ut.constans.Constants;

/**
 * Hosts, app ids and channel of the running build. The application fills the _M (production),
 * _P and _T (test) values before init; init then picks production or test by Constants.DEBUG.
 * The system properties kd.api.host and kd.web.host, when set, replace the chosen hosts.
 */
public class EnvironmentConfig {

    private static final EnvironmentConfig INSTANCE = new EnvironmentConfig();

    /**
     * The web host page URLs are built on (WebUrlConfig).
     */
    public static String HOSTWEB_CONFIG = "";

    public String HOST_URL_M;
    public String HOST_URL_P;
    public String HOST_URL_T;
    public String HOST_WEB_URL_M;
    public String HOST_WEB_URL_P;
    public String HOST_WEB_URL_T;
    public String IMAPPID_T;
    public String IMAPPID_M;
    public String BUGLYAPPID_T;
    public String BUGLYAPPID_M;
    public String appId;
    public String channel;
    /**
     * The API host in use. SplashVm replaces it with a fetched one when the current host fails.
     */
    public String HOST_CONFIG;

    private EnvironmentConfig() {
    }

    public static EnvironmentConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Picks the hosts and points the API client at httpConfig.
     */
    public void init(Application application, Class<?> httpConfig) {
        HOST_CONFIG = pick(System.getProperty("kd.api.host"), HOST_URL_T, HOST_URL_M);
        HOSTWEB_CONFIG = pick(System.getProperty("kd.web.host"), HOST_WEB_URL_T, HOST_WEB_URL_M);
        Renovace.resetConfig(httpConfig);
    }

    private static String pick(String override, String test, String production) {
        if (!TextUtils.isEmpty(override)) {
            return override;
        }
        return Constants.DEBUG ? test : production;
    }

    /**
     * The API base URL.
     */
    public String getHost() {
        return HOST_CONFIG;
    }

    public String getImAppId() {
        return Constants.DEBUG ? IMAPPID_T : IMAPPID_M;
    }

    public String getBuglyId() {
        return Constants.DEBUG ? BUGLYAPPID_T : BUGLYAPPID_M;
    }
}
