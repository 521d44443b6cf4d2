package com.mob.elp.a;

import android.os.Bundle;
import android.text.TextUtils;

import com.mob.elp.PushMessage;

/**
 * Handles a msgType 2 bundle on the executor. An empty "data" string or a null PushMessage is
 * dropped.
 */
class a implements Runnable {

	final b c;
	final Bundle a;
	final String b_3;

	a(b manager, Bundle bundle, String workId) {
		this.c = manager;
		this.a = bundle;
		this.b_3 = workId;
	}

	public void run() {
		try {
			String message = a.getString("data");

			if (!TextUtils.isEmpty(message)) {

				PushMessage pushMessage =
						PushMessage.createPushMessage(message, b_3);

				if (pushMessage != null) {

					// Delivered at once when a listener is registered. Otherwise it is held in e_3
					// under its workId until an activity resumes.
					if (c.d.size() > 0) {
						c.a(pushMessage);
					} else {
						// onResumed takes from e_3 on the main thread under the same lock.
						synchronized (c.e_3) {
							c.e_3.put(b_3, pushMessage);
						}
					}
				}
			}
		} catch (Throwable e) {
			com.mob.elp.d.e.a().a(e);
		}
	}
}
