/*
 * Checks the motel's scenes on night 7, where every room is open, through taps, flings and holds
 * at world points. goTo runs a scene transition, flip turns the current scene with a fast fling,
 * and played reads a sound as playing while its id is not -1. Each test starts from night 7's
 * motel with the schedule cleared and no deaths, so only the timed props and the events a test
 * fires change the scenes.
 */
package com.lantanix.flipworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lantanix.flipworld.LevelScene.SceneObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;

public class MotelTest {
	@BeforeClass
	public static void start() throws Exception {
		GameRun.startPastIntro();
	}

	/** Night 7 with every room open, started from its diary, its schedule held back. */
	@Before
	public void night() throws Exception {
		Global.death = 0;
		GameRun.night(7);
		GameRun.run(() -> GameRun.main().clearActions());
	}

	static LevelScene current() {
		return GameRun.main().current;
	}

	static String here() {
		return current().getName();
	}

	static void goTo(String scene) throws Exception {
		GameRun.run(() -> ((ActionScene) current()).transition(scene));
		GameRun.step(1.2f);
	}

	static void flip() throws Exception {
		GameRun.fling(-300);
		GameRun.step(1);
	}

	static ActionScene reception() {
		return GameRun.main().findActor("room_reception");
	}

	static <T extends Actor> T in(String name) {
		return current().findActor(name);
	}

	static boolean played(String sound) {
		return Assets.sound(sound).id != -1;
	}

	@Test
	public void doorsLeadWhereTheirNamesSay() throws Exception {
		assertEquals("motel", here());
		// The right edge of the motel leads to motel_east with the steps sound; the door at
		// 470,270 there opens room_101.
		GameRun.tap(1120, 300);
		assertTrue(played("steps"));
		GameRun.step(1.2f);
		assertEquals("motel_east", here());
		assertFalse(GameRun.main().findActor("motel").isVisible());
		GameRun.tap(470, 270);
		assertTrue(played("lock"));
		GameRun.step(1.2f);
		assertEquals("room_101", here());
		GameRun.tap(1090, 300);
		GameRun.step(1.2f);
		assertEquals("motel_east", here());

		// With only room_101 open, the door at 810,270 plays "locked" and the player stays
		// outside.
		GameRun.run(() -> GameRun.main().gameplay.unlockRooms(Arrays.asList("room_101")));
		GameRun.tap(810, 270);
		assertTrue(played("locked"));
		GameRun.step(1.2f);
		assertEquals("motel_east", here());
	}

	@Test
	public void aFastFlingTurnsTheSceneToItsOtherSide() throws Exception {
		// A fling of -30 is too slow to turn the scene; -300 turns it to its back side.
		GameRun.fling(-30);
		GameRun.step(1);
		assertFalse(current().back);
		flip();
		assertTrue(current().back);
		GameRun.tap(810, 270);
		GameRun.step(1.2f);
		assertEquals("room_107", here());
	}

	@Test
	public void switchesTurnTheLampsAndTheDark() throws Exception {
		goTo("motel_east");
		goTo("room_101");
		// The switch at 960,380 turns lamp1 off, darkens the ambience and starts the breath sound.
		GameRun.tap(960, 380);
		GameRun.step(0.1f);
		assertFalse(in("light_lamp1").isVisible());
		assertTrue(GameRun.dark(in("ambience")));
		assertTrue(played("breath"));
		// In the dark, a tap on the exit door at 1090,300 leaves the player in the room.
		GameRun.tap(1090, 300);
		GameRun.step(1.2f);
		assertEquals("room_101", here());
		GameRun.tap(960, 380);
		GameRun.step(0.1f);
		assertTrue(in("light_lamp1").isVisible());
		assertFalse(GameRun.dark(in("ambience")));

		goTo("motel_east");
		goTo("motel");
		goTo("motel_west");
		goTo("room_104");
		// room_104's lamp goes off by itself within 14 s and comes back within 13 s.
		GameRun.until(() -> !in("light_lamp1").isVisible(), 14);
		GameRun.step(0.5f);
		assertTrue(GameRun.dark(in("ambience")));
		assertTrue(GameRun.until(() -> in("light_lamp1").isVisible(), 13));

		goTo("motel");
		goTo("room_107");
		flip();
		// The back of room_107 plays a melody that stops once back_light_lamp4 goes out.
		assertTrue(played("melody"));
		assertTrue(GameRun.until(() -> !in("back_light_lamp4").isVisible(), 14));
		GameRun.step(0.1f);
		assertFalse(played("melody"));
	}

	@Test
	public void anAlarmIsClearedByHoldingTheHatch() throws Exception {
		goTo("motel_east");
		goTo("room_101");
		assertTrue(GameRun.fire("alarm", "room_101"));
		assertTrue(reception().getAlarm("room_101"));
		assertTrue(reception().findActor("light_ind_room_101").getActions().size > 0);
		Flashlight light = in("flashlight");
		SceneObject hatch = in("back_luk");
		// A raised alarm sets the hatch to -100 degrees with particles, and lamp1 goes off within
		// 0.5 s.
		assertEquals(-100, hatch.getRotation(), 0);
		assertNotNull(hatch.par);
		GameRun.step(0.5f);
		assertFalse(in("light_lamp1").isVisible());

		GameRun.tap(400, 500);
		// The flashlight follows a tap through unproject, scaled to the 1280x720 world.
		Vector2 seen = current().unproject(400 / 1280f, 500 / 720f);
		assertEquals(seen.x * 1280, light.sx, 1);
		assertEquals(seen.y * 720, light.sy, 1);

		flip();
		// A 1.5 s hold on the hatch leaves it at -100 and the alarm on; the 3.2 s hold opens it to
		// 0, clears the alarm, removes the flashlight and relights lamp1.
		hold(962, 202, 1.5f);
		assertEquals(-100, hatch.getRotation(), 0);
		assertTrue(reception().getAlarm("room_101"));
		hold(962, 202, 3.2f);
		assertEquals(0, hatch.getRotation(), 0);
		assertFalse(reception().getAlarm("room_101"));
		assertNull(in("flashlight"));
		assertTrue(in("light_lamp1").isVisible());
	}

	static void hold(int x, int y, float seconds) throws Exception {
		// The world y is flipped against the 720-pixel height into the stage's screen y.
		GameRun.run(() -> Global.stage.touchDown(x, 720 - y, 0, 0));
		GameRun.step(seconds);
		GameRun.run(() -> Global.stage.touchUp(x, 720 - y, 0, 0));
	}

	@Test
	public void phonesAndTheTvGoOffInViewAndATapStopsThem() throws Exception {
		goTo("motel_east");
		goTo("room_101");
		Actor receiver = in("trubka");
		// The receiver holds one action at 14 s and two by 16 s, when it rings; a tap on it drops
		// back to one.
		GameRun.step(14);
		assertEquals(1, receiver.getActions().size);
		GameRun.step(2);
		assertEquals(2, receiver.getActions().size);
		GameRun.tap(190, 190);
		assertEquals(1, receiver.getActions().size);

		flip();
		Actor noise = in("back_light_noise");
		// The tv noise on the back side turns on between 11 s and 12.5 s, and a tap hides it.
		GameRun.step(11);
		assertFalse(noise.isVisible());
		GameRun.step(1.5f);
		assertTrue(noise.isVisible());
		GameRun.tap(660, 255);
		assertFalse(noise.isVisible());
	}

	@Test
	public void theClockEyesAndTheDollBoxOpenUntilTapped() throws Exception {
		goTo("motel_east");
		goTo("room_102");
		// The clock eyes in room_102 open between 14 s and 15.5 s; a tap closes them.
		GameRun.step(14);
		assertFalse(in("ceyes").isVisible());
		GameRun.step(1.5f);
		assertTrue(in("ceyes").isVisible());
		GameRun.tap(620, 380);
		assertFalse(in("ceyes").isVisible());

		goTo("motel_east");
		goTo("motel");
		goTo("room_103");
		flip();
		// room_103's box opens, with the doll, between 13 s and 14.5 s on the back side.
		GameRun.step(13);
		assertFalse(in("back_fbox_open").isVisible());
		GameRun.step(1.5f);
		assertTrue(in("back_fbox_open").isVisible() && in("back_fbox_open_doll").isVisible());
		GameRun.tap(660, 200);
		assertFalse(in("back_fbox_open").isVisible());
	}

	@Test
	public void theBlindComesDownAndRunsTheSlides() throws Exception {
		goTo("room_reception");
		GameRun.tap(940, 560);
		GameRun.step(1.5f);
		SceneObject board = in("board_jal");
		// Once the blind is down, the reception has zoomed to scale 2 and the projector is lit.
		assertEquals(1, board.getScaleY(), 0);
		assertEquals(2, current().getScaleX(), 0);
		assertTrue(in("projector_light").isVisible());
		SceneObject welcome = in("slide0");
		assertTrue(welcome.isVisible());
		assertEquals("Welcome, night clerk number 1", welcome.label);
		// After 2.5 s slide1 replaces slide0.
		GameRun.step(2.5f);
		assertTrue(((Actor) in("slide1")).isVisible());
		assertFalse(welcome.isVisible());
	}

	@Test
	public void theMapAndTheCameraShowWhereTheBearsAre() throws Exception {
		goTo("room_reception");
		assertTrue(GameRun.fire("bearsister", "room_103"));
		assertTrue(GameRun.fire("bear", "motel_east"));
		GameRun.step(0.1f);
		Actor map = in("map");
		Actor sister = in("bhead3");
		assertTrue(sister.isVisible());
		// bearsister in room_103 shows as bhead3 at the map's corner plus 202 and 55.
		assertEquals(map.getX() + 202, sister.getX(), 0);
		assertEquals(map.getY() + 55, sister.getY(), 0);
		assertFalse(((Actor) in("bhead2")).isVisible());

		GameRun.tap(300, 430);
		GameRun.step(0.2f);
		LevelScene camera = GameRun.main().findActor("room_repair");
		// The tap opens room_repair as a camera view showing doll3 but not doll2; the tap at
		// 640,600 closes it back to the reception.
		assertTrue(camera.observe && camera.isVisible());
		assertFalse(((Actor) camera.findActor("doll2")).isVisible());
		assertTrue(((Actor) camera.findActor("doll3")).isVisible());
		GameRun.tap(640, 600);
		GameRun.step(0.1f);
		assertFalse(camera.observe || camera.isVisible());
		assertEquals("room_reception", here());
	}

	@Test
	public void outdoorsItSnowsAndTheCemeteryCountsTheDead() throws Exception {
		assertNotNull(in("rain"));
		GameRun.step(0.5f);
		// The motel's rain emits within 0.5 s while the music is off; in the cemetery the music
		// starts with a volume above 0.
		assertTrue(((Rain) in("rain")).p.getEmitters().get(0).getActiveCount() > 0);
		BGM bgm = GameRun.main().findActor("BGM");
		assertFalse(bgm.play);
		goTo("motel_east");
		goTo("motel_cemetery");
		assertNotNull(in("flashlight"));
		GameRun.step(1.5f);
		assertTrue(bgm.play && bgm.volume > 0);
	}

	@Test
	public void tombstonesFillThreeRowsASide() throws Exception {
		// Each deaths count builds a fresh cemetery; e.g. 40 shows 33 front tombs, 7 back ones,
		// and 6 at full scale in the first row.
		for (int deaths : new int[]{0, 7, 40, 70}) {
			Global.death = deaths;
			ActionScene cemetery = GameRun.on(() -> new ActionScene("motel_cemetery"));
			int front = 0, back = 0;
			float rowY = Float.NaN;
			int firstRow = 0;
			for (Actor a : cemetery.getChildren()) {
				if (a.getName().equals("tomb") && a.isVisible()) {
					front++;
					if (a.getScaleX() == 1) firstRow++;
				}
				if (a.getName().equals("back_tomb") && a.isVisible()) back++;
			}
			// The front holds at most 33, the back the next 33, so 70 deaths show 33 and 33.
			assertEquals(Math.min(deaths, 33), front);
			assertEquals(Math.max(0, Math.min(deaths, 66) - 33), back);
			assertEquals(Math.min(deaths, 6), firstRow);
		}
	}

	@Test
	public void touchesFollowTheLens() throws Exception {
		LevelScene s = current();
		assertEquals(new Vector2(0.5f, 0.5f), s.unproject(0.5f, 0.5f));
		// At the center unproject is the identity; with k 0.5 the point (1, 0.75) maps to 1.0625
		// and 0.5 + 1.125²·0.25 = 0.81640625.
		s.k = 0.5f;
		Vector2 edge = s.unproject(1, 0.75f);
		assertEquals(1.0625f, edge.x, 1e-5);
		assertEquals(0.5f + 1.125f * 1.125f * 0.25f, edge.y, 1e-5);
	}
}
