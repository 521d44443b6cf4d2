package com.quararen.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.quararen.ut.AppCache;

/**
 * Short toasts; an empty message shows nothing, a null context uses the app context.
 */
public class ToastUtil {

    public static void show(Context context, CharSequence msg) {
        show(context, msg, Toast.LENGTH_SHORT, 0, 0, 0);
    }

    /**
     * @param duration Toast.LENGTH_SHORT or LENGTH_LONG
     * @param gravity  0 keeps the default position
     */
    public static void show(Context context, CharSequence msg, int duration, int gravity, int xOffset, int yOffset) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Context ctx = context != null ? context : AppCache.getContext();
        Toast toast = Toast.makeText(ctx, msg, duration);
        if (gravity != 0) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        toast.show();
    }
}
