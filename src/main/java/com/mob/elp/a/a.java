/*
 * Runnable that turns a pass-through push bundle's "data" string into a PushMessage and either
 * delivers it right away to the manager's registered listeners or parks it under its workId until
 * an activity resumes.
 */
package com.mob.elp.a;

import android.os.Bundle;
import android.text.TextUtils;

import com.mob.elp.PushMessage;

class a implements Runnable {

	final b manager;
	final Bundle bundle;
	final String workId;

	a(b manager, Bundle bundle, String workId) {
		this.manager = manager;
		this.bundle = bundle;
		this.workId = workId;
	}

	public void run() {
		try {
			String message = bundle.getString("data");

			// A missing or empty payload is dropped with no error report.
			if (!TextUtils.isEmpty(message)) {

				PushMessage pushMessage =
						PushMessage.createPushMessage(message, workId);

				if (pushMessage != null) {

					if (manager.d.size() > 0) {
						manager.a(pushMessage);
					} else {
						// onResumed takes from e_3 on the main thread under the same lock.
						synchronized (manager.e_3) {
							manager.e_3.put(workId, pushMessage);
						}
					}
				}
			}
		} catch (Throwable e) {
			// Any failure, including a payload PushMessage cannot parse, is reported here instead
			// of escaping into the executor thread.
			com.mob.elp.d.e.a().a(e);
		}
	}
}
