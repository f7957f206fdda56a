/*
 * Drives the Android launcher activity under Robolectric, with AndroidGraphics shadowed so the
 * activity can start. Before each test, a fresh activity is built after clearing Global.play and
 * routing uncaught exceptions into a list. Tests click views, fire Global.AR prompts and idle the
 * main looper so posted work runs. They then read the next started intent or the latest dialog
 * through three small helpers.
 */
package com.lantanix.flipworld.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.lantanix.bearflipworld.android.R;
import com.lantanix.flipworld.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {
	/**
	 * Filled by the default handler, so crashSendsAReport can confirm the thrown exception still
	 * arrives here.
	 */
	final List<Throwable> before = new ArrayList<Throwable>();
	AndroidLauncher launcher;

	@Before
	public void launch() {
		// Set before the activity is built, so this is the handler in place while the launcher
		// starts.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> before.add(e));
		// Global is static and the overlay test sets play to true, so each test resets it.
		Global.play = false;
		launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
	}

	@After
	public void restore() {
		// Cleared so later tests do not keep adding to this instance's list.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	View wrapper() {
		// Index 0 holds the game view and index 1 the overlay wrapper, as the first test asserts.
		return launcher.layout.getChildAt(1);
	}

	String started() {
		// Idling first lets posted starts happen before reading; null means nothing started, which
		// marketLinksGoToTheStore relies on.
		ShadowLooper.idleMainLooper();
		Intent i = shadowOf(launcher).getNextStartedActivity();
		return i == null ? null : i.getDataString();
	}

	AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void overlayStandsOverTheGameUntilPlay() {
		assertSame(launcher.gameView, launcher.layout.getChildAt(0));
		WebView web = wrapper().findViewById(R.id.iwebview);
		assertEquals("https://games.example/wrapper.htm", shadowOf(web).getLastLoadedUrl());

		wrapper().findViewById(R.id.iplay).performClick();

		assertEquals(1, launcher.layout.getChildCount());
		assertTrue(Global.play);
	}

	@Test
	public void storePromptsOpenTheFullVersion() {
		Global.AR.AR_Full();
		ShadowLooper.idleMainLooper();
		assertEquals(launcher.getString(R.string.full), shadowOf(dialog()).getMessage().toString());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("market://details?id=com.lantanix.bearflipworld.full", started());

		AlertDialog full = dialog();
		Global.AR.AR_Rate();
		// At 4900 ms the full-version dialog is still latest; after 200 ms more (5100 total) the
		// rate prompt is, so the delay lies between those.
		ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
		assertSame(full, dialog());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(launcher.getString(R.string.rate), shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void anotherStoreTakesItsOwnScheme() {
		launcher.STORE = "amazon";
		Global.AR.AR_Full();
		ShadowLooper.idleMainLooper();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("amzn://apps/full?p=com.lantanix.bearflipworld.full", started());
	}

	@Test
	public void marketLinksGoToTheStore() {
		WebView web = wrapper().findViewById(R.id.iwebview);
		// True means the launcher starts the store itself; false for https lets the WebView load
		// it, with no intent.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example.game"));
		assertEquals("market://details?id=com.example.game", started());
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://games.example/more.htm"));
		assertNull(started());
	}

	@Test
	public void crashSendsAReport() throws Exception {
		// Throwing on another thread reaches the default handler; join waits for it before
		// checking.
		Thread t = new Thread(() -> { throw new IllegalStateException("bear trouble"); });
		t.start();
		t.join();

		Intent chooser = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: bear trouble"));
		assertEquals("bear trouble", before.get(0).getMessage());
	}
}
