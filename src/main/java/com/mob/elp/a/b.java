/*
 * Singleton that receives ELP messages from MCLSDK and tracks the foreground activity through
 * ActivityTracker. messageReceived first applies a per-workId expiry window kept in g, then runs
 * type 1 bundles as c tasks and type 2 bundles as a tasks on the shared pool. Pass-through
 * messages reach listeners in d, or wait in e_3 until an activity resumes. Notification messages
 * preload their images through f and are then shown as a dialog, or wait in c while there is no
 * activity or a dialog is already showing.
 */
package com.mob.elp.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mob.MobSDK;
import com.mob.elp.MobELP;
import com.mob.elp.PushMessage;
import com.mob.elp.d.f;
import com.mob.elp.d.g;
import com.mob.mcl.MCLSDK;
import com.mob.tools.utils.ActivityTracker;
import com.mob.tools.utils.ResHelper;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class b implements MCLSDK.ELPMessageListener, ActivityTracker.Tracker {

	/**
	 * One shared cached pool runs the c, a and b$b tasks, so their work stays off the caller's
	 * thread.
	 */
	public final static ExecutorService h = Executors.newCachedThreadPool();

	/**
	 * volatile is needed for the double-checked locking in b().
	 */
	private static volatile b g = null;

	public String f;

	/**
	 * The resumed activity that dialogs are shown on; null between a pause and the next resume.
	 */
	private Activity a_4;

	private g b_3;

	/**
	 * Notification messages that could not be shown yet, keyed by workId, so a second message with
	 * the same workId replaces the first.
	 */
	HashMap<String,PushMessage> c = new HashMap<String, PushMessage>();

	/**
	 * Pass-through listeners keyed by workId; every listener receives every message, whatever its
	 * key.
	 */
	HashMap<String,MobELP.PushMessageListener> d = new HashMap<String, MobELP.PushMessageListener>();

	/**
	 * Pass-through messages that arrived while d was empty, always read and written under its own
	 * monitor.
	 */
	HashMap<String,PushMessage> e_3 = new HashMap<String, PushMessage>();

	private b() {
		b_3 = new g(
			MobSDK.getContext()
		);
	}

	@Override
	public boolean messageReceived(Bundle bundle) {
		if (bundle != null) {
			try {
				int msgType = bundle.getInt("msgType");

				int expire = bundle.getInt("expire");

				String workId = bundle.getString("workId");

				// Locking on b.class makes the read and the update of the window one step across
				// concurrent deliveries. With expire 0 or an empty workId the check is skipped and
				// the message always goes on.
				synchronized (b.class) {
					if (expire != 0 && !TextUtils.isEmpty(workId)) {

						long startTime = b_3.b(workId);

						// Example: expire 60 passes now + 60000 ms to g; if the time g later
						// returns for that workId is not yet past, the repeat is dropped and true
						// is returned.
						if (System.currentTimeMillis() > startTime) {

							long endTime = System.currentTimeMillis() + (expire * 1000L);

							b_3.a(workId, endTime);
						} else {
							return true;
						}
					}
				}

				if (msgType == 1) {//走到达通知的逻辑

					h.execute(new c(this, bundle, workId));
				} else if (msgType == 2) {//走透传数据的逻辑

					h.execute(new a(this, bundle, workId));
				}

			} catch (Throwable e) {
				com.mob.elp.d.e.a().a(e);
			}
		}
		// false means the bundle was taken (or was null); true is returned only for a message
		// dropped inside its window.
		return false;
	}

	@Override
	public void onCreated(Activity activity, Bundle bundle) {
	}

	@Override
	public void onStarted(Activity activity) {
	}

	@Override
	public void onResumed(Activity activity) {
		this.a_4 = activity;

		h.execute(new b$b(this));

		try {
			synchronized (e_3) {
				if (e_3 != null && e_3.size() > 0) {
					// Only one parked message is delivered per resume; removing the key and then
					// breaking at once keeps the for-each from iterating a modified map.
					for (String key : e_3.keySet()) {
						PushMessage pushMessage = e_3.get(key);

						e_3.remove(key);

						// Delivery goes to whichever listeners are in d at this moment.
						a(pushMessage);

						break;
					}
				}
			}
		} catch (Throwable e) {
			com.mob.elp.d.e.a().a(e);
		}
	}

	@Override
	public void onPaused(Activity activity) {
		// The identity check keeps a late pause of an older activity from clearing a newer one set
		// by onResumed.
		if (this.a_4 == activity) {
			this.a_4 = null;
		}
	}

	@Override
	public void onStopped(Activity activity) {
	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle state) {
	}

	@Override
	public void onDestroyed(Activity activity) {
	}

	public static b b() {
		if (g == null) {
			synchronized (b.class) {
				if (g == null) {
					g = new b();
				}
			}
		}
		return g;
	}

	/**
	 * An empty workId is ignored; a null listener removes the entry for that workId.
	 */
	public void a(String workId, MobELP.PushMessageListener listener) {
		if (!TextUtils.isEmpty(workId)) {
			if (listener == null) {
				d.remove(workId);
			} else {
				d.put(workId, listener);
			}
		}
	}

	public void a(String workId) {
		if (b_3 != null) {
			b_3.a(workId);
		}
	}

	public void a(String workId, PushMessage pushMessage) {
		c.put(workId, pushMessage);
	}

	void a(final PushMessage pushMessage) {

		Set<String> ids = d.keySet();
		for (String id : ids) {
			final MobELP.PushMessageListener listener = d.get(id);
			if (listener != null) {
				// Each non-null listener gets its own UIHandler message, so
				// listener.messageReceived runs from UIHandler's handler, not on the pool thread.
				UIHandler.sendEmptyMessage(0, new Handler.Callback() {
					public boolean handleMessage(Message msg) {
						listener.messageReceived(pushMessage);
						return false;
					}
				});
			}
		}
	}

	/**
	 * Picks the images and target size from unfold.showType, then hands them to f with a d
	 * callback. Example for type 1 at 1080 px wide and density 3: 54 dp is 162 px, so itemWidth is
	 * (1080 - 162) / 4 = 229 after integer division. An unknown showType sends an empty list at
	 * 1x1.
	 */
	static void a(b manager, final Context context,
			final PushMessage pushMessage, final String workId) {
		try {
			f imageManager = new f();

			ArrayList<String> images = new ArrayList<String>();

			int itemWidth = 1;

			int itemHeight = 1;

			int screenWidth = ResHelper.getScreenWidth(context);

			if (pushMessage.unfold.showType == 1) {

				images.addAll(pushMessage.unfold.images);

				itemWidth =
						(screenWidth - ResHelper.dipToPx(context, 54)) / 4;

				itemHeight =
						ResHelper.dipToPx(context, 60);
			} else if (pushMessage.unfold.showType == 2) {//横图展示

				images.add(pushMessage.unfold.image);

				itemWidth =
						screenWidth - ResHelper.dipToPx(context, 42);

				itemHeight =
						ResHelper.dipToPx(context, 90);
			} else if (pushMessage.unfold.showType == 3) {//单个小图展示

				images.add(pushMessage.unfold.image);

				itemWidth =
						itemHeight = ResHelper.dipToPx(context, 60);
			} else if (pushMessage.unfold.showType == 4) {

				images.add(pushMessage.unfold.image);

				itemWidth =
						screenWidth - ResHelper.dipToPx(context, 12);

				itemHeight =
						ResHelper.dipToPx(context, 100);
			}

			imageManager.a(images, itemWidth, itemHeight, new d(manager, pushMessage, workId));
		} catch (Throwable e) {
			com.mob.elp.d.e.a().a(e);
			// On failure the workId goes to g's a, the same call the public a(String) makes.
			if (manager.b_3 != null) {
				manager.b_3.a(workId);
			}
		}
	}

	static void a(b manager,
			PushMessage pushMessage, String workId) {
		try {
			Dialog dialog = com.mob.elp.b.a.b().a();
			// A dialog is shown only when an activity is resumed and the current dialog is absent
			// or hidden.
			if (manager.a_4 != null && (dialog == null || !dialog.isShowing())) {
				com.mob.elp.b.a.b().a(
					manager.a_4, pushMessage, workId
				);
			} else {//没有当前页面或已有弹框显示时，先缓存起来
				manager.c.put(workId, pushMessage);
			}
		} catch (Throwable e) {
			com.mob.elp.d.e.a().a(e);
		}
	}

	/**
	 * Schedules the same b$b task that onResumed runs.
	 */
	public void a() {
		h.execute(new b$b(this));
	}


}
