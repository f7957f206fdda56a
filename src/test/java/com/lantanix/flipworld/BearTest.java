/*
 * Exercises the bears of night 1 in the running game. Each test places a bear with GameRun.fire
 * and moves the player with goTo or taps. It then steps game time and checks where the bear sits,
 * its tint and scale, and what it lists in wrong. Every test starts on a fresh night 1 with the
 * prefs and the death count cleared and the main actor's actions removed, so only bears a test
 * fires appear. The last test checks Assets.draw alone through a Batch proxy.
 */
package com.lantanix.flipworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.Arrays;

public class BearTest {
	@BeforeClass
	public static void start() throws Exception {
		GameRun.startPastIntro();
	}

	/** Night 1 from its diary, its schedule held back. */
	@Before
	public void night() throws Exception {
		// Cleared so that the kill test can expect exactly one saved death.
		Global.death = 0;
		Global.prefs.clear();
		GameRun.night(1);
		GameRun.run(() -> GameRun.main().clearActions());
	}

	static LevelScene scene(String name) {
		return GameRun.main().findActor(name);
	}

	static LevelScene current() {
		return GameRun.main().current;
	}

	static Bear bear(String name) {
		return GameRun.main().findActor(name);
	}

	/**
	 * Lets the transition run for 1.2 s of game time, then sets the side of the arrived scene that
	 * faces the player.
	 */
	static void goTo(String scene, boolean back) throws Exception {
		GameRun.run(() -> ((ActionScene) current()).transition(scene));
		GameRun.step(1.2f);
		GameRun.run(() -> current().back = back);
	}

	/** A bear placed by the schedule into an outdoor scene, found there and faded out. */
	static Bear foundOutside(String name) throws Exception {
		// The bear is placed in motel_east before the player arrives there, on the same side as
		// the bear.
		assertTrue(GameRun.fire(name, "motel_east"));
		Bear b = bear(name);
		goTo("motel", false);
		goTo("motel_east", b.back);
		// Alpha 0, red 0 and scale 0.5 together mark the found and faded bear; the wait allows up
		// to 20 s.
		assertTrue(GameRun.until(() -> b.getColor().a == 0 && b.getColor().r == 0 && b.getScaleX() == 0.5f, 20));
		return b;
	}

	@Test
	public void aBearComesToItsRoomKnockingWithItsAlarmOn() throws Exception {
		assertTrue(GameRun.fire("bear", "room_101"));
		LevelScene room = scene("room_101");
		Bear b = bear("bear");
		assertSame(room, b.getParent());
		assertEquals("tv", b.influence);
		assertEquals("knock", b.sinfluence);
		assertTrue(b.back);
		// The bear must sit directly above back_light_noise in the room's child order.
		assertEquals(room.getChildren().indexOf(room.findActor("back_light_noise"), true) + 1, room.getChildren().indexOf(b, true));
		assertTrue(((ActionScene) room).getAlarm("room_101"));
		GameRun.step(0.1f);
		assertTrue(((Actor) room.findActor("tv")).getActions().size > 0);

		assertTrue(GameRun.fire("bearsister", "room_102"));
		assertEquals("nothing", bear("bearsister").influence);
		assertSame(scene("room_102"), bear("bearsister").getParent());
	}

	@Test
	public void foundInTheDarkItTurnsItsHeadAndFades() throws Exception {
		assertTrue(GameRun.fire("bear", "room_102"));
		Bear b = bear("bear");
		goTo("room_102", true);
		// Seen with its alarm on, the bear stays invisible; clearing the alarm turns it white and
		// starts the fear sound.
		GameRun.step(1);
		assertEquals(0, b.getColor().a, 0);
		GameRun.run(() -> ((ActionScene) current()).setAlarm("room_102", false, false));
		GameRun.step(0.1f);
		assertEquals(Color.WHITE, b.getColor());
		assertTrue(Assets.sound("fear").id != -1);
		// The waits run in order: a head turn of 20 degrees or more, then red reaching 0, then
		// alpha.
		assertTrue(GameRun.until(() -> Math.abs(b.headA) >= 20, 8));
		assertTrue(GameRun.until(() -> b.getColor().r == 0, 3));
		assertTrue(GameRun.until(() -> b.getColor().a == 0, 4));
	}

	@Test
	public void itFollowsIntoALitRoomAndRecordsTheLight() throws Exception {
		Bear b = foundOutside("bear");
		goTo("room_101", false);
		// The bear is still outside after 1.5 s and enters room_101 within the next 2 s.
		GameRun.step(1.5f);
		assertSame(scene("motel_east"), b.getParent());
		assertTrue(GameRun.until(() -> b.getParent() == scene("room_101"), 2));
		// The lit room adds "light" after the "hide" from outside; going back to motel_east drops
		// it again.
		assertEquals(Arrays.asList("hide", "light"), b.wrong);
		GameRun.step(0.2f);
		assertEquals(1, b.getColor().a, 0);

		goTo("motel_east", false);
		assertTrue(GameRun.until(() -> b.getParent() == scene("motel_east"), 5));
		assertEquals(Arrays.asList("hide"), b.wrong);
	}

	@Test
	public void theDadArmsAlarmsAndTheMomRingsPhones() throws Exception {
		Bear dad = foundOutside("beardad");
		goTo("room_101", false);
		assertTrue(GameRun.until(() -> dad.getParent() == scene("room_101"), 5));
		assertTrue(((ActionScene) current()).getAlarm("room_101"));
		GameRun.run(() -> dad.remove());

		Bear mom = foundOutside("bearmom");
		goTo("room_shop", false);
		assertTrue(GameRun.until(() -> mom.getParent() == scene("room_shop"), 5));
		// An idle receiver holds one action, so more than one means the phone is ringing.
		assertTrue(((Actor) current().findActor("trubka")).getActions().size > 1);
		assertTrue(mom.wrong.contains("light"));
	}

	@Test
	public void hiddenInTheDarkOnlyAGiveawayLetsItIn() throws Exception {
		Bear b = foundOutside("bear");
		goTo("room_101", false);
		GameRun.run(() -> ((Actor) current().findActor("switch_lamp1")).addAction(((ActionScene) current()).new SwitcherAction()));
		// With lamp1 switched the bear stays outside for 4 s; only a visible back_light_noise
		// draws it in.
		GameRun.step(4);
		assertSame(scene("motel_east"), b.getParent());
		GameRun.run(() -> ((Actor) current().findActor("back_light_noise")).setVisible(true));
		assertTrue(GameRun.until(() -> b.getParent() == scene("room_101"), 3));
		assertTrue(b.wrong.contains("tv"));
		assertFalse(b.wrong.contains("light"));
	}

	@Test
	public void itWaitsBehindAnotherBearAndGivesUpAtTheWindow() throws Exception {
		Bear b = foundOutside("bear");
		assertTrue(GameRun.fire("bearsister", "room_102"));
		GameRun.run(() -> ((ActionScene) scene("room_102")).setAlarm("room_102", false, false));
		goTo("room_102", true);
		// While bearsister stands in room_102 with its alarm cleared, the found bear does not
		// enter.
		GameRun.step(4);
		assertSame(scene("motel_east"), b.getParent());
		GameRun.run(() -> bear("bearsister").remove());

		GameRun.run(() -> ((Actor) current().findActor("switch_lamp1")).addAction(((ActionScene) current()).new SwitcherAction(true)));
		assertTrue(GameRun.until(() -> current().findActor("bear") != null, 4));
		Bear scan = current().findActor("bear");
		assertEquals("scan", scan.influence);
		// The scanning bear stays 7.5 s, then the found bear is removed within a second.
		GameRun.step(7.5f);
		assertNotNull(b.getParent());
		assertTrue(GameRun.until(() -> b.getParent() == null, 1));
		assertTrue(GameRun.until(() -> current().findActor("bear") == null, 1));
	}

	@Test
	public void caughtItGrowsAndKillsAndATapGoesBackToTheDay() throws Exception {
		Bear b = foundOutside("bear");
		// Left outside, the bear grows to scale 2, the scene's green drops below 1, then it kills.
		assertTrue(GameRun.until(() -> b.getScaleX() == 2, 20));
		assertTrue(GameRun.until(() -> current().getColor().g < 1, 5));
		assertTrue(GameRun.until(() -> b.killed, 10));
		assertEquals(Arrays.asList("hide"), b.wrong);
		GameRun.tap(640, 360);
		GameRun.step(0.1f);
		assertEquals("day", GameRun.main().gameplay.type);
		assertEquals(1, Global.prefs.getInteger("death", 0));
	}

	@Test
	public void aRotatedPartPivotsOnItsOriginScaledLikeItsSize() throws Exception {
		final float[] origin = new float[2];
		final Batch batch = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class<?>[] {Batch.class},
				(proxy, method, args) -> {
					// Only the 16-argument draw is caught; its arguments 3 and 4 are the origin.
					if (args != null && args.length == 16) { origin[0] = (Float) args[3]; origin[1] = (Float) args[4]; }
					return null;
				});
		GameRun.run(() -> Assets.draw(batch, "common/black", 0, 0, 100, 50, .25f, .5f, 30, 2, 2, false, false));
		// On the 100x50 part with factors .25 and .5 and scale 2, both origins come to 50:
		// 0.25·100·2 and 0.5·50·2.
		assertEquals(50, origin[0], 0);
		assertEquals(50, origin[1], 0);
	}
}
