/*
 * Hosts the game as an Android activity: onCreate builds a full-screen RelativeLayout, adds the
 * libGDX game view, then lays a web-page wrapper over it whose play button removes the wrapper and
 * sets Global.play. An AndroidResolver built with this activity lets the shared game code call
 * Rate, which shows an OK/Cancel dialog after a delay and, on OK, opens the store page for a
 * package. The STORE field picks the store URI scheme used both by Rate and by market links tapped
 * inside the wrapper page. Analytics tracking is started last.
 */
package com.lantanix.flipworld.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.lantanix.bearflipworld.android.R;
import com.lantanix.flipworld.Flipworld;
import com.lantanix.flipworld.Global;

public class AndroidLauncher extends AndroidApplication {
	public View gameView;
	 /**
	  * Root container created in onCreate; wrapper adds views to it and removes them from it, so
	  * wrapper must run only after it is set.
	  */
	 RelativeLayout layout;
	Activity self = this;
	boolean setupDone = false;
	String STORE = "google";

	/**
	 * AR_Full() AR_Rate()
	 */
	public void Rate(final String PACKAGE, final int text, int wait) {
		// Rate may be called from the game's render thread, so the dialog work moves onto the UI
		// thread; the Handler made there posts the delayed runnable back to that same thread after
		// wait milliseconds, e.g. 5000 for the rating prompt.
		runOnUiThread(new Runnable() {// android UI-thread
			public void run() {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						AlertDialog.Builder alertdialog = new AlertDialog.Builder(getContext());
						alertdialog.setTitle(R.string.app_name).setMessage(text)
								.setIcon(R.drawable.ic_launcher).setCancelable(true)
								.setNegativeButton(android.R.string.cancel, null)
								.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										String base = "market://details?id=";
										if (STORE.equals("amazon")) {
											base = "amzn://apps/full?p=";
										}
										if (STORE.equals("samsung")) {
											base = "samsungapps://ProductDetail/";
										}
										try {
											startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(base + PACKAGE)));
										} catch (Exception e) {
										}
									}
								});
						alertdialog.create().show();
					}
				}, wait);
			}
		});
	}

	public void wrapper() {

		// Inflated against layout with attachToRoot false, so layout params come from layout but
		// the view is added only at the end, after its children are wired.
		final View wrapperView = getLayoutInflater().inflate(R.layout.wrapper, layout, false);

		final WebView wv = wrapperView.findViewById(R.id.iwebview);
		wv.setVerticalScrollBarEnabled(false);
		wv.setScrollbarFadingEnabled(true);
		wv.setBackgroundColor(Color.BLACK);
		wv.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Height is converted from pixels to dp and rounded before the 0.9 factor: a 1920
				// px view at density 3 gives (int)(640 + 0.5) = 640, then about 576, so zoom = 576
				// / container height.
				float DPI = getResources().getDisplayMetrics().density;// display density scale factor
				// zoom the page so that the container fills 90% of the view height
				view.loadUrl(
						"javascript:var element=document.getElementById('container');"
								+ "var tableheight = element.offsetHeight;"
								+ "var scale = " + ((float) (int) ((((wv.getHeight()) / DPI) + 0.5)) * 0.9) + " / tableheight; document.body.style.zoom = scale;");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// A failed load is replaced by an empty page rather than the WebView's error page.
				wv.loadUrl("about:blank");
			}
			
		     public boolean shouldOverrideUrlLoading(final WebView view,
	                 String url) {
		    	 // Only links whose scheme is market are taken over; returning false for the rest
		    	 // lets the WebView load them itself.
		    	 boolean intercepted=false;
		    	
		    	 Uri marketUri = Uri.parse(url);
		    	 
		    	 if (marketUri.getScheme().equals("market")) {
			    	  String downloadUrl = url;

		    		  try {
		    			  if (STORE.equals("amazon")) {
		    				  downloadUrl="amzn://apps/full?p=" + marketUri.getQueryParameter("id");
		    			  }
		    			  if (STORE.equals("samsung")) {
		    				  downloadUrl="samsungapps://ProductDetail/" + marketUri.getQueryParameter("id");
		    			  }		    			  
		    			  
		    			  Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		    			  marketIntent.setData(Uri.parse(downloadUrl));
		    			  ((Activity)view.getContext()).startActivity(marketIntent);
		    			  // Set only after startActivity succeeds; if no app handles the URI,
		    			  // false is returned and the WebView handles the link itself.
		    			  intercepted = true;
		    		  }
		    		  catch (ActivityNotFoundException e) {
		    		    // Market (or browser) is not installed 
		    		  }
		    	  }
	          
		     return intercepted;
	         
		     }
		});
		// Enabled before the first load so both the page's scripts and the javascript: URL from
		// onPageFinished can run.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl("https://games.example/wrapper.htm");
		
		final ImageView iplay = wrapperView.findViewById(R.id.iplay);
		iplay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping play removes the overlay, uncovering the game view, and sets the shared
				// Global.play flag.
				layout.removeView(wrapperView);
				Global.play = true; }
			});
		// Added after gameView, so in the RelativeLayout it is drawn on top of the game.
		layout.addView(wrapperView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* send exception */
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
		
		// Title and fullscreen flags are set before setContentView, as Android requires for window
		// features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		layout = new RelativeLayout(this);
		setContentView(layout);
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		// Immersive mode hides the system bars while the game runs.
		cfg.useImmersiveMode = true;
		// self is this Activity; the resolver casts it back to AndroidLauncher to call
		// Rate.
		gameView = initializeForView(new Flipworld(new AndroidResolver(
				self)), cfg);
		layout.addView(gameView);
		/* wrapper */
		wrapper();
		/* Google Analytics */
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		Tracker tracker = analytics.newTracker("UA-00000000-0");
		// The tracker is not stored in a field; it reports activity starts and uncaught exceptions
		// on its own.
		tracker.enableAutoActivityTracking(true);
		tracker.enableExceptionReporting(true);
	}

	
}
