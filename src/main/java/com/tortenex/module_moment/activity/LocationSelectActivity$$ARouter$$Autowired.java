/*
 * Copies the launch intent's extras into the public fields of a LocationSelectActivity, reading
 * longitude and latitude as doubles, city as a string and poi as a serializable string list.
 * Longitude, latitude and city keep their current values when their extras are absent, while a
 * null city or poi is logged under the ARouter:: tag.
 */
package com.tortenex.module_moment.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LocationSelectActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LocationSelectActivity substitute = (LocationSelectActivity)target;
    substitute.longitude = substitute.getIntent().getDoubleExtra("longitude", substitute.longitude);
    substitute.latitude = substitute.getIntent().getDoubleExtra("latitude", substitute.latitude);
    // The bundle is checked first because getString is called on it directly; without any extras,
    // city keeps its value.
    substitute.city = substitute.getIntent().getExtras() == null ? substitute.city : substitute.getIntent().getExtras().getString("city", substitute.city);
    if (null == substitute.city) {
      Log.e("ARouter::", "The field 'city' is null, in class '" + LocationSelectActivity.class.getName() + "!");
    }
    substitute.poi = (java.util.ArrayList<java.lang.String>)substitute.getIntent().getSerializableExtra("poi");
    if (null == substitute.poi) {
      Log.e("ARouter::", "The field 'poi' is null, in class '" + LocationSelectActivity.class.getName() + "!");
    }
  }
}
