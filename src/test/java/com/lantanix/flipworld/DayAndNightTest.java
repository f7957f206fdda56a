/*
 * Checks the game's day, night and survival phases through the running game. play swaps in a new
 * GamePlay of a given type, and GameRun.night starts a night past its diary. The tests then step
 * game time, set the reception's hour hand directly to jump the clock, and read the black title,
 * the portal, alarms, the saved prefs and the store calls that GameRun records. Each test begins
 * with cleared prefs, Global.full off, no deaths and an empty call list, all set on the game's
 * thread.
 */
package com.lantanix.flipworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lantanix.flipworld.LevelScene.SceneObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class DayAndNightTest {
	@BeforeClass
	public static void start() throws Exception {
		GameRun.startPastIntro();
	}

	@Before
	public void fresh() throws Exception {
		GameRun.run(() -> {
			Global.prefs.clear();
			Global.full = false;
			Global.death = 0;
			GameRun.calls.clear();
		});
	}

	/**
	 * Global.night is set before the GamePlay is built, so the new phase reads that night.
	 */
	static GamePlay play(int night, String type, boolean salut) throws Exception {
		return GameRun.on(() -> {
			Global.night = night;
			return GameRun.main().gameplay = new GamePlay(GameRun.main(), 0, type, salut);
		});
	}

	static String blackText() {
		return ((Black) GameRun.main().findActor("black")).text;
	}

	static SceneObject portal() {
		return GameRun.find("motel_day", "portal");
	}

	static Actor hour() {
		return GameRun.find("room_reception", "clock_hour");
	}

	@Test
	public void dayShowsTitleThenPortalsThatFlipThroughNights() throws Exception {
		// Night 3 is saved as reached while the day opens on night 2, so the portal starts at 2.
		Global.prefs.putInteger("night", 3);
		play(2, "day", false);
		GameRun.step(0.5f);
		assertEquals("Day", blackText());
		assertTrue(GameRun.until(() -> GameRun.main().findActor("motel_day").getColor().equals(Color.WHITE), 8));
		assertFalse(GameRun.main().findActor("black").isVisible());
		assertEquals("2", portal().label);
		assertFalse(GameRun.find("motel_day", "gray").isVisible());

		// Each left fling moves the portal one night forward: 2 to 3, then 4.
		for (int expect : new int[]{3, 4}) {
			GameRun.fling(-300);
			GameRun.step(1.5f);
			assertEquals(expect, portal().frame);
		}
		// Frame 4 lies past the saved night 3, and the gray overlay shows.
		assertTrue(GameRun.find("motel_day", "gray").isVisible());
		GameRun.fling(300);
		GameRun.step(1.5f);
		GameRun.fling(300);
		GameRun.step(1.5f);
		GameRun.fling(300);
		GameRun.step(1.5f);
		// Three right flings go 4, 3, 2, 1; a fourth wraps from 1 to Global.maxnights.
		assertEquals(1, portal().frame);
		GameRun.fling(300);
		GameRun.step(1.5f);
		assertEquals(Global.maxnights, portal().frame);
	}

	@Test
	public void afterTheLastNightTheDayCongratulatesWithTheSalut() throws Exception {
		play(Global.maxnights, "day", true);
		GameRun.step(0.1f);
		Black black = GameRun.main().findActor("black");
		for (com.badlogic.gdx.graphics.g2d.ParticleEmitter e : black.par.getEmitters())
			assertTrue(e.getTint().getColors()[0] < 0.1f);
		GameRun.step(0.4f);
		assertEquals("You made it through every night!", blackText());
		GameRun.until(() -> black.getColor().equals(Color.WHITE), 8);
		assertEquals(0.5f, black.par.getEmitters().get(0).getTint().getColors()[5], 0.001f);
	}

	@Test
	public void aTapOnThePortalStartsTheNightItShows() throws Exception {
		play(2, "day", false);
		GameRun.until(() -> GameRun.main().findActor("motel_day").getColor().equals(Color.WHITE), 8);
		GameRun.tap(640, 380);
		GameRun.step(0.5f);
		// With Global.full off, a tap on portal 2 only asks the store with AR_Full and the day
		// stays.
		assertEquals(Arrays.asList("AR_Full"), GameRun.calls);
		assertEquals("day", GameRun.main().gameplay.type);

		Global.full = true;
		GameRun.tap(640, 380);
		GameRun.step(3);
		// With Global.full on, portal 2 still does not leave the day.
		assertEquals("day", GameRun.main().gameplay.type);

		Global.full = false;
		// Frame 1 starts night 1 and sets Global.night to it.
		GameRun.run(() -> portal().frame = 1);
		GameRun.tap(640, 380);
		GameRun.step(3);
		assertEquals("night", GameRun.main().gameplay.type);
		assertEquals(1, Global.night);
	}

	@Test
	public void aNightStartsWithItsTitleDiaryAndRooms() throws Exception {
		play(3, "night", false);
		GameRun.step(1.5f);
		assertEquals("Night 3\n0:00", blackText());
		assertTrue(GameRun.until(() -> GameRun.main().findActor("scene_diary").getColor().equals(Color.WHITE), 10));
		assertEquals(Global.loc.get("report3"), ((SceneObject) GameRun.find("scene_diary", "label_text")).label);
		GameRun.step(5);
		// The motel stays hidden while the diary shows and appears only after a tap.
		assertFalse(GameRun.main().findActor("motel").isVisible());
		GameRun.tap(640, 360);
		assertTrue(GameRun.until(() -> GameRun.main().findActor("motel").isVisible(), 5));
		assertEquals("motel", GameRun.main().current.getName());
		List<String> open = GameRun.main().gameplay.getOpenRooms();
		// getOpenRooms is sorted in place to compare its contents against the expected list
		// regardless of order.
		open.sort(null);
		assertEquals(Arrays.asList("room_101", "room_102", "room_103", "room_104", "room_laundry", "room_reception", "room_shop"), open);
	}

	@Test
	public void theClockRunsTheSchedule() throws Exception {
		GameRun.night(1);
		assertEquals("room_reception", GameRun.main().current.getName());
		// A minute of game time turns the hour hand to -30 degrees, one clock hour, and the minute
		// hand turns 12 times as far.
		GameRun.step(60);
		assertEquals(-30, hour().getRotation(), 1f);
		assertEquals(hour().getRotation() * 12, ((Actor) GameRun.find("room_reception", "clock_min")).getRotation(), 0.5f);
		assertFalse(GameRun.main().current.findActor("ambience").getColor().equals(Color.BLACK));
		// -60.1 degrees is just past 2:00; night 1's schedule then raises the shop's alarm.
		GameRun.run(() -> hour().setRotation(-60.1f));
		GameRun.step(0.2f);
		assertTrue(((ActionScene) GameRun.main().current).getAlarm("room_shop"));
		// -75.1 degrees is just past 2:30, when the shop's receiver starts ringing.
		GameRun.run(() -> hour().setRotation(-75.1f));
		GameRun.step(0.2f);
		assertTrue(((Actor) GameRun.find("room_shop", "trubka")).getActions().size > 1);
	}

	@Test
	public void aQuietEndOfTheNightOpensTheNextOne() throws Exception {
		GameRun.night(1);
		// Just short of -180 degrees, six o'clock, a night with no alarm ends into the day within
		// 5 s.
		GameRun.run(() -> hour().setRotation(-179.99f));
		assertTrue(GameRun.until(() -> "day".equals(GameRun.main().gameplay.type), 5));
		// Saved night goes from 1 to 2, the store is asked once for a rating, and the day opens
		// with the salut.
		assertEquals(2, Global.prefs.getInteger("night", 1));
		assertEquals(Arrays.asList("AR_Rate"), GameRun.calls);
		assertTrue(GameRun.main().gameplay.salut);
	}

	@Test
	public void anAlarmAtSixBringsTheKill() throws Exception {
		GameRun.night(1);
		GameRun.run(() -> {
			((ActionScene) GameRun.main().current).setAlarm("room_101", true, false);
			hour().setRotation(-179.99f);
		});
		GameRun.step(0.1f);
		Bear bear = GameRun.main().current.findActor("bear");
		assertEquals("kill", bear.influence);
		for (String room : Arrays.asList("room_101", "room_shop", "room_laundry"))
			assertTrue(((ActionScene) GameRun.main().current).getAlarm(room));
		assertTrue(GameRun.until(() -> bear.killed, 20));
		// A killed night leaves the saved night at 1 and saves one death after the tap.
		assertEquals(1, Global.prefs.getInteger("night", 1));
		GameRun.tap(640, 360);
		GameRun.step(0.1f);
		assertEquals("day", GameRun.main().gameplay.type);
		assertEquals(1, Global.prefs.getInteger("death", 0));
	}

	@Test
	public void survivalTurnsItsDarkRoomAndDieCountsADeath() throws Exception {
		play(1, "survive", false);
		GameRun.step(0.5f);
		LevelScene room = GameRun.main().findActor("room_unlock");
		assertTrue(room.isVisible() && room.back);
		// The survival room opens visible, on its back side and dark, with all four bears in it.
		assertTrue(GameRun.dark(room.findActor("ambience")));
		for (String bear : Arrays.asList("bear", "beardad", "bearmom", "bearsister"))
			assertNotNull(room.findActor(bear));
		float head = GameRun.on(() -> ((Bear) room.findActor("bear")).headA);
		GameRun.step(0.5f);
		// Half a second later the bear's head angle has changed, and after 3 more seconds the room
		// has turned to its front.
		assertTrue(head != ((Bear) room.findActor("bear")).headA);
		GameRun.step(3);
		assertFalse(room.back);

		play(1, "survive", false);
		GameRun.step(0.5f);
		// In a fresh survival run, a tap at 640,250 ends it into the day and saves a death.
		GameRun.tap(640, 250);
		GameRun.step(0.1f);
		assertEquals("day", GameRun.main().gameplay.type);
		assertEquals(1, Global.prefs.getInteger("death", 0));
	}

	@Test
	public void clockTimesReadAsHoursAndMinutes() throws Exception {
		GamePlay g = play(1, "night", false);
		// 30 degrees make one hour and the sign is dropped: -75 is 2.5 h, "2:30"; 2.5 is 5 min,
		// "0:05"; -180 is "6:00".
		assertEquals("2:30", g.floattotime(-75));
		assertEquals("0:05", g.floattotime(2.5f));
		assertEquals("6:00", g.floattotime(-180));
		// A window of one exact minute gives 60 s / 3600 = 1/60 h; a 1:00 to 2:00 window always
		// falls within 1 h to 2 h.
		assertEquals(1 / 60f, g.timeChance("0:01", "0:01"), 1e-6);
		for (int i = 0; i < 50; i++) {
			float t = g.timeChance("1:00", "2:00");
			assertTrue(t >= 1 && t <= 2);
		}
	}

	@Test
	public void roomsOpenByTheNamesOfTheirDoors() throws Exception {
		GamePlay g = play(1, "night", false);
		GameRun.run(() -> g.unlockRooms(Arrays.asList("room_101", "room_107")));
		List<String> open = g.getOpenRooms();
		open.sort(null);
		assertEquals(Arrays.asList("room_101", "room_107"), open);
		// Only the listed rooms open, so door_room_102 locks; a door into an outdoor scene such as
		// door_motel_east stays open.
		assertTrue(((SceneObject) GameRun.find("motel_east", "door_room_102")).locked);
		assertFalse(((SceneObject) GameRun.find("motel", "door_motel_east")).locked);
		// A back door counts for its room, so back_door_room_107 opens with room_107.
		assertFalse(((SceneObject) GameRun.find("motel", "back_door_room_107")).locked);
	}

	static void endNight(int n) throws Exception {
		GameRun.night(n);
		GameRun.run(() -> {
			// The schedule is cleared before the hand jumps to -180, so the night ends with no
			// event fired.
			GameRun.main().clearActions();
			hour().setRotation(-180);
		});
		GameRun.until(() -> "day".equals(GameRun.main().gameplay.type), 5);
	}

	@Test
	public void onlyTheLatestNightAdvancesTheSavedOne() throws Exception {
		Global.prefs.putInteger("night", 3);
		endNight(2);
		// Ending night 2 below the saved night 3 leaves it at 3; ending night 3 raises it to 4.
		assertEquals(3, Global.prefs.getInteger("night", 1));
		endNight(3);
		assertEquals(4, Global.prefs.getInteger("night", 1));
		Global.prefs.putInteger("night", 7);
		endNight(7);
		// Ending night 7 while 7 is saved leaves it at 7, and none of these endings calls the
		// store.
		assertEquals(7, Global.prefs.getInteger("night", 1));
		assertTrue(GameRun.calls.isEmpty());
	}

	@Test
	public void generatorsRetryWhileTheirEventIsRefused() throws Exception {
		GameRun.night(1);
		GameRun.run(() -> hour().setRotation(-30));
		ActionScene reception = GameRun.main().findActor("room_reception");
		// A generator timed at 0.9 h, already behind the 1:00 clock, acts with true yet leaves
		// room_101's alarm off.
		assertTrue(GameRun.on(() -> GameRun.main().gameplay.new Generator(0.9f, Arrays.asList("alarm"), Arrays.asList("room_101")).act(0)));
		assertFalse(reception.getAlarm("room_101"));

		assertTrue(GameRun.fire("alarm", "room_101"));
		assertTrue(reception.getAlarm("room_101"));
		// A second alarm in a room whose alarm is already on is refused.
		assertFalse(GameRun.fire("alarm", "room_101"));
		GameRun.run(() -> reception.addActor(new Flashlight()));
		// An alarm is refused while a flashlight stands in the current scene.
		assertFalse(GameRun.fire("alarm", "room_102"));
		GameRun.run(() -> reception.findActor("flashlight").remove());
		GameRun.run(() -> GameRun.main().current = GameRun.main().findActor("room_102"));
		ActionScene room = GameRun.main().findActor("room_102");
		GameRun.run(() -> ((Actor) GameRun.find("room_102", "switch_lamp1")).addAction(room.new SwitcherAction(true)));
		GameRun.step(0.1f);
		// In room_102 as the current scene with lamp1 switched, both an alarm and beardad are
		// refused there.
		assertFalse(GameRun.fire("alarm", "room_102"));
		assertFalse(GameRun.fire("beardad", "room_102"));
		GameRun.run(() -> GameRun.main().current = reception);

		assertTrue(GameRun.fire("call", "room_shop"));
		assertFalse(GameRun.fire("call", "room_shop"));
		// A call rings a room only once, and the motel takes no call.
		assertFalse(GameRun.fire("call", "motel"));

		assertFalse(GameRun.fire("bear", "room_101"));
		assertTrue(GameRun.fire("bearsister", "room_103"));
		assertTrue(reception.getAlarm("room_103"));
		assertFalse(GameRun.fire("bearsister", "room_104"));
		// bearsister raises room_103's alarm when placed; a second bearsister or a bear in
		// room_103 is refused, while a bear in the motel is taken.
		assertFalse(GameRun.fire("bear", "room_103"));
		assertTrue(GameRun.fire("bear", "motel"));
	}
}
