// Stand-in for Shanyan SDK's ShanYanUIConfig: the look of the one-key login page, read by the
// stand-in's auth page (OneKeyLoginAuthActivity). Sizes and offsets are in dp, text sizes in sp.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.List;

public class ShanYanUIConfig {

    /** A view added to the page by the app. */
    public static class CustomView {
        public final View view;
        public final boolean finishOnClick;
        public final boolean inNavBar;
        public final ShanYanCustomInterface listener;

        CustomView(View view, boolean finishOnClick, boolean inNavBar, ShanYanCustomInterface listener) {
            this.view = view;
            this.finishOnClick = finishOnClick;
            this.inNavBar = inNavBar;
            this.listener = listener;
        }
    }

    public boolean lightColor;
    public boolean statusBarHidden;
    public Drawable authBGImg;

    public String navText = "";
    public int navReturnBtnWidth = 24;
    public int navReturnBtnHeight = 24;
    public int navReturnBtnOffsetY = -1;
    public Drawable navReturnImg;

    public Drawable logoImg;
    public int logoWidth = -1;
    public int logoOffsetY = 60;

    public int numberColor = Color.BLACK;
    public int numFieldOffsetY = 160;
    public int numberSize = 18;
    public boolean numberBold;

    public int sloganTextColor = Color.GRAY;
    public int sloganTextSize = 12;
    public int sloganOffsetY = 200;
    public boolean sloganHidden;

    public String logBtnText = "本机号码一键登录";
    public int logBtnTextColor = Color.WHITE;
    public Drawable logBtnImg;
    public int logBtnTextSize = 16;
    public int logBtnHeight = 45;
    public int logBtnWidth = 280;
    public int logBtnOffsetY = 260;

    public String privacyOneName;
    public String privacyOneUrl;
    public String privacyTwoName;
    public String privacyTwoUrl;
    public int privacyBaseColor = Color.GRAY;
    public int privacyLinkColor = Color.BLUE;
    public String privacyTextBefore = "";
    public String privacySeparator = "、";
    public String privacyTextAfter = "";
    public String privacyOneBefore = "";
    public String privacyOneAfter = "";
    public int privacyOffsetBottomY = 30;
    public boolean privacyGravityLeft;
    public boolean checkBoxHidden;
    public boolean operatorPrivacyAtLast;
    public int privacyTextSize = 12;

    public final List<CustomView> customViews = new ArrayList<>();
    public View loadingView;

    private ShanYanUIConfig() {
    }

    public static class Builder {

        private final ShanYanUIConfig c = new ShanYanUIConfig();

        public Builder setLightColor(boolean lightColor) {
            c.lightColor = lightColor;
            return this;
        }

        public Builder setStatusBarHidden(boolean hidden) {
            c.statusBarHidden = hidden;
            return this;
        }

        public Builder setAuthBGImgPath(Drawable drawable) {
            c.authBGImg = drawable;
            return this;
        }

        public Builder setNavText(String text) {
            c.navText = text;
            return this;
        }

        public Builder setNavReturnBtnWidth(int width) {
            c.navReturnBtnWidth = width;
            return this;
        }

        public Builder setNavReturnBtnHeight(int height) {
            c.navReturnBtnHeight = height;
            return this;
        }

        public Builder setNavReturnBtnOffsetY(int offsetY) {
            c.navReturnBtnOffsetY = offsetY;
            return this;
        }

        public Builder setNavReturnImgPath(Drawable drawable) {
            c.navReturnImg = drawable;
            return this;
        }

        public Builder setLogoImgPath(Drawable drawable) {
            c.logoImg = drawable;
            return this;
        }

        public Builder setLogoWidth(int width) {
            c.logoWidth = width;
            return this;
        }

        public Builder setLogoOffsetY(int offsetY) {
            c.logoOffsetY = offsetY;
            return this;
        }

        public Builder setNumberColor(int color) {
            c.numberColor = color;
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            c.numFieldOffsetY = offsetY;
            return this;
        }

        public Builder setNumberSize(int size) {
            c.numberSize = size;
            return this;
        }

        public Builder setNumberBold(boolean bold) {
            c.numberBold = bold;
            return this;
        }

        public Builder setSloganTextColor(int color) {
            c.sloganTextColor = color;
            return this;
        }

        public Builder setSloganTextSize(int size) {
            c.sloganTextSize = size;
            return this;
        }

        public Builder setSloganOffsetY(int offsetY) {
            c.sloganOffsetY = offsetY;
            return this;
        }

        public Builder setSloganHidden(boolean hidden) {
            c.sloganHidden = hidden;
            return this;
        }

        public Builder setLogBtnText(String text) {
            c.logBtnText = text;
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            c.logBtnTextColor = color;
            return this;
        }

        public Builder setLogBtnImgPath(Drawable drawable) {
            c.logBtnImg = drawable;
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            c.logBtnTextSize = size;
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            c.logBtnHeight = height;
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            c.logBtnWidth = width;
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            c.logBtnOffsetY = offsetY;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            c.privacyOneName = name;
            c.privacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            c.privacyTwoName = name;
            c.privacyTwoUrl = url;
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            c.privacyBaseColor = baseColor;
            c.privacyLinkColor = linkColor;
            return this;
        }

        /** Text before the agreements, separator between them, text after, text around agreement one. */
        public Builder setPrivacyText(String before, String separator, String after,
                                      String oneBefore, String oneAfter) {
            c.privacyTextBefore = before;
            c.privacySeparator = separator;
            c.privacyTextAfter = after;
            c.privacyOneBefore = oneBefore;
            c.privacyOneAfter = oneAfter;
            return this;
        }

        public Builder setPrivacyOffsetBottomY(int offsetY) {
            c.privacyOffsetBottomY = offsetY;
            return this;
        }

        public Builder setPrivacyOffsetGravityLeft(boolean left) {
            c.privacyGravityLeft = left;
            return this;
        }

        public Builder setCheckBoxHidden(boolean hidden) {
            c.checkBoxHidden = hidden;
            return this;
        }

        public Builder setOperatorPrivacyAtLast(boolean atLast) {
            c.operatorPrivacyAtLast = atLast;
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            c.privacyTextSize = size;
            return this;
        }

        public Builder addCustomView(View view, boolean finishOnClick, boolean inNavBar,
                                     ShanYanCustomInterface listener) {
            if (view != null) {
                c.customViews.add(new CustomView(view, finishOnClick, inNavBar, listener));
            }
            return this;
        }

        public Builder setLoadingView(View view) {
            c.loadingView = view;
            return this;
        }

        public ShanYanUIConfig build() {
            return c;
        }
    }
}
