/*
 * When ARouter injects H5PayActivity, this copies the WebTransportModel passed in the launching
 * Intent into the activity's field.
 */
package com.quararen.module_webview;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.kd.base.model.WebTransportModel;

/**
 * Fills H5PayActivity's route extras when ARouter injects it.
 */
public class H5PayActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    H5PayActivity substitute = (H5PayActivity)target;
    // The model is read as a Serializable extra under the route key "/web/web_url_model". If the
    // extra is absent, the field stays null and the check below only logs it.
    substitute.mWebTransportModel = (WebTransportModel) substitute.getIntent().getSerializableExtra("/web/web_url_model");
    if (null == substitute.mWebTransportModel) {
      Log.e("ARouter::", "The field 'mWebTransportModel' is null, in class '" + H5PayActivity.class.getName() + "!");
    }
  }
}
