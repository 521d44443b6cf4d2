// Stand-in for the Shanyan SDK's one-key login auth page (the real SDK ships its own): shows the
// ShanYanUIConfig views (background, return button, logo, masked number, slogan, login button,
// agreements, custom views, loading view). The masked number is the carrier's: the backend
// stand-in at kd.api.host answers it (/carrier/number) once a number is set there; else none shows.
package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Builds the one-key login authorization page entirely in code from the ShanYanUIConfig held by
 * OneKeyLoginManager, or from a default-built config when none is set, and reports to that manager
 * when the page is shown, when login is tapped, when the user backs out and when the page is
 * destroyed. The answered flag is shared by login and cancel: tapping login sets it, so a later
 * back press or return tap finishes the page without reporting a cancel, and a cancel is reported
 * at most once. Login is refused with a toast while a shown agreement checkbox is unchecked. The
 * masked number is fetched on a background thread from the kd.api.host system property and then
 * set on the UI thread. When that property is unset, or the request fails or does not answer 200,
 * the number field stays empty. The configured loading view starts hidden and is shown on login,
 * and setLoadingVisible lets the manager toggle it.
 */
public class OneKeyLoginAuthActivity extends Activity {

    private static final String SLOGAN = "认证服务由运营商提供";
    private static final String OPERATOR_PRIVACY = "认证服务条款";
    private static final int NAV_HEIGHT_DP = 50;

    private View loadingView;
    private CheckBox privacyCheck;
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ShanYanUIConfig config = OneKeyLoginManager.getInstance().getAuthThemeConfig();
        if (config == null) {
            config = new ShanYanUIConfig.Builder().build();
        }
        if (config.statusBarHidden) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (config.lightColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(buildPage(config));
        OneKeyLoginManager.getInstance().onAuthPageShown(this);
    }

    private View buildPage(final ShanYanUIConfig config) {
        RelativeLayout root = new RelativeLayout(this);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (config.authBGImg != null) {
            root.setBackground(config.authBGImg);
        } else {
            root.setBackgroundColor(Color.WHITE);
        }

        // navigation bar
        RelativeLayout nav = new RelativeLayout(this);
        root.addView(nav, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(NAV_HEIGHT_DP)));
        ImageView back = new ImageView(this);
        back.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (config.navReturnImg != null) {
            back.setImageDrawable(config.navReturnImg);
        }
        RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(
                dp(config.navReturnBtnWidth), dp(config.navReturnBtnHeight));
        backLp.leftMargin = dp(12);
        if (config.navReturnBtnOffsetY >= 0) {
            backLp.topMargin = dp(config.navReturnBtnOffsetY);
        } else {
            backLp.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        nav.addView(back, backLp);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        TextView title = new TextView(this);
        title.setText(config.navText);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(config.numberColor);
        RelativeLayout.LayoutParams titleLp = wrap();
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        nav.addView(title, titleLp);

        // logo
        if (config.logoImg != null) {
            ImageView logo = new ImageView(this);
            logo.setAdjustViewBounds(true);
            logo.setImageDrawable(config.logoImg);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    config.logoWidth > 0 ? dp(config.logoWidth) : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            place(lp, config.logoOffsetY);
            root.addView(logo, lp);
        }

        // number
        TextView number = new TextView(this);
        showCarrierNumber(number);
        number.setTextColor(config.numberColor);
        number.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.numberSize);
        if (config.numberBold) {
            number.setTypeface(Typeface.DEFAULT_BOLD);
        }
        RelativeLayout.LayoutParams numberLp = wrap();
        place(numberLp, config.numFieldOffsetY);
        root.addView(number, numberLp);

        // slogan
        if (!config.sloganHidden) {
            TextView slogan = new TextView(this);
            slogan.setText(SLOGAN);
            slogan.setTextColor(config.sloganTextColor);
            slogan.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.sloganTextSize);
            RelativeLayout.LayoutParams lp = wrap();
            place(lp, config.sloganOffsetY);
            root.addView(slogan, lp);
        }

        // login button
        TextView login = new TextView(this);
        login.setGravity(Gravity.CENTER);
        login.setText(config.logBtnText);
        login.setTextColor(config.logBtnTextColor);
        login.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.logBtnTextSize);
        if (config.logBtnImg != null) {
            login.setBackground(config.logBtnImg);
        } else {
            login.setBackgroundColor(Color.parseColor("#3F7FFF"));
        }
        RelativeLayout.LayoutParams loginLp = new RelativeLayout.LayoutParams(
                dp(config.logBtnWidth), dp(config.logBtnHeight));
        place(loginLp, config.logBtnOffsetY);
        root.addView(login, loginLp);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // agreements
        LinearLayout privacy = new LinearLayout(this);
        privacy.setOrientation(LinearLayout.HORIZONTAL);
        privacy.setGravity(Gravity.CENTER_VERTICAL
                | (config.privacyGravityLeft ? Gravity.START : Gravity.CENTER_HORIZONTAL));
        if (!config.checkBoxHidden) {
            privacyCheck = new CheckBox(this);
            privacy.addView(privacyCheck);
        }
        TextView privacyText = new TextView(this);
        privacyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.privacyTextSize);
        privacyText.setTextColor(config.privacyBaseColor);
        privacyText.setGravity(config.privacyGravityLeft ? Gravity.START : Gravity.CENTER_HORIZONTAL);
        privacyText.setText(privacyText(config));
        privacy.addView(privacyText);
        RelativeLayout.LayoutParams privacyLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        privacyLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        privacyLp.bottomMargin = dp(config.privacyOffsetBottomY);
        privacyLp.leftMargin = dp(20);
        privacyLp.rightMargin = dp(20);
        root.addView(privacy, privacyLp);

        // custom views keep the layout params the app gave them
        for (final ShanYanUIConfig.CustomView custom : config.customViews) {
            detach(custom.view);
            if (custom.inNavBar) {
                nav.addView(custom.view);
            } else {
                root.addView(custom.view);
            }
            custom.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (custom.listener != null) {
                        custom.listener.onClick(OneKeyLoginAuthActivity.this, v);
                    }
                    if (custom.finishOnClick) {
                        finish();
                    }
                }
            });
        }

        if (config.loadingView != null) {
            loadingView = config.loadingView;
            detach(loadingView);
            loadingView.setVisibility(View.GONE);
            root.addView(loadingView);
        }
        return root;
    }

    /** Asks the carrier (the backend stand-in, kd.api.host) for the device's masked number. */
    private void showCarrierNumber(final TextView number) {
        final String host = System.getProperty("kd.api.host");
        if (host == null) {
            return;
        }
        new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(host + "carrier/number").openConnection();
                if (c.getResponseCode() == 200) {
                    try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
                        String masked = in.nextLine();
                        runOnUiThread(() -> number.setText(masked));
                    }
                }
            } catch (IOException e) {
                // no carrier reachable: no number
            }
        }).start();
    }

    private CharSequence privacyText(ShanYanUIConfig config) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        append(text, config.privacyTextBefore, 0);
        if (!config.operatorPrivacyAtLast) {
            append(text, "《" + OPERATOR_PRIVACY + "》", config.privacyLinkColor);
            append(text, config.privacySeparator, 0);
        }
        if (config.privacyOneName != null) {
            append(text, config.privacyOneBefore, 0);
            append(text, "《" + config.privacyOneName + "》", config.privacyLinkColor);
            append(text, config.privacyOneAfter, 0);
        }
        if (config.privacyTwoName != null) {
            append(text, config.privacySeparator, 0);
            append(text, "《" + config.privacyTwoName + "》", config.privacyLinkColor);
        }
        if (config.operatorPrivacyAtLast) {
            append(text, config.privacySeparator, 0);
            append(text, "《" + OPERATOR_PRIVACY + "》", config.privacyLinkColor);
        }
        append(text, config.privacyTextAfter, 0);
        return text;
    }

    private static void append(SpannableStringBuilder text, String part, int color) {
        if (part == null || part.isEmpty()) {
            return;
        }
        int start = text.length();
        text.append(part);
        if (color != 0) {
            text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void login() {
        if (privacyCheck != null && !privacyCheck.isChecked()) {
            Toast.makeText(this, "请先阅读并同意服务条款", Toast.LENGTH_SHORT).show();
            return;
        }
        answered = true;
        setLoadingVisible(true);
        OneKeyLoginManager.getInstance().onLoginClicked(this);
    }

    private void cancel() {
        if (!answered) {
            answered = true;
            OneKeyLoginManager.getInstance().onAuthCancelled();
        }
        finish();
    }

    void setLoadingVisible(boolean visible) {
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OneKeyLoginManager.getInstance().onAuthPageDestroyed(this);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static RelativeLayout.LayoutParams wrap() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void place(RelativeLayout.LayoutParams lp, int offsetYDp) {
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.topMargin = dp(offsetYDp);
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
