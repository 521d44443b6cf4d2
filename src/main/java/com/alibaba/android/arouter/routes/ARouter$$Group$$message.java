/*
 * Registers five activity routes of the message group into the map passed to loadInto. Only
 * private_chat declares typed extras, and the other four pass null. Every route uses -1 and
 * Integer.MIN_VALUE for the last two arguments.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.tortenex.module_chat.activity.HeartMyActivity;
import com.tortenex.module_chat.activity.MyHeartActivity;
import com.tortenex.module_chat.activity.MyVisitorActivity;
import com.tortenex.module_chat.activity.PrivateChatActivity;
import com.tortenex.module_chat.activity.SystemNoticeActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$message implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key and the stored path differ here only in case, as /message/hearMy is stored as
    // /message/hearmy.
    atlas.put("/message/hearMy", RouteMeta.build(RouteType.ACTIVITY, HeartMyActivity.class, "/message/hearmy", "message", null, -1, -2147483648));
    atlas.put("/message/myHear", RouteMeta.build(RouteType.ACTIVITY, MyHeartActivity.class, "/message/myhear", "message", null, -1, -2147483648));
    atlas.put("/message/myVisitor", RouteMeta.build(RouteType.ACTIVITY, MyVisitorActivity.class, "/message/myvisitor", "message", null, -1, -2147483648));
    // unlock is declared with code 3 and peer with code 8, and the names are matched exactly as
    // written.
    atlas.put("/message/private_chat", RouteMeta.build(RouteType.ACTIVITY, PrivateChatActivity.class, "/message/private_chat", "message", new HashMap<String, Integer>() {{put("unlock", 3); put("peer", 8); }}, -1, -2147483648));
    atlas.put("/message/system_notice", RouteMeta.build(RouteType.ACTIVITY, SystemNoticeActivity.class, "/message/system_notice", "message", null, -1, -2147483648));
  }
}
