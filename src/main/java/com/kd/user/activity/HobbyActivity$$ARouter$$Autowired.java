/*
 * Copies the "myHobbys" list from a HobbyActivity's launching intent into its public myHobbys
 * field, so the screen starts with the labels chosen earlier.
 */
package com.kd.user.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.kd.base.model.mine.LabelBean;

import java.util.ArrayList;

/** 给定义的变量赋值 **/
public class HobbyActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    /** 实现注入 **/
    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // The cast expects inject to be called with a HobbyActivity; any other target throws
        // ClassCastException.
        HobbyActivity substitute = (HobbyActivity) target;
        // Without a "myHobbys" extra the empty default list stays.
        ArrayList<LabelBean> myHobbys = (ArrayList<LabelBean>) substitute.getIntent().getSerializableExtra("myHobbys");
        if (myHobbys != null) substitute.myHobbys = myHobbys;
    }
}
