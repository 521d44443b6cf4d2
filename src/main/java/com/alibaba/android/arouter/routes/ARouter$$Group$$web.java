/*
 * Registers two activity routes of the web group, H5PayActivity and WebActivity, into the map
 * given to loadInto. Both declare the same single extra key, which is itself the path-like string
 * /web/web_url_model, with code 9.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.quararen.module_webview.H5PayActivity;
import com.quararen.module_webview.WebActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$web implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/web/H5Pay", RouteMeta.build(RouteType.ACTIVITY, H5PayActivity.class, "/web/h5pay", "web", new HashMap<String, Integer>() {{put("/web/web_url_model", 9); }}, -1, -2147483648));
    atlas.put("/web/web", RouteMeta.build(RouteType.ACTIVITY, WebActivity.class, "/web/web", "web", new HashMap<String, Integer>() {{put("/web/web_url_model", 9); }}, -1, -2147483648));
  }
}
