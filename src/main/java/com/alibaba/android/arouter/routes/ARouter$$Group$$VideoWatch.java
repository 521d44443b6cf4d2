/*
 * Registers a single activity route for CommonVideoListActivity into the map given to loadInto,
 * under the key /VideoWatch/VideoList with the lowercase path /videowatch/videolist.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.tortenex.lib_mediaplayer.activity.CommonVideoListActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$VideoWatch implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The extras follow the photo list route: position with code 3 and a list key, here
    // video_lists, with code 9.
    atlas.put("/VideoWatch/VideoList", RouteMeta.build(RouteType.ACTIVITY, CommonVideoListActivity.class, "/videowatch/videolist", "videowatch", new HashMap<String, Integer>() {{put("position", 3); put("video_lists", 9); }}, -1, -2147483648));
  }
}
