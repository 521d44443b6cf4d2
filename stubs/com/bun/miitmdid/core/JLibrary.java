// Stand-in for MSA OAID SDK's JLibrary (loads the native library in the real SDK; nothing to load here).
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
