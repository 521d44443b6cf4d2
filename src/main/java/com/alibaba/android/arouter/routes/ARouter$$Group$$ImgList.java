/*
 * Registers one activity route, PhotoListActivity, into the route map passed to loadInto, keyed by
 * its mixed-case path and declaring two typed extras, position and img_lists.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.tortenex.lib_mediaplayer.activity.PhotoListActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$ImgList implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps its capitals while the stored path and group name are lowercase, and the last
    // two arguments are -1 and Integer.MIN_VALUE.
    atlas.put("/ImgList/photoList", RouteMeta.build(RouteType.ACTIVITY, PhotoListActivity.class, "/imglist/photolist", "imglist", new HashMap<String, Integer>() {{put("position", 3); put("img_lists", 9); }}, -1, -2147483648));
  }
}
