// Stand-in for the Sobot customer service module (com.galmeto.customerservicemodule): the Sobot
// service can't be reached here, so starting it only tells the user it is unavailable.
package com.galmeto.customerservicemodule;

import android.content.Context;
import android.widget.Toast;

public class CustomerserviceManager {

    private static final CustomerserviceManager INSTANCE = new CustomerserviceManager();

    private String appKey;

    private CustomerserviceManager() {
    }

    public static CustomerserviceManager getInstance() {
        return INSTANCE;
    }

    public void initSobotSDK(Context context, String appKey, String appSecret) {
        this.appKey = appKey;
    }

    public void startSobotSDK(Context context, String uid, String nickname, String avatar,
                              String phone, String email, String remark, String params) {
        if (context != null) {
            Toast.makeText(context, "在线客服暂不可用", Toast.LENGTH_SHORT).show();
        }
    }
}
