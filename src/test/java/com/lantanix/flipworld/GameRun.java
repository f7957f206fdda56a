package com.lantanix.flipworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lantanix.flipworld.desktop.DesktopLauncher;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The game as the desktop start joins it (Flipworld with the desktop resolver), in a hidden
 * window. Global.play stays false: the test steps the stage itself, and touches go through the
 * stage, with Gdx.input's touch state and event clock held by the test.
 */
public class GameRun {
	public static final List<String> calls = new ArrayList<String>();
	static boolean touched;
	static long clock;

	public static synchronized void start() throws Exception {
		if (Global.stage != null) return;
		final CountDownLatch ready = new CountDownLatch(1);
		final ActionResolver store = new DesktopLauncher.DesktopResolver() {
			public void AR_Purchase() { calls.add("AR_Purchase"); super.AR_Purchase(); }
			public void AR_Rate() { calls.add("AR_Rate"); super.AR_Rate(); }
			public void AR_Full() { calls.add("AR_Full"); super.AR_Full(); }
		};
		Thread t = new Thread(new Runnable() {
			public void run() {
				Lwjgl3ApplicationConfiguration c = new Lwjgl3ApplicationConfiguration();
				c.setWindowedMode(Global.scrx, Global.scry);
				c.setInitialVisible(false);
				new Lwjgl3Application(new Flipworld(store) {
					public void create() {
						super.create();
						Global.prefs.clear();
						Global.prefs.flush();
						ready.countDown();
					}
				}, c);
			}
		});
		t.setDaemon(true);
		t.start();
		if (!ready.await(60, TimeUnit.SECONDS)) throw new IllegalStateException("no start");
	}

	/** Waits, in real time, for the intro's loader thread to load every sound; true if it did. */
	public static boolean loaded() throws Exception {
		for (int i = 0; i < 600 && Assets.percent < 1; i++) Thread.sleep(100);
		return Assets.percent >= 1;
	}

	/** The game started and past its intro. */
	public static void startPastIntro() throws Exception {
		start();
		loaded();
		until(() -> main().gameplay != null, 60);
	}

	/** Night n as the program begins it, its diary tapped away once it shows. */
	static void night(int n) throws Exception {
		run(() -> {
			Global.night = n;
			main().gameplay = new GamePlay(main(), 0, "night", false);
		});
		until(() -> main().findActor("scene_diary").getColor().equals(Color.WHITE), 10);
		tap(640, 360);
		until(() -> main().current.getColor().equals(Color.WHITE) && !main().findActor("scene_diary").isVisible(), 5);
	}

	/** Runs c on the game's thread, with the test's input. */
	public static <T> T on(final Callable<T> c) throws Exception {
		final CompletableFuture<T> f = new CompletableFuture<T>();
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				final Input real = Gdx.input;
				Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class[]{Input.class},
					(p, m, a) -> m.getName().equals("isTouched") && a == null ? (Object) touched
						: m.getName().equals("getCurrentEventTime") ? (Object) clock : m.invoke(real, a));
				try {
					f.complete(c.call());
				} catch (Throwable e) {
					f.completeExceptionally(e);
				} finally {
					Gdx.input = real;
				}
			}
		});
		return f.get(300, TimeUnit.SECONDS);
	}

	public static void run(final Runnable r) throws Exception {
		on(() -> { r.run(); return null; });
	}

	/** Acts the stage for the given seconds in 1/30 s steps, and draws one frame. */
	public static void step(final float seconds) throws Exception {
		until(() -> false, seconds);
		run(() -> {
			Gdx.gl.glClear(com.badlogic.gdx.graphics.GL20.GL_COLOR_BUFFER_BIT);
			Global.stage.draw();
		});
	}

	/** Acts until the condition holds, at most the given seconds; true if it held. */
	public static boolean until(final Callable<Boolean> cond, final float seconds) throws Exception {
		return on(() -> {
			for (float s = 0; s < seconds; s += 1f / 30) {
				if (cond.call()) return true;
				clock += 33_333_333L;
				Global.stage.act(1f / 30);
			}
			return cond.call();
		});
	}

	static GameScene main() {
		return (GameScene) Global.stage.getRoot().findActor("main");
	}

	static <T extends Actor> T find(String scene, String name) {
		return ((LevelScene) main().findActor(scene)).findActor(name);
	}

	/** A tap at a point of the 1280x720 world, as a finger would give it. */
	public static void tap(final float x, final float y) throws Exception {
		run(() -> {
			int sx = (int) x, sy = Gdx.graphics.getHeight() - (int) y;
			Global.stage.mouseMoved(sx, sy);
			touched = true;
			Global.stage.touchDown(sx, sy, 0, 0);
			clock += 50_000_000L;
			Global.stage.act(1f / 30);
			Global.stage.touchUp(sx, sy, 0, 0);
			touched = false;
		});
	}

	/** A horizontal fling across the middle of the screen at about dx / 0.1 px/s. */
	public static void fling(final float dx) throws Exception {
		run(() -> {
			int x = 640 - (int) dx / 2, y = 360;
			touched = true;
			Global.stage.touchDown(x, y, 0, 0);
			for (int i = 1; i <= 5; i++) {
				clock += 20_000_000L;
				Global.stage.touchDragged(x + (int) (dx * i / 5), y, 0);
			}
			Global.stage.touchUp(x + (int) dx, y, 0, 0);
			touched = false;
		});
	}

	/**
	 * A Generator of the night's schedule, drawn for just after the clock's time, fired as the
	 * clock passes it; true if it placed its event.
	 */
	static boolean fire(String who, String room) throws Exception {
		return on(() -> {
			Actor hour = find("room_reception", "clock_hour");
			float now = hour.getRotation();
			GamePlay.Generator g = main().gameplay.new Generator(Math.abs(now / 30) + 0.5f, java.util.Arrays.asList(who), java.util.Arrays.asList(room));
			boolean early = g.act(0);
			hour.setRotation(now - 16);
			boolean placed = g.act(0);
			hour.setRotation(now);
			return !early && placed;
		});
	}

	static boolean dark(Actor a) {
		return a.getColor().equals(Color.BLACK);
	}
}
