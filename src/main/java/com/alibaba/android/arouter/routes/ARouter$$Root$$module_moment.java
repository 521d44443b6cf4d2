/*
 * Registers the Moment group class under the name Moment. The key keeps its capital letter, while
 * the routes inside the group store the group name as moment.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$module_moment implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("Moment", ARouter$$Group$$Moment.class);
  }
}
