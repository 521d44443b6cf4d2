/*
 * Maps the group names ImgList and VideoWatch to their group classes. Only the Class objects are
 * stored, so neither group's loadInto runs here.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$lib_mediaplayer implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("ImgList", ARouter$$Group$$ImgList.class);
    routes.put("VideoWatch", ARouter$$Group$$VideoWatch.class);
  }
}
