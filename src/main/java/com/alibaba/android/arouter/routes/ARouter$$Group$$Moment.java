/*
 * Fills the route map given to loadInto with five activity routes of the Moment group. Each is
 * built as a RouteMeta of type ACTIVITY whose key is the mixed-case path, while the stored path
 * and group name are lowercase. Map.put replaces any entry already held under the same key, so
 * calling loadInto again refreshes these five entries rather than adding copies.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.tortenex.module_moment.activity.LocationSelectActivity;
import com.tortenex.module_moment.activity.MomentDetailActivity;
import com.tortenex.module_moment.activity.MomentEditActivity;
import com.tortenex.module_moment.activity.MomentMessageActivity;
import com.tortenex.module_moment.activity.PublishUpdataActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$Moment implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // latitude and longitude carry the same type code 7, while city and poi use 8 and 9; the codes
    // are passed through unchanged.
    atlas.put("/Moment/LocationSelectActivity", RouteMeta.build(RouteType.ACTIVITY, LocationSelectActivity.class, "/moment/locationselectactivity", "moment", new HashMap<String, Integer>() {{put("latitude", 7); put("city", 8); put("longitude", 7); put("poi", 9); }}, -1, -2147483648));
    atlas.put("/Moment/MomentDetailActivity", RouteMeta.build(RouteType.ACTIVITY, MomentDetailActivity.class, "/moment/momentdetailactivity", "moment", new HashMap<String, Integer>() {{put("uid", 8); put("feedId", 8); put("ismine", 0); }}, -1, -2147483648));
    // A null parameter map means this route declares no typed extras.
    atlas.put("/Moment/MomentEditActivity", RouteMeta.build(RouteType.ACTIVITY, MomentEditActivity.class, "/moment/momenteditactivity", "moment", null, -1, -2147483648));
    atlas.put("/Moment/MomentMessageActivity", RouteMeta.build(RouteType.ACTIVITY, MomentMessageActivity.class, "/moment/momentmessageactivity", "moment", null, -1, -2147483648));
    atlas.put("/Moment/PublishUpdataActivity", RouteMeta.build(RouteType.ACTIVITY, PublishUpdataActivity.class, "/moment/publishupdataactivity", "moment", null, -1, -2147483648));
  }
}
