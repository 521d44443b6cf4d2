/*
 * Serializable holder of five public String fields, read and written directly without accessors.
 */
package com.kd.base.model;

import java.io.Serializable;

public class WebTransportModel implements Serializable {
	public String uid;
	public String referrer;
	public String title;
	public String url;
	public String fromUid;
}
