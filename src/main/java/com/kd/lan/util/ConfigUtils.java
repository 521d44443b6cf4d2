/*
 * Builds the look of a one-key login authorization page. It loads four drawables and inflates two
 * layouts, positions them, and passes them with fixed sizes, offsets, colours and the two
 * agreement links into a ShanYanUIConfig builder. One custom view is attached whose click opens
 * the verification-code login route. A centred loading layout is set just before build returns the
 * config. Each call inflates new views and makes a new builder, so calls share no state.
 */
package com.kd.lan.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.effective.android.panel.utils.DisplayUtil;
import com.kd.base.config.WebUrlConfig;
import com.kd.lan.R;
import com.quararen.prouter.PRouter;

public class ConfigUtils {
    /**
     * The context must reach this app's resources, since it is used for drawables, strings, layout
     * inflation and the dip2px margin.
     */
    public static ShanYanUIConfig getCJSConfig(Context context){
        Drawable logBtnImgDrawable = context.getResources().getDrawable(R.drawable.shape_00c1c4_radius);
        Drawable authBGImgPath = context.getResources().getDrawable(R.drawable.splash_solebg);
        Drawable navReturnImgDrawable = context.getResources().getDrawable(R.drawable.back_icon_white);
        Drawable logoImgDrawable = context.getResources().getDrawable(R.drawable.onekeylogin_logo);
        // Given a non-null root and no attach flag, inflate attaches the loading layout to the new
        // RelativeLayout and returns that wrapper, so the cast and the centred params below apply
        // to the wrapper.
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_loading, new RelativeLayout(context));

        //加载中视图布局，居中显示
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The centring rule only takes effect when the wrapper's parent is a RelativeLayout.
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        relativeLayout.setLayoutParams(layoutParams1);

        //通过布局加载器获得自定义组件界面
        RelativeLayout customView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.shanyan_custom_view, null);
        //自定义组件布局宽高
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置自定义组件布局水平居中
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The custom view was inflated with a null root, so it keeps no layout params from its
        // XML; its size, horizontal centring and this 338 top margin are all set here. Compare the
        // login button below, at offset 278 with height 50, which together reach 328.
        layoutParams.topMargin=  DisplayUtil.dip2px(context,338);
        customView.setLayoutParams(layoutParams);
        //返回授权页配置信息
        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder();
        // The vertical offsets grow down the page: logo at 35, number field at 165, slogan at 200,
        // login button at 278. The agreement text is placed instead at 30 from the bottom.
        builder.setLightColor(true)
                .setStatusBarHidden(false)
                .setAuthBGImgPath(authBGImgPath)  //授权页背景，状态栏不沉侵下生效，
                //导航栏
                .setNavText("")//导航栏标题
                .setNavReturnBtnWidth(44)
                .setNavReturnBtnHeight(19)
                .setNavReturnBtnOffsetY(5)
                .setNavReturnImgPath(navReturnImgDrawable)                        //返回按钮图片
                //logo
                .setLogoImgPath(logoImgDrawable)                                     //logo图标图片
                .setLogoWidth(154)                                                    //logo宽
                .setLogoOffsetY(35)                                                  //logo的垂直偏移

                //手机号栏
                .setNumberColor(Color.parseColor("#ffffff"))                         // 号码栏字体颜色
                .setNumFieldOffsetY(165)                                             // 号码栏垂直偏移
                .setNumberSize(21)
                .setNumberBold(true)
                .setSloganTextColor(Color.parseColor("#ffffff"))                     // slogan字体颜色
                .setSloganTextSize(14)                                               // slogan字体尺寸
                .setSloganOffsetY(200)                                               // slogan字的垂直偏移
                .setSloganHidden(false)

                //点击登录按钮文字内容
                .setLogBtnText("一键登录")                                           // 登录文本内容
                .setLogBtnTextColor(Color.parseColor("#ffffff"))                     // 登录文本按钮字体颜色
                .setLogBtnImgPath(logBtnImgDrawable)                              // 登录按钮背景图片
                .setLogBtnTextSize(18)
                .setLogBtnHeight(50)
                .setLogBtnWidth(275)
                .setLogBtnOffsetY(278)

                .setAppPrivacyOne(context.getString(R.string.login_userAgreement),
                        WebUrlConfig.INSTANCE.getUSER_PROTOCOL())                               // 协议一内容和地址
                .setAppPrivacyTwo(context.getString(R.string.login_privacyAgreement),
                        WebUrlConfig.INSTANCE.getUSER_PRIVACY())

                //协议字体颜色
                .setAppPrivacyColor(Color.parseColor("#ffffff"), Color.parseColor("#00C1C4"))// 协议文字颜色
                .setPrivacyText(context.getString(R.string.login_userAgreement_hint1), "、"
                        , context.getString(R.string.login_userAgreement_hint2), "", "")   //协议前关键字，协议分隔符，协议后关键字,自定义协议一前的关键字，自定义协议一后的关键字
                .setPrivacyOffsetBottomY(30)                                        // 协议栏相对于底部垂直偏移
                .setPrivacyOffsetGravityLeft(false)                                // 协议栏是否左对齐

                .setCheckBoxHidden(true)
                .setOperatorPrivacyAtLast(true)                                     //设置运营商协议排序
                .setPrivacyTextSize(12);                                      // 协议字体大小

                //自定义组件
        builder.addCustomView(customView, false, false, new ShanYanCustomInterface() {
            @Override
            public void onClick(Context context, View view) {
                // Tapping the custom view opens the verification-code login route with
                // isShowOnekey set to true.
                PRouter.openUrl(context, ARouter.getInstance().build("/login/authcodeLogin").withBoolean("isShowOnekey", true));
            }
        });

       // The loading wrapper is added last, after the custom view. build then turns every setting
       // gathered on the builder into the returned config.
       return builder.setLoadingView(relativeLayout).build();
    }
}
