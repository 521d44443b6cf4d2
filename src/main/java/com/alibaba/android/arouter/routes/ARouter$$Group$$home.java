/*
 * Adds three activity routes of the home group, for HomeActivity, ScreenActivity and
 * SearchActivity, to the map given to loadInto. All three keys are already lowercase, so each key
 * and its stored path are the same string.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.tortenex.module_home.activity.HomeActivity;
import com.tortenex.module_home.activity.ScreenActivity;
import com.tortenex.module_home.activity.SearchActivity;

import java.util.Map;

public class ARouter$$Group$$home implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Every route in this group passes null parameter types, -1 and Integer.MIN_VALUE.
    atlas.put("/home/home", RouteMeta.build(RouteType.ACTIVITY, HomeActivity.class, "/home/home", "home", null, -1, -2147483648));
    atlas.put("/home/screen", RouteMeta.build(RouteType.ACTIVITY, ScreenActivity.class, "/home/screen", "home", null, -1, -2147483648));
    atlas.put("/home/search", RouteMeta.build(RouteType.ACTIVITY, SearchActivity.class, "/home/search", "home", null, -1, -2147483648));
  }
}
