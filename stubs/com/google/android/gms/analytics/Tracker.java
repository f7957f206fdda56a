/*
 * Stand-in for Google's analytics tracker: it keeps the settings it is given and sends nothing.
 */
package com.google.android.gms.analytics;

public class Tracker {
	final String trackingId;
	boolean autoActivityTracking;
	boolean exceptionReporting;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void enableAutoActivityTracking(boolean enabled) {
		autoActivityTracking = enabled;
	}

	public void enableExceptionReporting(boolean enabled) {
		exceptionReporting = enabled;
	}
}
