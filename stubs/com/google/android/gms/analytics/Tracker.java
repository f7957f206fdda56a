/*
 * Stand-in for Google's analytics tracker: it takes the settings AndroidLauncher gives and sends
 * nothing.
 */
package com.google.android.gms.analytics;

public class Tracker {
	public void enableAutoActivityTracking(boolean enabled) {
	}

	public void enableExceptionReporting(boolean enabled) {
	}
}
