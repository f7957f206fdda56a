package com.lantanix.flipworld.android;

import android.content.Context;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Sends the stack trace of an uncaught exception as a plain-text report, then hands the exception
 * on to the handler that was the default before it.
 */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {
	Context context;
	Thread.UncaughtExceptionHandler previous;

	public UnCaughtException(Context context) {
		this.context = context;
		previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, "Error report");
		send.putExtra(Intent.EXTRA_TEXT, trace.toString());
		Intent chooser = Intent.createChooser(send, "Send report");
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(chooser);
		} catch (Exception ignored) {
		}
		if (previous != null) previous.uncaughtException(thread, e);
	}
}
