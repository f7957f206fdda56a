/*
 * Runs the game from its start in method-name order. startGoes… sorts before thenEvery…, so the
 * first test sees the intro's loading screen through to night 1's reception. The second test then
 * makes a bare draw of each scene on both sides under each phase type.
 */
package com.lantanix.flipworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameStartTest {
	@BeforeClass
	public static void start() throws Exception {
		GameRun.start();
	}

	@Test
	public void startGoesFromTheIntroToNightOne() throws Exception {
		assertTrue(GameRun.loaded());
		GameRun.step(0.1f);
		// The intro label shows the load as "Loading N %".
		assertTrue(GameRun.on(() -> ((LevelScene.SceneObject) GameRun.find("scene_intro", "label_text")).label).matches("Loading \\d+ %"));
		assertTrue(GameRun.until(() -> GameRun.main().gameplay != null, 60));
		GameRun.step(0.1f);
		assertEquals("night", GameRun.main().gameplay.type);
		assertEquals(1, Global.night);
		Black title = GameRun.main().findActor("black");
		assertEquals("Night 1\n0:00", title.text);
		// The title's two lines, night and time, lay out as two runs.
		assertEquals(2, title.layout.runs.size);

		assertTrue(GameRun.until(() -> GameRun.main().findActor("scene_diary").isVisible(), 10));
		// The diary stays up 5 s with no tap, lit and without the breath sound.
		GameRun.step(5);
		assertTrue(GameRun.main().findActor("scene_diary").isVisible());
		assertEquals(Global.loc.get("report1"), GameRun.on(() -> ((LevelScene.SceneObject) GameRun.find("scene_diary", "label_text")).label));
		assertFalse(GameRun.dark(GameRun.find("scene_diary", "ambience")));
		assertEquals(-1, Assets.sound("breath").id);

		GameRun.tap(640, 360);
		assertTrue(GameRun.until(() -> GameRun.main().findActor("room_reception").isVisible(), 5));
		assertEquals("room_reception", GameRun.main().current.getName());
		assertEquals(-1, Assets.sound("breath").id);
		// Reaching the reception saves firstlaunch as true.
		assertTrue(Global.prefs.getBoolean("firstlaunch"));
	}

	static void drawAll(String... scenes) throws Exception {
		for (String name : scenes)
			for (boolean back : new boolean[]{false, true})
				GameRun.run(() -> {
					// Every other child of main is hidden, so each frame draws only the named
					// scene on the chosen side.
					for (Actor a : GameRun.main().getChildren()) a.setVisible(false);
					LevelScene s = GameRun.main().findActor(name);
					s.setVisible(true);
					s.back = back;
					s.setColor(1, 1, 1, 1);
					Global.stage.act(1f / 30);
					Global.stage.draw();
				});
	}

	@Test
	public void thenEverySceneDraws() throws Exception {
		GameRun.loaded();
		assertTrue(Global.fboShader.isCompiled() && Global.fontShader.isCompiled());
		GameRun.run(() -> GameRun.main().gameplay = new GamePlay(GameRun.main(), 0, "night", false));
		drawAll("motel", "motel_east", "motel_west", "motel_cemetery", "room_101", "room_102", "room_103",
			"room_104", "room_105", "room_106", "room_107", "room_laundry", "room_repair", "room_reception",
			"room_shop", "scene_diary");
		// room_101 is drawn again with a bear in it.
		assertTrue(GameRun.fire("bear", "room_101"));
		drawAll("room_101");
		GameRun.run(() -> GameRun.main().gameplay = new GamePlay(GameRun.main(), 0, "day", true));
		GameRun.step(6);
		drawAll("motel_day");
		GameRun.run(() -> GameRun.main().gameplay = new GamePlay(GameRun.main(), 0, "survive", false));
		GameRun.step(2);
		drawAll("room_unlock");
		GameRun.run(() -> GameRun.main().addActor(new Intro()));
		drawAll("scene_intro");
	}
}
