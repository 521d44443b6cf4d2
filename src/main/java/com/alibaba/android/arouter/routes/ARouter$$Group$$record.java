/*
 * Adds the one route of the record group into the map given to loadInto, mapping
 * /record/record_video to VideoRecordActivity as an activity with no declared extras.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.tortenex.lib_recorder.VideoRecordActivity;

import java.util.Map;

public class ARouter$$Group$$record implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/record/record_video", RouteMeta.build(RouteType.ACTIVITY, VideoRecordActivity.class, "/record/record_video", "record", null, -1, -2147483648));
  }
}
