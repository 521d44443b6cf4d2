// Stand-in for MSA OAID SDK's MdidSdk: the device id is a generated UUID kept in the app's
// preferences, so it stays the same across runs.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdk {

    /** Returned by InitSdk when the id was handed to the listener. */
    public static final int INIT_OK = 0;
    /** Returned by InitSdk without a context; callers treat it as "OAID not supported". */
    public static final int INIT_ERROR_NO_CONTEXT = 1008612;

    private static final String PREFS = "mdid_stand_in";
    private static final String KEY_OAID = "oaid";

    public int InitSdk(Context context, IIdentifierListener listener) {
        if (context == null) {
            return INIT_ERROR_NO_CONTEXT;
        }
        final String oaid = oaid(context);
        if (listener != null) {
            listener.OnSupport(true, new IdSupplier() {
                @Override
                public String getOAID() {
                    return oaid;
                }

                @Override
                public void shutDown() {
                }
            });
        }
        return INIT_OK;
    }

    private static synchronized String oaid(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_OAID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_OAID, id).apply();
        }
        return id;
    }
}
