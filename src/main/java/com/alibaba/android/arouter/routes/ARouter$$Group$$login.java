/*
 * Puts seven activity routes of the login group into the map given to loadInto. Each key is the
 * route path as written, and the third argument repeats it in lowercase, so /login/authcodeLogin
 * is stored with the path /login/authcodelogin. Three routes declare one typed extra each, and the
 * other four pass null.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.kd.module_login.activity.AuthCodeLoginActivity;
import com.kd.module_login.activity.BindingActivity;
import com.kd.module_login.activity.ChangePwdActivity;
import com.kd.module_login.activity.CompleteGenderActivity;
import com.kd.module_login.activity.CompleteInfoActivity;
import com.kd.module_login.activity.LoginActivity;
import com.kd.module_login.activity.RegisterActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$login implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/login/CompleteGender", RouteMeta.build(RouteType.ACTIVITY, CompleteGenderActivity.class, "/login/completegender", "login", null, -1, -2147483648));
    // gender is declared with code 3, the same code the media list routes give position.
    atlas.put("/login/CompleteInfo", RouteMeta.build(RouteType.ACTIVITY, CompleteInfoActivity.class, "/login/completeinfo", "login", new HashMap<String, Integer>() {{put("gender", 3); }}, -1, -2147483648));
    // isShowOnekey uses code 0, as do ismine in the Moment group and isOpen in the user group.
    atlas.put("/login/authcodeLogin", RouteMeta.build(RouteType.ACTIVITY, AuthCodeLoginActivity.class, "/login/authcodelogin", "login", new HashMap<String, Integer>() {{put("isShowOnekey", 0); }}, -1, -2147483648));
    // unionid uses code 8, the code used elsewhere for uid and peer.
    atlas.put("/login/binding", RouteMeta.build(RouteType.ACTIVITY, BindingActivity.class, "/login/binding", "login", new HashMap<String, Integer>() {{put("unionid", 8); }}, -1, -2147483648));
    atlas.put("/login/changePassword ", RouteMeta.build(RouteType.ACTIVITY, ChangePwdActivity.class, "/login/changepassword ", "login", null, -1, -2147483648));
    atlas.put("/login/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/login/login", "login", null, -1, -2147483648));
    atlas.put("/login/register", RouteMeta.build(RouteType.ACTIVITY, RegisterActivity.class, "/login/register", "login", null, -1, -2147483648));
  }
}
