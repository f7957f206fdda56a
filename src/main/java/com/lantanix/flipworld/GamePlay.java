/*
 * Builds one play session on the shared GameScene g. The constructor fills g with the scenes for
 * the chosen mode ("day", "survive" or "night"), then queues a NightStart intro, which sets
 * g.current to the scene being entered. On a night, a switch on Global.night opens a chosen set of
 * room doors and runs timed Generator actions in parallel once the intro's steps are done. Each
 * Generator waits until the reception clock's hand passes its randomly drawn time. It then places
 * one call, alarm or bear in a random room, retrying on later frames until the placement succeeds.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class GamePlay {

    /**
     * Clock value the session starts from; it is only read when the night title is written, where
     * floattotime turns it into hours and minutes.
     */
    float gtime = 0;

    /**
     * Targets for generators that should hit the outdoor motel scenes instead of rooms; because
     * these names lack "room", a bear placed there raises no alarm.
     */
    public List<String> motels = Arrays.asList("motel", "motel_east", "motel_west");

    /**
     * Mode string compared with "day", "survive" and "night"; any other value builds no scene,
     * queues no intro and only restarts the music.
     */
    String type;
    /**
     * On a day, true makes the intro run at half speed, or quarter speed on the last night, and on
     * the last night the title becomes the congratulations text.
     */
    boolean salut;
    GameScene g;

    /**
     * time is the clock-hand rotation to restore. On a night it is written to the reception clock
     * before any Generator is built, so events whose drawn time is already behind it start
     * complete.
     */
    public GamePlay(final GameScene g, float time, String t, final boolean salut) {

        this.g = g;
        type = t;
        this.salut = salut;

        gtime = time;

        if (type.equals("day")) {

            g.clear();
            g.addActor(new BGM());

            final String where = "motel_day";
            g.addActor(new ActionScene(where));

            // The overlay has to be a child of g before NightStart is called, because NightStart
            // looks up the actor named "black" while building its sequence.
            g.addActor(new Black(salut));

            LevelScene trg = (LevelScene) g.findActor(where);
            trg.setVisible(true);
            // While visible, the scene is stepped 600 times at 0.016 s, about 9.6 s of simulated
            // time, so its actions are already advanced when it is later revealed; it is hidden
            // again so that only NightStart shows it.
            for (int i = 0; i < 600; i++) trg.act(.016f);
            trg.setVisible(false);

            //Portals show the current night
            for (Actor act : trg.getChildren()) {

                // The cast assumes every child whose name contains "portal" is a
                // LevelScene.SceneObject; its frame index is set to the number in Global.night.
                if (act.getName().contains("portal")) {
                    ((LevelScene.SceneObject)act).frame = Global.night;
                }

            }

            // Day mode schedules no Generators; the session is only the intro into motel_day.
            g.addAction(sequence(NightStart(where)));

        }

        if (type.equals("survive")) {

            g.clear();
            g.addActor(new BGM());

            final String where = "room_unlock";

            g.addActor(new ActionScene(where));
            g.addActor(new Black(salut));

            // Every child, the music actor and the overlay included, starts hidden; NightStart
            // makes the overlay and room_unlock visible again.
            for (Actor act : g.getChildren()) {
                act.setVisible(false);
            }

            LevelScene trg = (LevelScene)g.findActor(where);

            // Four family bears are placed at fixed positions and sizes in room_unlock; no
            // Generator runs in this mode, so nothing else is added.
            trg.addActor(new Bear("bear", 370, 185, 0.3f, false, "demo", null));
            trg.addActor(new Bear("beardad", 735, 190, 0.375f, false, "demo", null));
            trg.addActor(new Bear("bearmom", 255, 150, 0.3375f, false, "demo", null));
            trg.addActor(new Bear("bearsister", 860, 135, 0.3f, false, "demo", null));

            trg.back = true;
            trg.autorotate = true;

            g.addAction(sequence(NightStart(where)));

        }

        if (type.equals("night")) {

            // Generators read clock_hour from room_reception, so that scene has to be added here
            // before the switch below builds them.
            g.clear();
            g.addActor(new BGM());

            final String where = "motel";

            g.addActor(new ActionScene(where));
            g.addActor(new ActionScene("motel_east"));
            g.addActor(new ActionScene("motel_west"));
            g.addActor(new ActionScene("motel_cemetery"));

            List<String> rooms = Arrays.asList("room_101", "room_102", "room_103",
                    "room_104", "room_105", "room_106",
                    "room_107", "room_laundry");

            for (String room : rooms) {
                g.addActor(new ActionScene(room));
            }

            g.addActor(new ActionScene("room_repair"));
            g.addActor(new ActionScene("room_reception"));

            g.addActor(new ActionScene("room_shop"));

            g.addActor(new ActionScene("scene_diary"));

            g.addActor(new Black(false));

            LevelScene trg = (LevelScene)g.findActor("room_reception");

            // Only the outdoor scenes, whose names contain "motel", are pre-stepped 600 times at
            // 0.016 s; the rooms and the diary start from their initial state.
            for (Actor act : g.getChildren()) {
                if (act.getName().contains("motel")) {
                    act.setVisible(true);
                    for (int i = 0; i < 600; i++) act.act(.016f);
                }
            }
            // Everything is hidden again, the overlay included; NightStart then reveals the
            // overlay, the diary and the target scene in turn.
            for (Actor act : g.getChildren()) {
                act.setVisible(false);
            }

            //Set the clock to the given time
            if (trg != null)
                trg.findActor("clock_hour").setRotation(time);



        }

        // The looping snow track is stopped before play so it restarts from the beginning in every
        // mode; NightStart later sets its volume by target scene.
        Assets.music("snow").stop();
        Assets.music("snow").setLooping(true);
        Assets.music("snow").play();

        // Night numbers other than -1 and 1 to 7 match no case and get no events. Each case first
        // sets the door locks, then builds Generators whose room lists come from getOpenRooms at
        // this moment, so later lock changes do not alter them.
        if (type.equals("night"))
            switch (Global.night) {

                // With equal bounds timeChance gives a fixed time. The sequence runs these two one
                // after the other, so the second waits until the first has placed its bear.
                case -1:

                    unlockRooms(Arrays.asList("room_reception", "room_101", "room_102", "room_103",
                            "room_104", "room_105", "room_106", "room_107", "room_repair", "room_shop", "room_laundry"));

                    g.addAction(sequence(NightStart("room_reception"),
                            new Generator(timeChance("0:01", "0:01"), Arrays.asList("bearsister"), Arrays.asList("room_reception")),
                            new Generator(timeChance("1:02", "1:02"), Arrays.asList("bearsister"), Arrays.asList("room_101"))));

                    break;

                case 1:

                    /// 1 -------------
                    unlockRooms(Arrays.asList("room_reception", "room_101", "room_shop"));

                    // Night 1 is the only schedule with showHelp. It runs two seconds after
                    // NightStart's last step, by which point g.current has been set.
                    g.addAction(sequence(

                            NightStart("room_reception"),

                            /// TIP
                            delay(2),
                            showHelp(),

                            parallel(

                                    ///alarm 1:00
                                    new Generator(timeChance("1:00", "2:00"),
                                            Arrays.asList("alarm"), Arrays.asList("room_shop")),

                                    ///call 2:10
                                    new Generator(timeChance("2:10", "2:30"),
                                            Arrays.asList("call"), Arrays.asList("room_shop")),

                                    ///bear 3:10
                                    new Generator(timeChance("3:10", "4:00"),
                                            Arrays.asList("bear"), Arrays.asList("room_101")),

                                    ///alarms 5:15
                                    new Generator(timeChance("5:15", "5:35"),
                                            Arrays.asList("alarm"), getOpenRooms())

                            )));

                    break;

                case 2:

                    /// 2 -------------
                    unlockRooms(Arrays.asList("room_reception", "room_101", "room_102", "room_shop"));

                    // Night 2 opens on the motel scene instead of the reception. The two 0:15
                    // generators draw from the same two names, so when one name is already in the
                    // scene tree the other generator fails and redraws on later frames.
                    g.addAction(sequence(

                            NightStart("motel"),

                            parallel(

                                    ///bear,sister 0:15
                                    new Generator(timeChance("0:15", "1:00"),
                                            Arrays.asList("bear", "bearsister"), getOpenRooms()),


                                    //////////2 bears 0:15
                                    new Generator(timeChance("0:15", "1:00"),
                                            Arrays.asList("bear", "bearsister"), getOpenRooms()),

                                    /////bear 3:45
                                     new Generator(timeChance("3:45", "4:20"),
                                    Arrays.asList("bear"), getOpenRooms())
                            )));

                    break;

                case 3:

                    unlockRooms(Arrays.asList("room_reception", "room_101", "room_102", "room_103",
                            "room_104", "room_shop", "room_laundry"));

                    // The two 3:05 generators fire in the same window; checkThisThere("bear",
                    // where) in Generator keeps a second bear out of a room that already has one,
                    // so a clash retries with a new room.
                    g.addAction(sequence(

                            NightStart("motel"),

                            parallel(

                                    ///alarms 0:05
                                    new Generator(timeChance("0:05", "0:30"),
                                            Arrays.asList("alarm"), getOpenRooms()),

                                    ///alarms 0:25
                                    new Generator(timeChance("0:25", "1:15"),
                                            Arrays.asList("alarm"), getOpenRooms()),

                                    ///alarms 1:35
                                    new Generator(timeChance("1:35", "2:15"),
                                            Arrays.asList("alarm"), getOpenRooms()),

                                    ///beardad and bearmom 3:05
                                    new Generator(timeChance("3:05", "3:20"),
                                            Arrays.asList("beardad", "bearmom"), getOpenRooms()),

                                    ///bear 3:05
                                    new Generator(timeChance("3:05", "3:20"),
                                            Arrays.asList("bear"), getOpenRooms()),

                                    ///call 5:00
                                    new Generator(timeChance("5:00", "5:25"),
                                            Arrays.asList("call"), getOpenRooms())

                            )));

                    break;

                case 4:

                   unlockRooms(Arrays.asList("room_reception", "room_101", "room_102", "room_105",
                            "room_107", "room_laundry"));

                    // Alarm and call windows overlap at the start and end of the night; a
                    // generator whose room already has an alarm or a busy handset does not place
                    // and tries again on later frames with a new random room.
                    g.addAction(sequence(

                            NightStart("motel"),

                            parallel(

                                    ///alarm 0:01 - 0:40
                                    new Generator(timeChance("0:01", "0:40"),
                                            Arrays.asList("alarm"), getOpenRooms()),

                                    ///call 0:05 - 0:35
                                    new Generator(timeChance("0:05", "0:35"),
                                            Arrays.asList("call"), getOpenRooms()),

                                    ///bearsister and beardad 2:00
                                    new Generator(timeChance("2:00", "2:15"),
                                            Arrays.asList("bearsister", "beardad"), getOpenRooms()),

                                    ///bearsister and beardad 2:05 - 2:30
                                    new Generator(timeChance("2:05", "2:30"),
                                            Arrays.asList("bearsister", "beardad"), getOpenRooms()),

                                    ///bear and bearmom 3:05 - 3:40
                                    new Generator(timeChance("3:05", "3:40"),
                                            Arrays.asList("bear", "bearmom"), getOpenRooms()),

                                    ///bearmom 4:10 - 4:20
                                    new Generator(timeChance("4:10", "4:20"),
                                            Arrays.asList("bearmom"), getOpenRooms()),

                                    ///alarm 4:50 - 5:05
                                    new Generator(timeChance("4:50", "5:05"),
                                            Arrays.asList("alarm"), getOpenRooms()),

                                    ///call 5:00 - 5:20
                                    new Generator(timeChance("5:00", "5:20"),
                                            Arrays.asList("call"), getOpenRooms()),

                                    ///alarm 5:10 - 5:25
                                    new Generator(timeChance("5:10", "5:25"),
                                            Arrays.asList("alarm"), getOpenRooms()),

                                    ///call 5:15 - 5:45
                                    new Generator(timeChance("5:15", "5:45"),
                                            Arrays.asList("call"), getOpenRooms())

                            )));

                    break;

                case 5:

                    // room_reception is not in this list, so any door leading to it is locked and
                    // it cannot appear in getOpenRooms for this night.
                    unlockRooms(Arrays.asList("room_101", "room_102", "room_103",
                            "room_104", "room_106", "room_repair"));

                    // Two generators target the motels list, so their bears go into the outdoor
                    // scenes; no alarm is set there, since both setAlarm calls in Generator
                    // require "room" in the scene name.
                    g.addAction(sequence(

                            NightStart("motel"),

                            parallel(

                                    ///alarm 0:05 - 0:30
                                    new Generator(timeChance("0:05", "0:30"),
                                            Arrays.asList("alarm"), getOpenRooms()),

                                    ///bearuncle 0:10 - 0:35
                                    new Generator(timeChance("0:10", "0:35"),
                                            Arrays.asList("bearuncle"), getOpenRooms()),


                                    ///room bear,bearsister,beardad,bearmom 0:15 - 1:05
                                    new Generator(timeChance("0:15", "1:05"),
                                            Arrays.asList("bear", "bearsister", "beardad", "bearmom"), getOpenRooms()),

                                    ///alarm 2:00 - 2:50
                                    new Generator(timeChance("2:00", "2:50"),
                                            Arrays.asList("alarm"), getOpenRooms()),

                                    ///alarm 2:05 - 2:45
                                    new Generator(timeChance("2:05", "2:45"),
                                            Arrays.asList("alarm"), getOpenRooms()),

                                    ///alarm 2:10 - 3:05
                                    new Generator(timeChance("2:10", "3:05"),
                                            Arrays.asList("alarm"), getOpenRooms()),

                                    ///beardad and bearmom 3:05 - the whole motel
                                    new Generator(timeChance("3:05", "3:15"),
                                        Arrays.asList("beardad", "bearmom"), motels),

                                    //call 3:15 3:45
                                    new Generator(timeChance("3:15", "3:45"),
                                        Arrays.asList("call"), getOpenRooms()),

                                    ///bear and bearmom 3:00 - 3:20
                                    new Generator(timeChance("3:00", "3:20"),
                                            Arrays.asList("bear", "bearmom"), getOpenRooms()),

                                    ///alarm 3:20 - 3:50
                                    new Generator(timeChance("3:20", "3:50"),
                                            Arrays.asList("alarm"), getOpenRooms()),

                                    ///bearsister and bearuncle 4:30-4:40 to motels
                                    new Generator(timeChance("4:30", "4:40"),
                                        Arrays.asList("bearsister", "bearuncle"), motels),


                                    ///call 5:05 - 5:45
                                    new Generator(timeChance("5:05", "5:45"),
                                            Arrays.asList("call"), getOpenRooms())

                            )));

                    break;

                case 6:

                    // Each Generator fires once, so repeated identical ones act as separate
                    // events: three calls, three alarms and six bears, each at its own random time
                    // in its window.
                    unlockRooms(Arrays.asList("room_reception", "room_101", "room_102", "room_103",
                            "room_104", "room_105", "room_106", "room_107", "room_shop", "room_laundry"));

                    g.addAction(sequence(

                            NightStart("motel"),

                            parallel(

                                    ///call 0:05 - 5:45 x3
                                    new Generator(timeChance("0:05", "5:45"),
                                            Arrays.asList("call"), getOpenRooms()),

                                    ///call 0:05 - 5:45 x3
                                    new Generator(timeChance("0:05", "5:45"),
                                            Arrays.asList("call"), getOpenRooms()),

                                    ///call 0:05 - 5:45 x3
                                    new Generator(timeChance("0:05", "5:45"),
                                            Arrays.asList("call"), getOpenRooms()),

                                    ///alarm 0:05 - 5:35 x3
                                    new Generator(timeChance("0:05", "5:35"),
                                            Arrays.asList("alarm"), getOpenRooms()),

                                    ///alarm 0:05 - 5:35 x3
                                    new Generator(timeChance("0:05", "5:35"),
                                            Arrays.asList("alarm"), getOpenRooms()),

                                    ///alarm 0:05 - 5:35 x3
                                    new Generator(timeChance("0:05", "5:35"),
                                            Arrays.asList("alarm"), getOpenRooms()),

                                    ///bear x6 0:05 - 5:05
                                    new Generator(timeChance("0:05", "5:05"),
                                            Arrays.asList("bear", "bearsister", "beardad", "bearmom", "bearuncle"), getOpenRooms()),

                                    ///bear x6 0:05 - 5:05
                                    new Generator(timeChance("0:05", "5:05"),
                                            Arrays.asList("bear", "bearsister", "beardad", "bearmom", "bearuncle"), getOpenRooms()),

                                    ///bear x6 0:05 - 5:05
                                    new Generator(timeChance("0:05", "5:05"),
                                            Arrays.asList("bear", "bearsister", "beardad", "bearmom", "bearuncle"), getOpenRooms()),

                                    ///bear x6 0:05 - 5:05
                                    new Generator(timeChance("0:05", "5:05"),
                                            Arrays.asList("bear", "bearsister", "beardad", "bearmom", "bearuncle"), getOpenRooms()),

                                    ///bear x6 0:05 - 5:05
                                    new Generator(timeChance("0:05", "5:05"),
                                            Arrays.asList("bear", "bearsister", "beardad", "bearmom", "bearuncle"), getOpenRooms()),

                                    ///bear x6 0:05 - 5:05
                                    new Generator(timeChance("0:05", "5:05"),
                                            Arrays.asList("bear", "bearsister", "beardad", "bearmom", "bearuncle"), getOpenRooms())
                            )));

                    break;

                case 7:

                    unlockRooms(Arrays.asList("room_reception", "room_101", "room_102", "room_103",
                            "room_104", "room_105", "room_106", "room_107", "room_repair", "room_shop", "room_laundry"));

                    // Same pattern as night 6 with four calls, four alarms and seven bear
                    // generators; with only five bear names, the checkBear test in Generator makes
                    // the extra ones wait and redraw until a drawn name is free.
                    g.addAction(sequence(

                            NightStart("motel"),

                            parallel(

                                    ///call 0:05 - 5:45 x4
                                    new Generator(timeChance("0:05", "5:45"),
                                            Arrays.asList("call"), getOpenRooms()),

                                    ///call 0:05 - 5:45 x4
                                    new Generator(timeChance("0:05", "5:45"),
                                            Arrays.asList("call"), getOpenRooms()),

                                    ///call 0:05 - 5:45 x4
                                    new Generator(timeChance("0:05", "5:45"),
                                            Arrays.asList("call"), getOpenRooms()),

                                    ///call 0:05 - 5:45 x4
                                    new Generator(timeChance("0:05", "5:45"),
                                            Arrays.asList("call"), getOpenRooms()),

                                    ///alarm 0:05 - 5:35 x4
                                    new Generator(timeChance("0:05", "5:35"),
                                            Arrays.asList("alarm"), getOpenRooms()),

                                    ///alarm 0:05 - 5:35 x4
                                    new Generator(timeChance("0:05", "5:35"),
                                            Arrays.asList("alarm"), getOpenRooms()),

                                    ///alarm 0:05 - 5:35 x4
                                    new Generator(timeChance("0:05", "5:35"),
                                            Arrays.asList("alarm"), getOpenRooms()),

                                    ///alarm 0:05 - 5:35 x4
                                    new Generator(timeChance("0:05", "5:35"),
                                            Arrays.asList("alarm"), getOpenRooms()),

                                    ///bear x7 0:05 - 5:05
                                    new Generator(timeChance("0:05", "5:05"),
                                            Arrays.asList("bear", "bearsister", "beardad", "bearmom", "bearuncle"), getOpenRooms()),

                                    ///bear x7 0:05 - 5:05
                                    new Generator(timeChance("0:05", "5:05"),
                                            Arrays.asList("bear", "bearsister", "beardad", "bearmom", "bearuncle"), getOpenRooms()),

                                    ///bear x7 0:05 - 5:05
                                    new Generator(timeChance("0:05", "5:05"),
                                            Arrays.asList("bear", "bearsister", "beardad", "bearmom", "bearuncle"), getOpenRooms()),

                                    ///bear x7 0:05 - 5:05
                                    new Generator(timeChance("0:05", "5:05"),
                                            Arrays.asList("bear", "bearsister", "beardad", "bearmom", "bearuncle"), getOpenRooms()),

                                    ///bear x7 0:05 - 5:05
                                    new Generator(timeChance("0:05", "5:05"),
                                            Arrays.asList("bear", "bearsister", "beardad", "bearmom", "bearuncle"), getOpenRooms()),

                                    ///bear x7 0:05 - 5:05
                                    new Generator(timeChance("0:05", "5:05"),
                                            Arrays.asList("bear", "bearsister", "beardad", "bearmom", "bearuncle"), getOpenRooms()),

                                    ///bear x7 0:05 - 5:05
                                    new Generator(timeChance("0:05", "5:05"),
                                            Arrays.asList("bear", "bearsister", "beardad", "bearmom", "bearuncle"), getOpenRooms())
                            )));

                    break;

            }

    }

    /**
     * Action that finishes on its first step. It fills the slots of NightStart's sequence that
     * should do nothing in day and survive modes.
     */
    public Action Empty() {
        return new Action() {
            @Override
            public boolean act(float delta) {
                return true;
            }
        };
    }

    /**
     * Builds, but does not start, the intro: a fade of the black overlay showing a title, then a
     * fade-in of a scene, and on a night a diary page that waits for a touch. Actors are looked up
     * when this is called, so the overlay and scenes must already be children of g.
     */
    public Action NightStart(final String where) {

        // speed divides every fade and delay in the sequence, so higher values shorten the intro.
        float speed = 1;

        // Nights at or below zero and survive mode run ten times faster: each fade lasts 0.1 s and
        // the wait for the overlay 0.4 s.
        if (Global.night <= 0) speed = 10;

        if (type.equals("survive")) speed = 10;

        // A salut day slows down instead. A non-final night gives speed 0.5, so each fade lasts 2
        // s and the overlay holds for 4 s; the final night gives 0.25, with 4 s fades and an 8 s
        // hold. A night at or below zero here starts from 10 and ends at 5 or 2.5.
        if (type.equals("day") && salut) {
            if (Global.night == Global.maxnights) {
                speed = speed / 4;
            }
            else {
                speed = speed / 2;
            }
        }

        // Each addAction step only attaches an action and finishes at once, so the delays that
        // follow do the waiting. delay(4/speed) covers the black overlay's 1 + 2 + 1 fade
        // sequence, and each delay(1/speed) covers one fade. Changing a fade time means changing
        // the matching delay.
        Action act = sequence(

                addAction(sequence(visible(true),

                    new Action() {

                        // Runs once when the overlay sequence reaches it and returns true at once.
                        // g.current is set here, before the fade, so showHelp and the Generators
                        // that read it later see the scene being entered.
                        public boolean act(float delta) {

                            if (type.equals("survive")) {
                                ((Black)g.findActor("black")).text = "";
                            }

                            if (type.equals("day")) {
                                ((Black)g.findActor("black")).text = Global.loc.format("day");
                                // The congratulations text replaces the day title only on the
                                // final night with salut.
                                if (Global.night == Global.maxnights && salut) {
                                    ((Black)g.findActor("black")).text = Global.loc.format("congrats");
                                }

                            }

                            // The night title has the night number on the first line and the start
                            // clock on the second; for example, gtime 45 shows 1:30.
                            if (type.equals("night")) {
                                ((Black)g.findActor("black")).text = Global.loc.format("night", Global.night)
                                        +"\n"+floattotime(gtime);
                            }

                            // Any target whose name contains "room" lowers the snow track to 0.1;
                            // other targets play it at full volume.
                            if (where.contains("room")) {
                                Assets.music("snow").setVolume(.1f);
                            }
                            else {
                                Assets.music("snow").setVolume(1);
                            }
                            g.current = (LevelScene)g.findActor(where);
                            return true;
                        }

                    },
                        color(Color.WHITE, 1/speed),
                        delay(2/speed),
                        color(Color.BLACK, 1/speed),
                        visible(false)),
                g.findActor("black")),
            delay(4/speed),
            addAction(sequence(visible(true),
                    color(Color.WHITE, 1/speed)),
                g.findActor((type.equals("night")? "scene_diary" : where))),
            delay(1/speed),
                new Action() {

                    // Gate for the diary page: on a night it returns false every frame until the
                    // screen is touched, holding back the rest of the sequence; in the other modes
                    // it passes at once.
                    @Override
                    public boolean act(float delta) {

                        boolean ret = true;

                        if (type.equals("night")) {

                            // The paper sound plays only on the frame the touch is seen, because
                            // returning true ends this action.
                            if (Gdx.input.isTouched()) {
                                Assets.sound("paper").play();
                            }
                            else {
                                ret = false;
                            }

                        }

                        return ret;

                    }

                },
            (type.equals("night")? addAction(sequence(color(Color.BLACK, 1/speed), visible(false)),
                                g.findActor("scene_diary")) : Empty()),
            delay(1/speed),
            (type.equals("night")? addAction(sequence(visible(true),
                                color(Color.WHITE, 1/speed)),
                g.findActor(where)) : Empty()));
        // Night order: overlay fade, diary fade-in, touch, diary fade-out, then one second later
        // the target scene fades in. Day and survive fade the target in right after the overlay
        // and fill the last two slots with Empty.
        return act;
    }

    /**
     * Picks uniformly from the given names. An empty list makes Random.nextInt throw, and every
     * call in this class passes at least one name.
     */
    public String bearChance(List<String> bears) {

        int index = new Random().nextInt(bears.size());
        String got = bears.get(index);
        return got;

    }

    /**
     * Scale for a bear by name, checked in this order: sister 0.35, dad 0.45, mom 0.40, uncle
     * 0.45, else 0.4. It sets both the Bear size and the x offset 512*size/2, so "beardad" is
     * shifted left by 115.2.
     */
    public float bearSize(String bear) {

        //bear,bearsister,beardad,bearmom,bearuncle
        float sz = .4f;

        if (bear.contains("sister")) sz = .35f;
        else if (bear.contains("dad")) sz = .45f;
        else if (bear.contains("mom")) sz = .40f;
        else if (bear.contains("uncle")) sz = .45f;

        return sz;
    }

    /**
     * True when g.findActor returns an actor with exactly this name; the Generator uses it to
     * refuse a bear whose name is already found.
     */
    public boolean checkBear(String bear) {
        return g.findActor(bear) != null;
    }

    /**
     * Unlike checkBear, this matches a substring and looks only at direct children of the named
     * scene, so "bear" finds any family member there. where must name a LevelScene under g.
     */
    public boolean checkThisThere(String bear, String where) {
        boolean found = false;
        for (final Actor actor : ((LevelScene) g.findActor(where)).getChildren()) {
            if (actor.getName().contains(bear)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Treats gtime/30 as hours, the same scale Generator uses for the clock rotation, and drops
     * the sign, so -45 and 45 both give 1:30.
     */
    public String floattotime(float gtime) {
        gtime = Math.abs(gtime / 30);
        int hours = (int)gtime;
        // Minutes come from the fractional hour, truncated: 31.875/30 = 1.0625, 60*1.0625 = 63.75,
        // minus 60 leaves 3, giving 1:03.
        int min = (int)(60*gtime - hours*60);
        String smin = "";
        // Single-digit minutes get a leading zero.
        if (min < 10) {
            smin = "0"+min;
        }
        else {
            smin = ""+min;
        }
        return hours+":"+smin;
    }

    /**
     * Collects the room names behind unlocked doors in the outdoor scenes. A door child named
     * "door_room_101" yields "room_101": the cut starts five characters after the last "door",
     * skipping that word and one separator. Doors whose names contain "motel" link outdoor scenes
     * and are left out.
     */
    public List<String> getOpenRooms() {

        List<String> got = new ArrayList<String>();

       for (final Actor actor : g.getChildren()) {

            if (actor.getName().contains("motel")) {

                LevelScene trg = (LevelScene) actor;

                for (final Actor subactor : trg.getChildren()) {

                    // Only unlocked SceneObjects count, so the result reflects the last
                    // unlockRooms call; the constructor reads it right after unlocking.
                    if (subactor.getName().contains("door")
                        && !subactor.getName().contains("motel")
                        && !(((LevelScene.SceneObject)subactor).locked) ) {
                        got.add(subactor.getName().substring(subactor.getName().lastIndexOf("door")+5, subactor.getName().length()));
                    }

                }

            }

        }

        return got;

    }

    /**
     * Uniform pick like bearChance. Generator calls it again on every try, so a failed placement
     * may retry in a different room. An empty list makes nextInt throw.
     */
    public String roomChance(List<String> rooms) {

        int index = new Random().nextInt(rooms.size());
        String got = rooms.get(index);
        return got;

    }

    /**
     * One-shot action used on night 1. It acts only when the player is in room_reception and not
     * facing back: it sets shiftd to 1 and starts the scene's JalAction on board_handle. Otherwise
     * it does nothing, and it returns true either way.
     */
    public Action showHelp() {
        return new Action() {

            public boolean act(float delta) {

                if (g.current.getName().equals("room_reception") && !g.current.back) {
                    ((PerspectiveScene)g.findActor("room_reception")).shiftd = 1;
                    ActionScene trg = (ActionScene) g.findActor("room_reception");
                    Actor t = trg.findActor("board_handle");
                    t.addAction(trg.new JalAction());
                }

                return true;
            }

        };
    }

    /**
     * Draws a trigger time uniformly between the two strings' Utils.getMinutes values, each
     * divided by 3600; this is the value Generator compares with the clock rotation divided by 30.
     * Equal strings give a fixed time.
     */
    public float timeChance(String time, String time2) {

        float num = Utils.getMinutes(time)/3600f;
        float num2 = Utils.getMinutes(time2)/3600f;

        return (float)(num + Math.random() * (num2-num));
    }

    /**
     * Sets the lock on every door in the outdoor scenes: unlocked if the room name cut from the
     * door name is listed or the door name contains "motel", locked otherwise. Doors opened by an
     * earlier call are locked again when not listed.
     */
    public void unlockRooms(List<String> rooms) {

        for (final Actor actor : g.getChildren()) {

            if (actor.getName().contains("motel")) {

                LevelScene trg = (LevelScene) actor;

                for (final Actor subactor : trg.getChildren()) {

                    if (subactor.getName().contains("door")) {
                         // With rooms [room_101], "door_room_101" opens, "door_room_102" locks,
                         // and a door named with "motel" stays open.
                         if (rooms.contains(
                            subactor.getName().substring(subactor.getName().lastIndexOf("door")+5, subactor.getName().length()))
                                 || subactor.getName().contains("motel"))
                         {
                             ((LevelScene.SceneObject)subactor).locked = false;
                         }
                         else ((LevelScene.SceneObject)subactor).locked = true;
                     }

                }

            }

        }

    }

    /**
     * Picks a furniture actor in the scene for a bear to appear at. Names with "back" or "shadow"
     * are skipped because the Generator adds "back_" itself to find the backdrop piece. A name
     * matching two keywords is added twice and so drawn more often. Returns "nothing" when the
     * scene has none.
     */
    public String whatChance(String where) {

        List<String> its = Arrays.asList("chair", "bed", "table", "shelf", "tv", "automat", "machine");

        List<String> got = new ArrayList<String>();

        final LevelScene trg = (LevelScene) g.findActor(where);

        for (final Actor act : trg.getChildren()) {

            for (final String obj : its) {
                if (act.getName().contains(obj) &&
                        !act.getName().contains("back") &&
                        !act.getName().contains("shadow")) {
                    got.add(act.getName());
                }
            }

        }

        if (got.size() == 0) return "nothing";

        int ran = new Random().nextInt(got.size());

        return got.get(ran);
    }

    /**
     * One scheduled event, run as a scene2d Action: it returns false to keep running and true once
     * it has placed its call, alarm or bear, after which it only returns true. The first name in
     * who selects the kind: "call", "alarm", or otherwise bear names.
     */
    public class Generator extends Action {

        /**
         * Trigger point, compared with the reception clock's rotation divided by 30.
         */
        float time;
        final List<String> who;
        final List<String> rooms;

        /**
         * Set once the event has fired, or at construction when the clock is already past time, as
         * on a night started from a later clock value.
         */
        boolean complete;

        public Generator(float time, List<String> who, List<String> rooms) {
            this.time = time;
            this.who = who;
            this.rooms = rooms;
            complete = false;
            // Reads room_reception's clock_hour right away, so a Generator can only be built after
            // that scene is a child of g and its clock has been set.
            if (Math.abs(((LevelScene)g.findActor("room_reception")).findActor("clock_hour").getRotation()/30f) >= time) {
                complete = true;
            }
        }

        public boolean act(float delta) {

            if (!complete) {

                // Until the clock reaches time every frame returns false, which keeps any parallel
                // holding this action running.
                if (Math.abs(((LevelScene)g.findActor("room_reception")).findActor("clock_hour").getRotation()/30f) >= time) {

                    // A new room is drawn on each try, so a blocked room does not pin the event to
                    // itself while other rooms are open.
                    String where = roomChance(rooms);

                    boolean placed = true;
                    ActionScene trg = (ActionScene) g.findActor(where);
                    if (who.get(0).equals("call")) {
                        placed = false;
                        // A call needs a "trubka" child in the drawn room. If the room has none,
                        // placed stays false and the room is redrawn next frame.
                        for (final Actor subactor : trg.getChildren()) {
                            // The search stops at the first handset found, so only that one
                            // decides whether the try succeeds.
                            if (subactor.getName().contains("trubka")) {
                                placed = true;

                                // A handset already running more than one action counts as busy
                                // and the try fails.
                                if (subactor.getActions().size > 1) {
                                    placed = false;
                                }
                                else {
                                    // CallingAction is an inner class of the room's ActionScene,
                                    // so it is created through that scene.
                                    subactor.addAction(trg.new CallingAction());
                                }

                                break;
                            }
                        }
                    }
                    else
                    if (who.get(0).equals("alarm")) {
                        // An alarm is refused when the room already has one, when the current
                        // scene holds a flashlight, or when the player is in this room with its
                        // ambience fully black; each of these fails the try.
                        if (trg.getAlarm(where) ||
                                (g.current != null && g.current.findActor("flashlight") != null) ||
                                (g.current != null && g.current.getName().equals(where) && g.current.findActor("ambience").getColor().equals(Color.BLACK)) ) {
                            placed = false;
                        }
                        else {
                            if (where.contains("room")) trg.setAlarm(where, true, false);
                        }
                    }
                    else {

                        // A bear name is drawn anew on each try.
                        String used = bearChance(who);

                        // A bear is refused when that exact name is already found, when the room
                        // already has any bear or a flashlight, or when the player is in the room
                        // with black ambience.
                        if (checkBear(used) ||
                            checkThisThere("bear", where) ||
                                checkThisThere("flashlight", where) ||
                                (g.current != null && g.current.getName().equals(where) && g.current.findActor("ambience").getColor().equals(Color.BLACK)) ) {
                            placed = false;
                        }
                        else {

                            float size = bearSize(used);
                            // x is drawn in [480, 800) and only used when the room has no
                            // furniture to stand at.
                            float x = (float)(480+(320*Math.random()));
                            String at = whatChance(where);

                            Gdx.app.log(where, used+", "+at);

                            if (!at.equals("nothing")) {

                                // The bear stands at the backdrop piece named "back_" plus the
                                // furniture name, so each chosen furniture actor needs a matching
                                // piece; for a tv it is layered after back_light_noise instead.
                                Actor spot = ((LevelScene)g.findActor(where)).findActor("back_"+at);
                                Actor back = null;
                                if (at.equals("tv")) {
                                    back = ((LevelScene)g.findActor(where)).findActor("back_light_noise");
                                }
                                else {
                                    back = spot;
                                }

                                // Example: a spot at x 600 with width 200 gives posx 700; with
                                // size 0.45 the bear's x is 700 - 115.2 = 584.8, and its y is 20
                                // below the spot.
                                float posx = spot.getX()+spot.getWidth()/2;
                                float posy = spot.getY();

                                ((ActionScene)g.findActor(where)).addActorAfter(back,
                                        new Bear(used, posx-512*size/2, posy-20, size, true, at, "knock"));

                            }
                            else
                            {

                                // Without furniture the bear stands at y 60, facing a random way
                                // outdoors but always flipped in a room.
                                boolean flip = new Random().nextBoolean();
                                if (where.contains("room")) flip = true;

                                ((ActionScene)g.findActor(where)).addActor(
                                        new Bear(used, x-512*size/2, 80-20, size, flip, at, null));

                            }

                            // Entering a room also raises that room's alarm; outdoor scenes get
                            // none.
                            if (where.contains("room")) trg.setAlarm(where, true, false);

                        }

                    }

                    // Success marks the event complete and returns true, ending it inside its
                    // parallel or sequence; failure returns false so the whole check runs again
                    // next frame.
                    if (placed) {

                        complete = true;
                        return true;

                    }
                    else return false;

                }
                else return false;

            }
            else return true;

        }

    }

}
