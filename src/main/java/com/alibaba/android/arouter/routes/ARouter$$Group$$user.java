/*
 * Fills the map given to loadInto with thirteen activity routes of the user group. Each entry is
 * keyed by the path as written, for example /user/UserInfoEdit, while its RouteMeta stores the
 * lowercase form /user/userinfoedit and the group name user. Six routes declare typed extras in an
 * anonymous HashMap subclass that is built anew on each call, and the other seven pass null.
 * Because Map.put replaces existing keys, repeated calls overwrite entries rather than duplicate
 * them.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.kd.user.activity.AboutActivity;
import com.kd.user.activity.AddWechatActivity;
import com.kd.user.activity.BindInvitActivity;
import com.kd.user.activity.BlackListActivity;
import com.kd.user.activity.HobbyActivity;
import com.kd.user.activity.InvitationActivity;
import com.kd.user.activity.LabelActivity;
import com.kd.user.activity.MyAlbumActivity;
import com.kd.user.activity.SetActivity;
import com.kd.user.activity.SetPwdActivity;
import com.kd.user.activity.UserDetailActivity;
import com.kd.user.activity.UserInfoEditActivity;
import com.kd.user.activity.UserPhotosActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$user implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/user/About", RouteMeta.build(RouteType.ACTIVITY, AboutActivity.class, "/user/about", "user", null, -1, -2147483648));
    // isOpen uses code 0 and weChatNum uses code 8, so one route can mix codes.
    atlas.put("/user/AddWechat", RouteMeta.build(RouteType.ACTIVITY, AddWechatActivity.class, "/user/addwechat", "user", new HashMap<String, Integer>() {{put("isOpen", 0); put("weChatNum", 8); }}, -1, -2147483648));
    // Both invite keys share code 8.
    atlas.put("/user/BindInvit", RouteMeta.build(RouteType.ACTIVITY, BindInvitActivity.class, "/user/bindinvit", "user", new HashMap<String, Integer>() {{put("inviteid", 8); put("invitecode", 8); }}, -1, -2147483648));
    atlas.put("/user/BlackList", RouteMeta.build(RouteType.ACTIVITY, BlackListActivity.class, "/user/blacklist", "user", null, -1, -2147483648));
    // The key /user/Photo leads to UserPhotosActivity, whereas /user/album leads to
    // MyAlbumActivity; photoList uses code 9.
    atlas.put("/user/Photo", RouteMeta.build(RouteType.ACTIVITY, UserPhotosActivity.class, "/user/photo", "user", new HashMap<String, Integer>() {{put("photoList", 9); }}, -1, -2147483648));
    atlas.put("/user/Set", RouteMeta.build(RouteType.ACTIVITY, SetActivity.class, "/user/set", "user", null, -1, -2147483648));
    atlas.put("/user/SetPwd", RouteMeta.build(RouteType.ACTIVITY, SetPwdActivity.class, "/user/setpwd", "user", null, -1, -2147483648));
    atlas.put("/user/UserInfoEdit", RouteMeta.build(RouteType.ACTIVITY, UserInfoEditActivity.class, "/user/userinfoedit", "user", null, -1, -2147483648));
    atlas.put("/user/album", RouteMeta.build(RouteType.ACTIVITY, MyAlbumActivity.class, "/user/album", "user", null, -1, -2147483648));
    // uid with code 8 matches the uid declared for the Moment detail route.
    atlas.put("/user/detail", RouteMeta.build(RouteType.ACTIVITY, UserDetailActivity.class, "/user/detail", "user", new HashMap<String, Integer>() {{put("uid", 8); }}, -1, -2147483648));
    // The hobby and label routes each declare a single key with code 9, as the photo route does.
    atlas.put("/user/hobby", RouteMeta.build(RouteType.ACTIVITY, HobbyActivity.class, "/user/hobby", "user", new HashMap<String, Integer>() {{put("myHobbys", 9); }}, -1, -2147483648));
    atlas.put("/user/invitation", RouteMeta.build(RouteType.ACTIVITY, InvitationActivity.class, "/user/invitation", "user", null, -1, -2147483648));
    atlas.put("/user/label", RouteMeta.build(RouteType.ACTIVITY, LabelActivity.class, "/user/label", "user", new HashMap<String, Integer>() {{put("myLabels", 9); }}, -1, -2147483648));
  }
}
