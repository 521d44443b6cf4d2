/*
 * Fetches the device OAID through the MdidSdk: getDeviceIds starts the SDK with this object as its
 * listener, and the SDK later calls OnSupport with a supplier. Both paths write
 * DevicesUtils.isSupportOaid, and the OAID read from the supplier goes to the AppIdsUpdater given
 * to the constructor.
 */
package com.kd.base.util;

import android.content.Context;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class MiitHelper implements IIdentifierListener {

    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater listener) {
        _listener = listener;
    }


    public void getDeviceIds(Context context) {
        //初始化返回这些错误码时视为不支持OAID
        int errCode = CallFromReflect(context);
        // Five specific init codes mark OAID as unsupported; any other code leaves the flag
        // unchanged.
        if (errCode == 1008612) {
            DevicesUtils.isSupportOaid = false;
        } else if (errCode == 1008613) {
            DevicesUtils.isSupportOaid = false;
        } else if (errCode == 1008611) {
            DevicesUtils.isSupportOaid = false;
        } else if (errCode == 1008614) {
            DevicesUtils.isSupportOaid = false;
        } else if (errCode == 1008615) {
            DevicesUtils.isSupportOaid = false;
        }
    }

    /**
     * 反射调用
     */
    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    /**
     * 直接调用
     */
    private int DirectCall(Context cxt) {
        MdidSdk sdk = new MdidSdk();
        return sdk.InitSdk(cxt, this);
    }

    /*
    * 获取oaid的回调方法
    * */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {

        // A null supplier ends here, so neither the flag nor the listener is updated. The supplier
        // is shut down once the OAID has been read from it.
        if (_supplier == null) {
            return;
        }
        DevicesUtils.isSupportOaid = isSupport;
        String oaid = _supplier.getOAID();
        _supplier.shutDown();
        if (_listener != null) {
            _listener.OnIdsAvalid(oaid);
        }

    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }

}
