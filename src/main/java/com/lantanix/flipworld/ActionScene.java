/*
 * Builds one interactive scene of the game from its named child actors. The constructor scans the
 * children by name substrings and attaches touchability, labels and per-frame Actions for sounds,
 * blinking, timers and animated props. One gesture listener routes taps and touches on named
 * actors to game-state changes. State is shared through the root "main" GameScene, through Global
 * fields and preferences, and through SceneObject fields such as time, frame and label that the
 * attached actions read and write each frame. Alarms link scenes: setAlarm marks a room through
 * reception indicators, a lock, a flashlight and forced switch toggles, getAlarm reads that mark
 * back, and transition fades this scene out and a named sibling in.
 */
package com.lantanix.flipworld;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;

/**
 * Behaviour is keyed entirely on actor names: a child whose name contains a given substring gets
 * the matching touchability, action or label, so renaming an actor in the scene data changes what
 * it does. Many attached actions return false, so they run every frame for as long as the actor
 * exists. Index 0 of an actor's action list is therefore often a permanent action, and other code
 * treats a second action at index 1 as the marker of a temporary state such as ringing or being
 * repaired.
 */
public class ActionScene extends LevelScene {

    /**
     * Toggles one lamp's switch pair and light actors based on the target's name, then finishes at
     * once by returning true. Not forced, it only toggles when self holds no flashlight and the
     * target's parent is visible. Forced, it always toggles, which is how setAlarm turns a room's
     * lights off and back on regardless of scene state.
     */
    public class SwitcherAction extends Action {
        /**
         * When true, act skips the flashlight and visibility check and always toggles.
         */
        boolean forced = false;

        public SwitcherAction() {
            super();
        }

        public SwitcherAction(boolean f) {
            super();
            forced = f;
        }

        @Override
        public boolean act(float delta) {
            // Java precedence makes this (no flashlight && parent visible) || forced, so a forced
            // action runs even in a hidden scene or one with a flashlight.
            if (self.findActor("flashlight") == null && target.getParent().isVisible() || forced) {
                // Example: target "switch_off_lamp1" gives lampname "lamp1" (the text after the
                // last underscore) and off true. The lamp1 on-switch is then shown, the off-switch
                // hidden and every "light_lamp1" actor made visible, so tapping the off-switch
                // turns the lamp on.
                String lampname = target.getName().substring(target.getName().lastIndexOf("_") + 1);
                boolean off = target.getName().contains("off");
                // The first pass sets on-switches and the second sets off-switches to the opposite
                // value, so the tapped switch is hidden and its counterpart for the same lamp is
                // shown.
                for (Actor actor : self.getChildren()) {
                    if (actor.getName().contains("switch")
                            && actor.getName().contains(lampname)
                            && !actor.getName().contains("off")) {
                        actor.setVisible(off);
                    }
                }
                for (Actor actor : self.getChildren()) {
                    if (actor.getName().contains("switch")
                            && actor.getName().contains(lampname)
                            && actor.getName().contains("off")) {
                        actor.setVisible(!off);
                    }
                }

                Assets.sound("switch").play();

                // A light is changed only when its visibility disagrees with the new switch state,
                // so a light already in the wanted state is left untouched.
                for (Actor actor : self.getChildren()) {
                    if (actor.getName().contains("light_" + lampname)) {
                        if (!off && actor.isVisible()) {
                            actor.setVisible(false);
                        } else {
                            if (off && !actor.isVisible())
                                actor.setVisible(true);
                        }
                    }
                }

            }
            // Returning true lets the actor drop this action after one run, so every toggle needs
            // a new SwitcherAction instance.
            return true;
        }
    }

    /**
     * Starts a receiver ringing. It removes any action at index 1, adds a parallel of a wobble and
     * a per-frame sound updater, then returns true so that only the parallel stays. The receiver's
     * permanent timer action sits at index 0, so an action count above 1 means ringing, both to
     * that timer and to the tap handler that answers the phone.
     */
    public class CallingAction extends Action {
        @Override
        public boolean act(float delta) {
            // Removing index 1 first keeps at most one ringing action on the receiver if this runs
            // while it is already ringing.
            if (target.getActions().size > 1)
                target.removeAction(target.getActions().get(1));
            // The wobble swings rotation between -2 and 2 degrees with a bounce curve, 0.3 s each
            // way, and never ends until the action is removed.
            target.addAction(parallel(
                    forever(sequence(
                            rotateTo(-2f, 0.3f, Interpolation.bounce),
                            rotateTo(2f, 0.3f, Interpolation.bounce))),
                    forever(new Action() {
                        @Override
                        public boolean act(float delta) {
                            // The game scene's current scene is looked up on every frame, so the
                            // volume follows whichever scene is on screen as the player moves.
                            GameScene gameScene = (GameScene) Global.stage.getRoot()
                                    .findActor("main");
                            LevelScene levelScene = gameScene.current;
                            // Only the first child whose name contains "trubka" is checked,
                            // because of the break below.
                            boolean phoned = false;
                            // only the first receiver of the current scene counts
                            if (levelScene != null)
                                for (Actor actor : levelScene.getChildren()) {
                                    if (actor.getName().contains("trubka")) {
                                        if (actor.getActions().size > 1)
                                            phoned = true;
                                        break;
                                    }
                                }
                            // The phone loop is started again every frame; only its volume changes
                            // with where the player is.
                            Assets.sound("phone").loop();
                            // Full volume when the receiver's own scene is visible. Otherwise the
                            // volume drops to 0.1 only if the current scene has no ringing
                            // receiver of its own, so a distant phone does not turn down a nearby
                            // one that is ringing.
                            if (target.getParent().isVisible()) {
                                Assets.sound("phone").setVolume(1);
                            } else if (!phoned) {
                                Assets.sound("phone").setVolume(0.1f);
                            }
                            return true;
                        }
                    })));
            return true;
        }
    }

    /**
     * Raises or lowers the reception "board_jal" blind over one second and shifts the tapped
     * target by 10 units to match. Only the fully up state (scaleY 0) and the fully down state
     * (scaleY 1) respond, so taps during the one-second animation do nothing, and a flashlight in
     * self blocks it entirely. The action always finishes after one run.
     */
    public class JalAction extends Action {
        @Override
        public boolean act(float delta) {
            if (self.findActor("flashlight") == null) {
                Actor jal = self.findActor("board_jal");
                // The switch and jal sounds play only when a move is about to start, not on
                // ignored taps mid-animation.
                if (jal.getScaleY() == 0 || jal.getScaleY() == 1) {
                    Assets.sound("switch").play();
                    Assets.sound("jal").play();
                }
                // Lowering: scaleY animates from 0 to 1 while y moves down by half the height,
                // undoing the half-height upward shift applied when the constructor set the blind
                // up collapsed. The target moves up by 10.
                if (jal.getScaleY() == 0) {
                    target.setPosition(target.getX(), target.getY() + 10);
                    jal.addAction(parallel(moveTo(
                            jal.getX(), jal.getY() - jal.getHeight() / 2, 1),
                            scaleTo(1, 1, 1)));
                } else if (jal.getScaleY() == 1) {
                    // Raising reverses the lowering: the target moves down 10, and the blind rises
                    // by half its height while scaleY returns to 0.
                    target.setPosition(target.getX(), target.getY() - 10);
                    jal.addAction(parallel(moveTo(
                            jal.getX(), jal.getY() + jal.getHeight() / 2, 1),
                            scaleTo(1, 0, 1)));
                }
            }
            return true;
        }
    }

    /**
     * Relies on the scene's children being present once super returns, because every setup step
     * below finds actors by name. The scene starts hidden; transition is what shows a scene and
     * makes it current.
     */
    public ActionScene(String name) {
        super(name);

        setVisible(false);

        // A single gesture listener serves the whole scene. event.getTarget is the hit actor, and
        // its name selects the behaviour. The checks are independent ifs rather than else-ifs, so
        // a name that contains several keys runs every matching branch.
        addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count,
                    int button) {
                Actor hitActor = event.getTarget();
                if (hitActor.getName() != null) {

                    // Tapping the monitor with no flashlight present brings room_repair to the
                    // front as an observed view. The fields set here are read by that scene's
                    // actions: with observe set, its ambient, fan and creak loops stay silent, and
                    // its dolls trigger noise when they disappear.
                    if (hitActor.getName().equals("monitor")) {
                        if (self.findActor("flashlight") == null) {
                            GameScene gameScene = ((GameScene) Global.stage
                                    .getRoot().findActor("main"));
                            LevelScene levelScene = (LevelScene) gameScene
                                    .findActor("room_repair");
                            levelScene.observe = true;
                            levelScene.setColor(Color.WHITE);
                            levelScene.setVisible(true);
                            levelScene.noise = 1;
                            levelScene.addAction(levelScene.noise0);
                            Assets.sound("camin").play();
                            levelScene.toFront();
                        }
                    }
                    // On the desktop application type the unlock flag is set directly; elsewhere,
                    // while it is still false, Global.AR.AR_Purchase is called. If the flag is
                    // true afterwards it is consumed by resetting it, and a fresh night GamePlay
                    // starts from the current gameplay's gtime.
                    if (hitActor.getName().contains("purchase")) {
                        Gdx.app.log("ABRJA", Global.unlocked + "");
                        if (Gdx.app.getType().equals(Application.ApplicationType.Desktop))
                            Global.unlocked = true;
                        if (!Global.unlocked)
                            Global.AR.AR_Purchase();
                        if (Global.unlocked) {
                            Global.unlocked = false;
                            Assets.sound("lock").play();
                            GameScene gameScene = (GameScene) Global.stage
                                    .getRoot().findActor("main");
                            gameScene.gameplay = new GamePlay(
                                    gameScene, gameScene.gameplay.gtime, "night",
                                    false);
                        }
                    }

                    // Tapping a "die" actor counts a death, writes it to preferences with an
                    // immediate flush, and restarts at day with time 0. The death count also sizes
                    // the cemetery and feeds the reception welcome slide.
                    if (hitActor.getName().contains("die")) {
                        Assets.sound("lock").play();
                        GameScene gameScene = ((GameScene) Global.stage.getRoot()
                                .findActor("main"));
                        Global.death++;
                        Global.prefs.putInteger("death", Global.death);
                        Global.prefs.flush();
                        gameScene.gameplay = new GamePlay(
                                gameScene, 0, "day", false);
                    }

                    // The portal's frame is the night number. Nights above 1 need Global.full, and
                    // any night above the saved "night" preference (default 1) is refused with the
                    // locked sound. Otherwise the current scene fades to black over 1 s, waits 1
                    // s, then sets Global.night and starts that night.
                    if (hitActor.getName().contains("portal")) {
                        int level = ((SceneObject) hitActor).frame;
                        if (level > 1 & !Global.full) {
                            Assets.sound("locked").play();
                            Global.AR.AR_Full();
                            return;
                        }
                        if (level > Global.prefs.getInteger("night", 1)) {
                            Assets.sound("locked").play();
                            return;
                        }
                        LevelScene scene = ((GameScene) Global.stage
                                .getRoot().findActor("main")).current;
                        Assets.sound("lock").play();
                        // Touch is disabled for the fade so a second tap cannot queue another
                        // GamePlay while the first is pending.
                        scene.setTouchable(Touchable.disabled);
                        scene.addAction(sequence(
                                delay(0),
                                color(Color.BLACK, 1),
                                delay(1),
                                new Action() {
                                    @Override
                                    public boolean act(float delta) {
                                        GameScene gameScene = (GameScene) Global.stage
                                                .getRoot().findActor("main");
                                        // The night is read from the portal again when the delayed
                                        // action runs, after the fade, rather than from the level
                                        // captured at tap time.
                                        Global.night = ((SceneObject) hitActor).frame;
                                        gameScene.gameplay = new GamePlay(
                                                gameScene, 0, "night",
                                                false);
                                        return true;
                                    }
                                }));
                    }

                    // The handle only queues a JalAction; JalAction itself decides whether the
                    // blind can move.
                    if (hitActor.getName().equals("board_handle"))
                        hitActor.addAction(new JalAction());

                    // Closing the opened box: every "fbox_open" piece is hidden, the closed box's
                    // timer is reset so its 14 s countdown restarts, and the looping boing is
                    // stopped.
                    if (hitActor.getName().contains("fbox_open")) {
                        for (Actor actor : getChildren()) {
                            if (actor.getName().contains("fbox_open"))
                                actor.setVisible(false);
                        }
                        for (Actor actor : getChildren()) {
                            if (actor.getName().contains("fbox") && !actor.getName().contains("open")) {
                                ((SceneObject) actor).time = 0;
                                Assets.sound("boing").stop();
                                Assets.sound("hangup").play();
                            }
                        }
                    }

                    // Tapping the static resets its timer and toggles its visibility; its
                    // per-frame action shows it again once the night's delay has passed.
                    if (hitActor.getName().contains("noise")) {
                        ((SceneObject) hitActor).time = 0;
                        hitActor.setVisible(!hitActor.isVisible());
                        Assets.sound("tv").play();
                    }

                    // Tapping either the phone body or the receiver answers every ringing receiver
                    // in this scene by removing the ringing action at index 1; the receiver's own
                    // timer then restarts from 0 on its next idle frame.
                    if (hitActor.getName().contains("phone") || hitActor.getName().contains("trubka")) {
                        for (Actor actor : getChildren()) {
                            if (actor.getName().contains("trubka") && actor.getActions().size > 1) {
                                actor.removeAction(actor.getActions().get(1));
                                Assets.sound("phone").stop();
                                Assets.sound("hangup").play();
                            }
                        }
                    }

                    // Tapping the clock hides any visible "ceyes" and resets their timers, which
                    // restarts the countdown in their per-frame action.
                    if (hitActor.getName().equals("clock")) {
                        for (Actor actor : getChildren()) {
                            if (actor.getName().contains("ceyes") && actor.isVisible()) {
                                ((SceneObject) actor).time = 0;
                                actor.setVisible(false);
                                Assets.sound("kuku").stop();
                                Assets.sound("hangup").play();
                            }
                        }
                    }

                    // Each switch tap queues a fresh SwitcherAction, which runs on the switch's
                    // next act and then drops itself.
                    if (hitActor.getName().contains("switch")) {
                        hitActor.addAction(new SwitcherAction());
                    }

                    // Doors respond only while the ambience is not black; locked doors just play a
                    // sound. The destination is the text after "door" plus one separator
                    // character: "door_room_101" gives 0 + 5 = 5 and next "room_101",
                    // "back_door_motel_east" gives 5 + 5 = 10 and next "motel_east".
                    if (!findActor("ambience").getColor().equals(Color.BLACK) && hitActor.getName().contains("door")) {
                        if (((SceneObject) hitActor).locked)
                            Assets.sound("locked").play();
                        else {
                            String next = hitActor.getName().substring(
                                    hitActor.getName().lastIndexOf("door") + 5);
                            transition(next);
                        }

                    }
                }
            }

            // Pressing a tilted "back_luk" starts the repair of an alarmed room. It sets the
            // flashlight's sx to the lock's x minus 840 plus 250, then adds a turning action,
            // which lands at index 1 behind the alarm-sound action that setAlarm put at index 0.
            @Override
            public void touchDown(InputEvent event, float x, float y,
                    int pointer, int button) {
                final Actor hitActor = event.getTarget();
                if (hitActor.getName() != null)
                    if (hitActor.getName().contains("back_luk"))
                        if (hitActor.getRotation() != 0) {
                            ((Flashlight) self
                                    .findActor("flashlight")).sx = hitActor
                                    .getX() - 1680 / 2 + 250;
                            // turning the hatch back to zero clears the alarm
                            hitActor.addAction(new Action() {
                                // Rotation rises by 100 * delta / 3 degrees per second, about 33.3
                                // deg/s, so from the -100 set by setAlarm the lock reaches 0 after
                                // 3 s of holding. While below 0 the fix sound loops. At 0 or
                                // above, the lock is snapped to 0, this scene's alarm is cleared
                                // without demonstration, the particle effect is disposed and the
                                // action ends by returning true.
                                @Override
                                public boolean act(float delta) {
                                    boolean ret = false;
                                    hitActor.setRotation(hitActor.getRotation()
                                            + (100 * delta) / 3);
                                    if (hitActor.getRotation() < 0) {
                                        Assets.sound("fix").loop();
                                    }
                                    if (!(hitActor.getRotation() < 0)) {
                                        hitActor.setRotation(0);
                                        setAlarm(getName(), false, false);
                                        ((SceneObject) hitActor).par.dispose();
                                        Assets.sound("fix").stop();
                                        Assets.sound("locked").play();
                                        ret = true;
                                    }
                                    return ret;
                                }
                            });
                        }
            }

            // Releasing before the lock reaches 0 resets it to -100, so a repair has to be done in
            // one continuous hold. Removing index 1 drops the turning action and leaves the
            // alarm-sound action at index 0 running.
            @Override
            public void touchUp(InputEvent event, float x, float y,
                    int pointer, int button) {
                Actor hitActor = event.getTarget();
                if (hitActor.getName().contains("back_luk")) {
                    Assets.sound("fix").stop();
                    if (hitActor.getRotation() < 0) {
                        hitActor.setRotation(-100);
                    }
                    if (hitActor.getActions().size > 1) {
                        Assets.sound("fix").stop();
                        hitActor.removeAction(hitActor.getActions().get(1));
                    }
                }
            }

        });

        // Setup shared by every scene, applied per child by name; setup specific to this scene's
        // own name follows after the loop.
        for (Actor actor : getChildren()) {

            if (actor.getName().contains("back_tv"))
                actor.setTouchable(Touchable.enabled);

            // Room scenes give the ambience actor a never-finishing action that loops the ambient
            // sound while this scene is visible and not observed, and stops it whenever the
            // current scene is not a room.
            if (getName().contains("room")) {
                if (actor.getName().contains("ambience")) {
                    actor.addAction(new Action() {
                        @Override
                        public boolean act(float delta) {
                            if (self.isVisible() && !observe)
                                Assets.sound("ambient").loop();
                            GameScene scene = ((GameScene) Global.stage
                                    .getRoot().findActor("main"));
                            if (scene.current != null)
                                if (!scene.current.getName().contains("room"))
                                    Assets.sound("ambient").stop();
                            return false;
                        }
                    });
                }
            }

            // Non-day motel scenes roll a chance every 10 s while visible: hoot at 25 % here,
            // fsnow at 50 % in the next block.
            if (getName().contains("motel") && !getName().contains("day")) {
                if (actor.getName().contains("ambience")) {
                    actor.addAction(forever(sequence(
                            delay(10),
                            new Action() {
                                @Override
                                public boolean act(float delta) {
                                    if (self.isVisible() && Math.random() < 0.25)
                                        Assets.sound("hoot").play();
                                    return true;
                                }
                            })));
                }
            }

            if (getName().contains("motel") && !getName().contains("day")) {
                if (actor.getName().contains("ambience")) {
                    actor.addAction(forever(sequence(
                            delay(10),
                            new Action() {
                                @Override
                                public boolean act(float delta) {
                                    if (self.isVisible() && Math.random() < 0.5)
                                        Assets.sound("fsnow").play();
                                    return true;
                                }
                            })));
                }
            }

            // Rooms roll the skrip sound at 50 % every 10 s, only while visible and not observed.
            if (getName().contains("room")) {
                if (actor.getName().contains("ambience")) {
                    actor.addAction(forever(sequence(
                            delay(10),
                            new Action() {
                                @Override
                                public boolean act(float delta) {
                                    if (self.isVisible() && !observe && Math.random() < 0.5)
                                        Assets.sound("skrip").play();
                                    return true;
                                }
                            })));
                }
            }

            // The fan loop is restarted every frame while the scene is visible and not observed;
            // this action never finishes.
            if (actor.getName().contains("cooler1")) {
                actor.addAction(new Action() {
                    @Override
                    public boolean act(float delta) {
                        if (self.isVisible() && !observe)
                            Assets.sound("fan").loop();
                        return false;
                    }
                });
            }

            // The static flips horizontally about its centre every 0.05 s and starts hidden. Its
            // timer is held at 0 while a flashlight is present and otherwise grows only while the
            // static reallyVisible. Once the time exceeds 12 / dif seconds with its scene visible,
            // it is shown, with the tv and noise sounds played only on the hidden-to-visible
            // change.
            if (actor.getName().contains("noise")) {
                actor.setOrigin(Align.center);
                actor.setTouchable(Touchable.enabled);
                actor.addAction(forever(sequence(
                        scaleTo(-1, 1),
                        delay(0.05F),
                        scaleTo(1, 1),
                        delay(0.05F))));
                actor.setVisible(false);
                actor.addAction(new Action() {
                    @Override
                    public boolean act(float delta) {
                        if (self.findActor("flashlight") != null) {
                            ((SceneObject) actor).time = 0;
                        } else {
                            if (((SceneObject) actor).reallyVisible())
                                ((SceneObject) actor).time += delta;
                            // Example thresholds: night 1 gives dif 0.5 and 24 s, nights 2 and 4
                            // give dif 2 and 6 s, every other night gives 12 s.
                            float dif = 1f;
                            if (Global.night == 2 || Global.night == 4)
                                dif = 2f;
                            if (Global.night == 1)
                                dif = 0.5f;
                            // The static copies back_tv's rotation every frame, so a scene with
                            // static needs a back_tv sibling.
                            actor.setRotation(actor.getParent().findActor(
                                    "back_tv").getRotation());
                            if (((SceneObject) actor).time > 12f / dif
                                    && actor.getParent().isVisible()) {
                                if (!actor.isVisible()) {
                                    Assets.sound("tv").play();
                                    Assets.sound("noise").play();
                                }
                                actor.setVisible(true);
                            }
                        }
                        return false;
                    }

                });
            }

            // The phone body is made tappable so that tapping it also answers a ringing receiver.
            if (actor.getName().contains("phone")) {
                actor.setTouchable(Touchable.enabled);
            }

            // Receiver timer: counts reallyVisible time, is forced to 0 while ringing (action
            // count above 1), and queues a CallingAction after 15 s idle unless the ambience is
            // black on night 1. Because this action is added first and never finishes, an action
            // count of exactly 1 means idle.
            if (actor.getName().contains("trubka")) {
                actor.setOrigin(Align.center);
                actor.setTouchable(Touchable.enabled);
                actor.addAction(new Action() {
                    @Override
                    public boolean act(float delta) {
                        if (((SceneObject) actor).reallyVisible()) {
                            ((SceneObject) actor).time += delta;
                            if (actor.getActions().size > 1)
                                ((SceneObject) actor).time = 0;
                            Actor amb = actor.getParent().findActor("ambience");
                            boolean dark = amb.getColor().equals(Color.BLACK) && Global.night == 1;
                            if (actor.getActions().size == 1 && ((SceneObject) actor).time > 15 && !dark)
                                actor.addAction(new CallingAction());
                        }
                        return false;
                    }
                });
            }

            // Map heads: each frame bhead1 to bhead4 look up bear, beardad, bearsister and bearmom
            // in the game scene, hide when that bear is absent, and otherwise move to a fixed
            // offset from "map" chosen by the name of the bear's parent scene. Nothing happens
            // while this scene has no parent.
            if (actor.getName().contains("bhead")) {
                actor.addAction(new Action() {
                    @Override
                    public boolean act(float delta) {
                        if (getParent() != null) {
                            String bearname = "bear";
                            if (actor.getName().equals("bhead1"))
                                bearname = "bear";
                            if (actor.getName().equals("bhead2"))
                                bearname = "beardad";
                            if (actor.getName().equals("bhead3"))
                                bearname = "bearsister";
                            if (actor.getName().equals("bhead4"))
                                bearname = "bearmom";
                            Actor bear = ((GameScene) Global.stage.getRoot().findActor("main"))
                                    .findActor(bearname);
                            Actor map = findActor("map");
                            if (bear == null)
                                actor.setVisible(false);
                            else
                                actor.setVisible(true);
                            if (bear != null)
                                if (bear.hasParent()) {
                                    String room = bear.getParent().getName();
                                    boolean back = ((Bear) bear).back;
                                    // Outdoor map spots rise by 135 when the bear's back flag is
                                    // set; room spots ignore it.
                                    int mot = back ? 135 : 0;
                                    if (room.equals("room_101"))
                                        actor.setPosition(map.getX() + 54, map.getY() + 55);
                                    if (room.equals("room_102"))
                                        actor.setPosition(map.getX() + 100, map.getY() + 55);
                                    if (room.equals("room_103"))
                                        actor.setPosition(map.getX() + 202, map.getY() + 55);
                                    if (room.equals("room_104"))
                                        actor.setPosition(map.getX() + 305, map.getY() + 105);
                                    if (room.equals("room_105"))
                                        actor.setPosition(map.getX() + 258, map.getY() + 105);
                                    if (room.equals("room_106"))
                                        actor.setPosition(map.getX() + 203, map.getY() + 105);
                                    if (room.equals("room_107"))
                                        actor.setPosition(map.getX() + 155, map.getY() + 105);
                                    if (room.equals("room_reception"))
                                        actor.setPosition(map.getX() + 155, map.getY() + 55);
                                    if (room.equals("room_laundry"))
                                        actor.setPosition(map.getX() + 46, map.getY() + 105);
                                    if (room.equals("room_repair"))
                                        actor.setPosition(map.getX() + 93, map.getY() + 105);
                                    if (room.equals("room_shop"))
                                        actor.setPosition(map.getX() + 280, map.getY() + 55);
                                    if (room.equals("motel"))
                                        actor.setPosition(map.getX() + 180, map.getY() + 3 + mot);
                                    if (room.equals("motel_east"))
                                        actor.setPosition(map.getX() + 77, map.getY() + 3 + mot);
                                    if (room.equals("motel_west"))
                                        actor.setPosition(map.getX() + 282, map.getY() + 3 + mot);
                                    // The cemetery y offset is 40 when back is not set and 135 -
                                    // 40 = 95 when it is.
                                    if (room.equals("motel_cemetery"))
                                        actor.setPosition(map.getX() + 10, map.getY() + 3 + (mot == 0 ? 40 : mot - 40));
                                }
                        }
                        return false;
                    }
                });

            }

            // cooler1 collapses horizontally in 0.05 s and reopens over 0.1 s about its bottom
            // centre; cooler2 uses the reverse timings, so both repeat every 0.15 s with different
            // shapes.
            if (actor.getName().contains("cooler1")) {
                actor.setOrigin(actor.getWidth() / 2, 0);
                actor.addAction(forever(sequence(
                        scaleTo(0, 1, 0.05f),
                        sequence(scaleTo(1, 1, 0.1f)))));
            }

            if (actor.getName().contains("cooler2")) {
                actor.setOrigin(actor.getWidth() / 2, 0);
                actor.addAction(forever(sequence(
                        scaleTo(0, 1, 0.1f),
                        sequence(scaleTo(1, 1, 0.05f)))));
            }

            // Doors, switches and hatch actors must be touchable for the tap and touch handlers to
            // see them as targets.
            if (actor.getName().contains("door") || actor.getName().contains("switch")
                    || actor.getName().contains("luk"))
                actor.setTouchable(Touchable.enabled);

            // Every "_off" actor starts hidden, so at start each lamp shows its on-switch, which
            // is the state SwitcherAction toggles from.
            if (actor.getName().contains("_off")) {
                actor.setVisible(false);
            }

        }

        // Lighting for non-motel scenes, every frame: the scene counts as lit if it holds a
        // flashlight or any visible "light_lamp" actor. Unlit, the breath sound loops; lit and
        // visible, it stops. Each child outside the exclusion list is tinted black when unlit and
        // white when lit, keeping its own alpha so alpha fades survive the tint.
        if (!name.contains("motel"))
            addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    boolean light = false;
                    if (findActor("flashlight") != null)
                        light = true;
                    for (Actor actor : getChildren()) {
                        if (actor.getName().contains("light_lamp"))
                            if (actor.isVisible())
                                light = true;
                    }
                    if (!light)
                        Assets.sound("breath").loop();
                    if (isVisible())
                        if (light)
                            Assets.sound("breath").stop();
                    for (Actor actor : getChildren()) {
                        // Excluded from tinting: bears whose lightable is false, switches, static,
                        // back_light_window, sky and anything with "light" in its name, so lamps
                        // and light sprites keep their own colours.
                        if (actor.getName().contains("bear") && !((Bear) actor).lightable
                                || actor.getName().contains("switch")
                                || actor.getName().contains("noise")
                                || actor.getName().equals("back_light_window")
                                || actor.getName().contains("sky")
                                || actor.getName().contains("light"))
                            continue;
                        if (!light)
                            actor.setColor(new Color(0, 0, 0, actor.getColor().a));
                        else
                            actor.setColor(new Color(1, 1, 1, actor.getColor().a));
                    }
                    return false;
                }
            });

        // Motel scenes get a Rain actor added last, on top of the existing children.
        if (name.contains("motel")) {
            addActor(new Rain());
        }

        // The cemetery always holds a flashlight, inserted just before the east door actor in draw
        // order, and shows one tombstone per death, capped at 66.
        if (name.equals("motel_cemetery")) {
            if (findActor("flashlight") == null)
                addActorBefore(findActor("back_door_motel_east"),
                        new Flashlight());
            // c is the column, vc the row and hc a per-row horizontal shift. Row scale is 1 / (row
            // + 1), and a row wraps once c exceeds 750 / (150 * scale): row 0 holds 6 stones, row
            // 1 holds 11 and row 2 holds 16, filling the 33 slots of the first loop. Example:
            // stone 7 is row 1, column 1, at scale 0.5, x = origin + 75 + 16, y = origin + 100.
            int c = 0;
            int vc = 0;
            float hc = 0;
            int max = Global.death;
            if (max > 66)
                max = 66;
            // one tombstone per death, rows shrink towards the horizon
            Actor origin = findActor("tomb");
            // The template stays as a hidden reference. Each copy is inserted right after it with
            // half its width, touch disabled, its row scale and a random tilt between -5 and 5
            // degrees.
            origin.setVisible(false);
            for (int t = 0; t < 33; t++) {
                // Rows further back are smaller and, through sqrt(vc) * 100, closer together
                // vertically: rows 1, 2 and 3 sit 100, about 141 and about 173 above the template.
                float sc = 1f / (vc + 1);
                if (t < max) {
                    SceneObject tomb = new SceneObject(origin.getName(),
                            origin.getX() + c * 150 * sc + hc,
                            (float) (origin.getY() + Math.sqrt(vc) * 100),
                            origin.getWidth() / 2, origin.getHeight(),
                            ((SceneObject) origin).back);
                    tomb.setTouchable(Touchable.disabled);
                    tomb.setScale(sc);
                    tomb.setRotation((float) (Math.random() * 10 - 5));
                    addActorAfter(origin, tomb);
                }
                c++;
                if (c > 750 / (sc * 150)) {
                    c = 0;
                    hc += 16 * sc;
                    vc++;
                }
            }

            // Stones 33 to 65 mirror the layout from back_tomb: x starts at origin - 750 + half
            // width and each row shifts left by hc instead of right.
            origin = findActor("back_tomb");
            origin.setVisible(false);
            c = 0;
            vc = 0;
            hc = 0;
            for (int t = 33; t < 66; t++) {
                float sc = 1f / (vc + 1);
                if (t < max) {
                    SceneObject tomb = new SceneObject(origin.getName(),
                            origin.getX() + c * 150 * sc - hc - 750
                                    + origin.getWidth() / 2,
                            (float) (origin.getY() + Math.sqrt(vc) * 100),
                            origin.getWidth() / 2, origin.getHeight(),
                            ((SceneObject) origin).back);
                    tomb.setTouchable(Touchable.disabled);
                    tomb.setScale(sc);
                    tomb.setRotation((float) (Math.random() * 10 - 5));
                    addActorAfter(origin, tomb);
                }
                c++;
                if (c > 750 / (sc * 150)) {
                    c = 0;
                    hc += 16 * sc;
                    vc++;
                }
            }
        }

        // Unlock scene setup: blinking lights, tappable purchase and back_die, and a scrolling
        // label showing the unlock text and the current game time.
        if (name.equals("room_unlock")) {
            for (final Actor item : getChildren()) {

                if (item.getName().equals("purchase")) {
                }

                // Red and green lights each blink 1 s on, 1 s off by switching between white and
                // fully transparent; green starts 1 s later so the two alternate.
                if (item.getName().equals("red_light")) {
                    item.addAction(forever(sequence(
                            color(Color.WHITE),
                            delay(1),
                            color(new Color(1, 1, 1, 0)),
                            delay(1))));
                }
                if (item.getName().equals("green_light")) {
                    item.addAction(sequence(
                            delay(1),
                            forever(sequence(
                                    color(Color.WHITE),
                                    delay(1),
                                    color(new Color(1, 1, 1, 0)),
                                    delay(1)))));
                }

                if (item.getName().equals("purchase") || item.getName().equals("back_die"))
                    item.setTouchable(Touchable.enabled);

                // Scrolling label: every 0.25 s frame advances and the label becomes the
                // 8-character window starting at frame in the text padded with 8 spaces each side.
                // Frame wraps to 1 after passing length - 8, so frame + 8 never exceeds the
                // length. Example: a 20-character inner text gives length 36, so frames run 1 to
                // 28.
                if (item.getName().equals("label_unlock")) {
                    ((SceneObject) item).label_size = 4;
                    ((SceneObject) item).label_color = Color.GREEN;
                    ((SceneObject) item).label_pos.y = 400;
                    item.addAction(forever(sequence(
                            delay(0.25f, new Action() {
                                @Override
                                public boolean act(float arg0) {
                                    GameScene gameScene = (GameScene) Global.stage
                                            .getRoot().findActor("main");
                                    // The text is rebuilt every step, so the time shown follows
                                    // gameplay.gtime while the label scrolls.
                                    String unlock = "        "
                                            + Global.loc.get("unlock")
                                            + " "
                                            + gameScene.gameplay.floattotime(gameScene.gameplay.gtime)
                                            + "        ";
                                    ((SceneObject) item).frame++;
                                    if (((SceneObject) item).frame > unlock.length() - 8)
                                        ((SceneObject) item).frame = 1;
                                    ((SceneObject) item).label = unlock.substring(
                                            ((SceneObject) item).frame,
                                            ((SceneObject) item).frame + 8);
                                    return true;
                                }
                            }))));

                }
                if (item.getName().equals("back_label_unlock")) {
                    ((SceneObject) item).label_size = 4;
                    ((SceneObject) item).label_color = Color.RED;
                    ((SceneObject) item).label_pos.y = 400;
                    ((SceneObject) item).label = Global.loc.get("back");
                }
            }
        }

        // Diary labels are set only when Global.night is above 0; the report text key is "report"
        // plus the night, so night 3 reads "report3".
        if (name.contains("diary")) {
            for (final Actor item : getChildren()) {
                if (Global.night > 0) {
                    if (item.getName().contains("label_text")) {
                        ((SceneObject) item).label_size = 2.5f;
                        ((SceneObject) item).label_color = Color.BLACK;
                        ((SceneObject) item).label = Global.loc.get("report"
                                + Global.night);
                    }
                    if (item.getName().contains("label_caption")) {
                        ((SceneObject) item).label_size = 3;
                        ((SceneObject) item).label_color = Color.BLACK;
                        ((SceneObject) item).label = Global.loc
                                .get("caption");
                    }
                    if (item.getName().contains("label_sign")) {
                        ((SceneObject) item).label_size = 2;
                        ((SceneObject) item).label_color = Color.BLACK;
                        ((SceneObject) item).label = Global.loc.get("sign");
                    }
                }
            }
        }

        // Day scene: the portal picks a night to play. Its frame starts at 1, and the saved
        // progress is read once here, so progress saved later shows only in scenes built
        // afterwards.
        if (name.contains("day")) {
            final int night = Global.prefs.getInteger("night", 1);
            for (final Actor item : getChildren()) {
                if (item.getName().contains("swipe")) {
                    ((SceneObject) item).label_size = 4;
                    ((SceneObject) item).label_color = Color.GRAY;
                    ((SceneObject) item).label_pos.y = 0;
                    ((SceneObject) item).label = Global.loc.get("swipe");
                }
                if (item.getName().contains("portal")) {
                    item.setTouchable(Touchable.enabled);
                    ((SceneObject) item).frame = 1;
                    item.addAction(new Action() {
                        @Override
                        public boolean act(float delta) {
                            // The frame moves by vel whenever self.changed and wraps within
                            // 1 to maxnights: 0 becomes maxnights, and maxnights + 1 becomes 1.
                            if (self.changed)
                                ((SceneObject) item).frame += self.vel;

                            if (((SceneObject) item).frame < 1)
                                ((SceneObject) item).frame = Global.maxnights;

                            if (((SceneObject) item).frame > Global.maxnights)
                                ((SceneObject) item).frame = 1;

                            // The number label is written only while the portal reallyVisible; the
                            // frame itself keeps wrapping even when hidden.
                            if (((SceneObject) item).reallyVisible()) {
                                ((SceneObject) item).label_size = 4;
                                ((SceneObject) item).label_pos.y = 80;
                                ((SceneObject) item).label_color = Color.LIGHT_GRAY;
                                ((SceneObject) item).label = ((SceneObject) item).frame
                                        + "";
                            }

                            int cframe = ((SceneObject) item).frame;

                            // Every "gray" or "closed" actor is shown and given the same number
                            // when the picked night is beyond the saved progress, and hidden
                            // otherwise; the portal tap handler refuses those same nights.
                            for (Actor actor : self.getChildren()) {
                                if (actor.getName().contains("gray")
                                        || actor.getName().contains("closed")) {
                                    if (cframe > night) {
                                        actor.setVisible(true);

                                        if (((SceneObject) actor).reallyVisible()) {
                                            ((SceneObject) actor).label_size = 4;
                                            ((SceneObject) actor).label_pos.y = 80;
                                            ((SceneObject) actor).label_color = Color.LIGHT_GRAY;
                                            ((SceneObject) actor).label = ((SceneObject) item).frame
                                                    + "";
                                        }

                                    } else {
                                        actor.setVisible(false);
                                    }
                                }
                            }

                            return false;
                        }
                    });
                }
            }

        }

        // Shop: the wanted label gets a translucent brown tint, and lamp1 flickers with alpha
        // dipping to 0.9 for 0.05 s then back to 1 for 0.01 s, the same flicker reused by several
        // rooms.
        if (name.contains("room_shop")) {
            for (final Actor item : getChildren()) {
                if (item.getName().contains("label_wanted")) {
                    ((SceneObject) item).label_size = 1.5f;
                    ((SceneObject) item).label_color = new Color(0.6f, 0.2f,
                            0, 0.9f);
                    ((SceneObject) item).label = Global.loc.get("wanted");
                }
                if (item.getName().contains("light_lamp1"))
                    item.addAction(forever(sequence(
                            alpha(0.9f),
                            delay(0.05f),
                            alpha(1),
                            delay(0.01f))));
            }
        }
        if (name.contains("room_laundry")) {
            for (final Actor item : getChildren()) {
                if (item.getName().contains("light_lamp1"))
                    item.addAction(forever(sequence(
                            alpha(0.9f),
                            delay(0.05f),
                            alpha(1),
                            delay(0.01f))));
            }
        }
        // Repair room dolls: doll1 to doll4 stand for bear, bearsister, beardad and bearmom; the
        // later ternaries override earlier ones, so a name with several digits takes the last
        // match. While the room is visible, a doll is tinted black and hidden whenever its bear
        // exists anywhere in the game scene, and shown otherwise.
        if (name.contains("room_repair")) {
            for (final Actor item : getChildren()) {
                if (item.getName().contains("doll")) {
                    item.addAction(new Action() {
                        @Override
                        public boolean act(float delta) {
                            if (item.getParent().isVisible()) {
                                item.setColor(Color.BLACK);
                                String dollname = item.getName();
                                String bearname = dollname.contains("1") ? "bear" : "";
                                bearname = dollname.contains("2") ? "bearsister" : bearname;
                                bearname = dollname.contains("3") ? "beardad" : bearname;
                                bearname = dollname.contains("4") ? "bearmom" : bearname;
                                Actor bear = ((GameScene) Global.stage.getRoot().findActor("main"))
                                        .findActor(bearname);
                                if (bear != null) {
                                    // A doll that disappears while visible and observed plays the
                                    // noise sound and runs noise1 then noise0 on self; later
                                    // frames find it already hidden and skip this.
                                    if (item.isVisible() && self.observe) {
                                        Assets.sound("noise").play();
                                        self.addAction(sequence(noise1, noise0));
                                    }
                                    item.setVisible(false);
                                } else {
                                    if (!item.isVisible()) {
                                    }
                                    item.setVisible(true);
                                }
                            }
                            return false;
                        }
                    });
                }
                if (item.getName().contains("light_lamp1"))
                    item.addAction(forever(sequence(
                            alpha(0.9f),
                            delay(0.05f),
                            alpha(1),
                            delay(0.01f))));
            }
        }

        // Room 103 box: the closed box counts reallyVisible time, and after 14 s with its scene
        // visible it loops boing and shows every "fbox_open" piece on each frame, until a tap on
        // an open piece hides them and resets the time.
        if (name.contains("room_103")) {
            for (final Actor item : getChildren()) {
                if (item.getName().contains("fbox") && !item.getName().contains("open")) {
                    item.setOrigin(Align.center);
                    item.setTouchable(Touchable.disabled);
                    item.addAction(new Action() {
                        @Override
                        public boolean act(float delta) {
                            if (((SceneObject) item).reallyVisible())
                                ((SceneObject) item).time += delta;
                            if (((SceneObject) item).time > 14 && item.getParent().isVisible()) {
                                Assets.sound("boing").loop();
                                for (Actor actor : self.getChildren()) {
                                    if (actor.getName().contains("fbox_open"))
                                        actor.setVisible(true);
                                }
                            }
                            return false;
                        }
                    });
                }
                // The open doll rocks between -5 and 5 degrees over 1 s while bobbing 20 units up
                // and down; the wire stretches between full and 0.6 height. Both start hidden and
                // tappable through the fbox_open rule below.
                if (item.getName().contains("fbox_open_doll")) {
                    item.setOrigin(Align.center);
                    item.addAction(parallel(
                            forever(sequence(
                                    rotateTo(-5, 1),
                                    rotateTo(5, 1))),
                            forever(sequence(
                                    Actions.moveBy(0, 20, 0.5f, Interpolation.swingIn),
                                    Actions.moveBy(0, -20, 0.5f, Interpolation.swingOut)))));
                }
                if (item.getName().contains("fbox_open_wire"))
                    item.addAction(forever(sequence(
                            scaleTo(1, 1, 0.5f, Interpolation.swingIn),
                            scaleTo(1, 0.6f, 0.5f, Interpolation.swingOut))));
                if (item.getName().contains("fbox_open")) {
                    item.setVisible(false);
                    item.setTouchable(Touchable.enabled);
                }
                if (item.getName().contains("light_lamp1")) {
                    item.addAction(forever(sequence(
                            alpha(0.9f),
                            delay(0.05f),
                            alpha(1),
                            delay(0.01f))));
                }
            }
        }

        // Both switch actors cycle every 13 s: the on-switch fires at 1 s and hides lamp1, the
        // off-switch fires at 12 s and shows it, so the lamp is dark for 11 s and lit for 2 s per
        // cycle, whenever the scene is visible without a flashlight.
        if (name.contains("room_104")) {
            for (final Actor item : getChildren()) {
                if (item.getName().equals("switch_lamp1"))
                    item.addAction(forever(sequence(
                            delay(1),
                            new SwitcherAction(),
                            delay(12))));
                if (item.getName().equals("switch_off_lamp1"))
                    item.addAction(forever(sequence(
                            delay(12),
                            new SwitcherAction(),
                            delay(1))));
            }
        }
        // Room 107 reverses the pattern: the off-switch fires at 1 s and shows lamp4, the
        // on-switch fires at 12 s and hides it, so lamp4 is lit 11 s and dark 2 s, with a deeper
        // flicker down to 0.5 alpha.
        if (name.contains("room_107")) {
            for (final Actor item : getChildren()) {
                if (item.getName().contains("light_lamp4"))
                    item.addAction(forever(sequence(
                            alpha(0.5f),
                            delay(0.04f),
                            alpha(1),
                            delay(0.01f))));
                if (item.getName().equals("back_switch_off_lamp4"))
                    item.addAction(forever(sequence(
                            delay(1),
                            new SwitcherAction(),
                            delay(12))));
                // The melody loops while the on-switch is visible, which is while lamp4 is lit,
                // and only while this scene is visible.
                if (item.getName().equals("back_switch_lamp4"))
                    item.addAction(parallel(forever(
                            new Action() {
                                @Override
                                public boolean act(float delta) {
                                    if (item.isVisible()
                                            && item.getParent().isVisible())
                                        Assets.sound("melody").loop();
                                    else
                                        Assets.sound("melody").stop();
                                    return true;
                                }
                            }),
                            forever(sequence(
                                    delay(12),
                                    new SwitcherAction(),
                                    delay(1)))));
            }
        }

        // Room 105 uses the 104 timing on its back switches: lamp5 goes dark at 1 s and lights at
        // 12 s of each 13 s cycle.
        if (name.contains("room_105")) {
            for (final Actor item : getChildren()) {
                if (item.getName().equals("back_switch_lamp5"))
                    item.addAction(forever(sequence(
                            delay(1),
                            new SwitcherAction(),
                            delay(12))));
                if (item.getName().equals("back_switch_off_lamp5"))
                    item.addAction(forever(sequence(
                            delay(12),
                            new SwitcherAction(),
                            delay(1))));
            }
        }

        // Room 102 clock: tictac loops while the scene is visible, the clock is tappable, and the
        // pendulum swings between -10 and 10 degrees about (half width, 78).
        if (name.contains("room_102")) {
            for (final Actor item : getChildren()) {
                if (item.getName().equals("clock")) {
                    item.setTouchable(Touchable.enabled);
                    item.addAction(new Action() {
                        @Override
                        public boolean act(float delta) {
                            if (item.getParent().isVisible())
                                Assets.sound("tictac").loop();
                            return false;
                        }
                    });
                }
                if (item.getName().contains("ceyes")) {
                    item.setVisible(false);
                    item.addAction(new Action() {
                        @Override
                        public boolean act(float delta) {
                            // ceyes time grows only while the scene is visible; past 15 / dif
                            // seconds the eyes show and kuku loops. Nights 3 and 5 use dif 2, so
                            // 7.5 s.
                            if (item.getParent().isVisible()) {
                                ((SceneObject) item).time += delta;
                                float dif = 1;
                                if (Global.night == 3 || Global.night == 5)
                                    dif = 2;
                                if (((SceneObject) item).time > 15 / dif) {
                                    item.setVisible(true);
                                    Assets.sound("kuku").loop();
                                }
                            }
                            return false;
                        }
                    });
                }
                if (item.getName().contains("mayatnik")) {
                    item.setOrigin(item.getWidth() / 2, 78);
                    item.addAction(forever(sequence(
                            rotateTo(-10, 1, Interpolation.swingOut),
                            rotateTo(10, 1, Interpolation.swingOut))));
                }
                // These hands copy the rotation of the same-named reception hands each frame, when
                // room_reception exists, so both clocks show the same night time.
                if (item.getName().contains("clock_hour") || item.getName().contains("clock_min")) {
                    item.setOrigin(item.getWidth() / 2, 6);
                    item.addAction(new Action() {
                        @Override
                        public boolean act(float delta) {
                            LevelScene ls = ((LevelScene) ((GameScene) Global.stage
                                    .getRoot().findActor("main"))
                                            .findActor("room_reception"));
                            if (ls != null) {
                                Actor hour = ls.findActor(item.getName());
                                item.setRotation(hour.getRotation());
                            }
                            return false;
                        }
                    });
                }
            }
        }

        // Reception setup: the monitor and blind handle are tappable, screen and indicator effects
        // loop, slides get their texts, and the blind and clock hands carry the projector show and
        // the night timer.
        if (name.contains("reception")) {
            for (final Actor item : getChildren()) {
                if (item.getName().equals("monitor"))
                    item.setTouchable(Touchable.enabled);
                // monshit2 steps through four mirror states about its centre, one every 0.05 s;
                // monshit1 blinks 0.5 s on, 0.5 s off.
                if (item.getName().contains("monshit2")) {
                    item.setOrigin(Align.center);
                    item.addAction(forever(sequence(
                            scaleTo(-1, 1),
                            delay(0.05F),
                            scaleTo(1, 1),
                            delay(0.05F),
                            scaleTo(-1, -1),
                            delay(0.05F),
                            scaleTo(1, -1),
                            delay(0.05F))));
                }
                if (item.getName().contains("monshit1"))
                    item.addAction(forever(sequence(
                            visible(true),
                            delay(0.5F),
                            visible(false),
                            delay(0.5F))));
                // Projector light, light_idnd indicators and slides start hidden; setAlarm and the
                // blind action show them.
                if (item.getName().contains("projector_light"))
                    item.setVisible(false);
                if (item.getName().contains("light_idnd"))
                    item.setVisible(false);
                if (item.getName().equals("board_handle"))
                    item.setTouchable(Touchable.enabled);

                if (item.getName().contains("slide")) {
                    item.setVisible(false);
                }
                if (item.getName().contains("label_here")) {
                    ((SceneObject) item).label_size = 1.5f;
                    ((SceneObject) item).label_color = new Color(0, 0, 0, 0.9f);
                    ((SceneObject) item).label = Global.loc.get("here");
                }
                if (item.getName().contains("label_map")) {
                    ((SceneObject) item).label_size = 1.5f;
                    ((SceneObject) item).label_color = new Color(0, 0, 0, 0.8f);
                    ((SceneObject) item).label = Global.loc.get("map");
                }

                // Even slides 0 to 10 carry text; slide0 shows the welcome text formatted with the
                // death count plus one, so a first run with 0 deaths passes 1.
                if (item.getName().equals("slide0")) {
                    ((SceneObject) item).label_size = 2.5f;
                    ((SceneObject) item).label_color = Color.BLACK;
                    ((SceneObject) item).label = Global.loc.format("welcome",
                            Global.death + 1);
                }

                if (item.getName().equals("slide2")) {
                    ((SceneObject) item).label_size = 2.5f;
                    ((SceneObject) item).label_color = Color.BLACK;
                    ((SceneObject) item).label = Global.loc.get("rules");
                }

                if (item.getName().equals("slide4")) {
                    ((SceneObject) item).label_size = 2.5f;
                    ((SceneObject) item).label_color = Color.BLACK;
                    ((SceneObject) item).label = Global.loc.get("rule1");
                }

                if (item.getName().equals("slide6")) {
                    ((SceneObject) item).label_size = 2.5f;
                    ((SceneObject) item).label_color = Color.BLACK;
                    ((SceneObject) item).label = Global.loc.get("rule2");
                }

                if (item.getName().equals("slide8")) {
                    ((SceneObject) item).label_size = 2.5f;
                    ((SceneObject) item).label_color = Color.BLACK;
                    ((SceneObject) item).label = Global.loc.get("rule3");
                }
                if (item.getName().equals("slide10")) {
                    ((SceneObject) item).label_size = 2.5f;
                    ((SceneObject) item).label_color = Color.BLACK;
                    ((SceneObject) item).label = Global.loc.get("luck");
                }

                // The blind starts collapsed (scaleY 0) and raised by half its height, the up
                // state JalAction expects. Its per-frame action drives both the reception zoom and
                // the projector slideshow.
                if (item.getName().equals("board_jal")) {
                    item.setScale(1, 0);
                    item.setPosition(item.getX(), item.getY() + item.getHeight()
                            / 2);
                    item.addAction(new Action() {
                        @Override
                        public boolean act(float delta) {
                            // zoom onto the board while the blind is down
                            if (((SceneObject) item).reallyVisible() && item.getScaleY() == 1) {
                                self.setScale(2);
                                // Centres the board in self at double scale: with s from
                                // getScaleX, x = -(s * boardX + s * width / 2 - selfWidth / 2).
                                // Example: s 2, boardX 100, width 200, self width 1000 gives -(200
                                // + 200 - 500) = 100.
                                self.setPosition(
                                        -(getScaleX() * item.getX()
                                                + getScaleX() * item.getWidth() / 2 - self
                                                .getWidth() / 2),
                                        -(item.getY() * getScaleY()
                                                + getScaleX() * item.getHeight()
                                                / 2 - self.getHeight() / 2));
                            }
                            // The zoom is undone whenever the board is not reallyVisible, the
                            // blind is up, a flashlight is present or any child name contains
                            // "bear".
                            boolean noscene = false;
                            for (Actor actor : self.getChildren()) {
                                if (actor.getName().contains("bear"))
                                    noscene = true;
                            }
                            if (!((SceneObject) item).reallyVisible() || item.getScaleY() == 0
                                    || self.findActor("flashlight") != null || noscene) {
                                self.setScale(1);
                                self.setPosition(0, 0);
                            }
                            // The show runs only without a flashlight and with non-black ambience.
                            // Otherwise, and also whenever the blind is not fully down, the
                            // projector lights are hidden and time, frame and every slide reset,
                            // so lowering the blind always restarts from slide 0.
                            if (self.findActor("flashlight") == null
                                    && !item.getParent().findActor("ambience")
                                            .getColor().equals(Color.BLACK)) {
                                if (item.getScaleY() == 1) {
                                    if (item.getParent().isVisible() && !item.getParent().findActor("ambience")
                                            .getColor().equals(Color.BLACK))
                                        Assets.sound("projector").loop();
                                    self.findActor("projector_light")
                                            .setVisible(true);
                                    self.findActor("back_projector_light").setVisible(true);
                                    // Slides stay on the same frame while self.isStill() is
                                    // false.
                                    if (!self.isStill())
                                        ((SceneObject) item).time = 0;
                                    if (((SceneObject) item).reallyVisible())
                                        ((SceneObject) item).time += delta;

                                    // Display time per frame: even frames wait 2 s and odd frames
                                    // 4 s (mm = 1 * 2 + 2). Example: frame 3 waits 4 s, then
                                    // advances to 4; frame 5 is never advanced by time.
                                    int mm = ((SceneObject) item).frame % 2 == 0 ? 0 : 1;
                                    mm *= 2;
                                    mm += 2;
                                    if (((SceneObject) item).time > mm) {
                                        ((SceneObject) item).time = 0;
                                        if (((SceneObject) item).frame != 5)
                                            ((SceneObject) item).frame += 1;
                                    }

                                    // Frame 5 is held until self.changed, then moves to 6.
                                    if (self.changed && ((SceneObject) item).frame == 5) {
                                        ((SceneObject) item).frame = 6;
                                    }

                                    // Overlay slides 5a, 7a, 9a and 9b are shown only on their own
                                    // frame, and each gets its looping animation once, when it has
                                    // no actions; 5a and 7a are also forced to 75 % alpha every
                                    // frame.
                                    SceneObject slide = (SceneObject) self.findActor("slide5a");
                                    slide.setColor(1, 1, 1, 0.75f);
                                    if (((SceneObject) item).frame == 5) {
                                        slide.setVisible(true);
                                        if (slide.getActions().size == 0)
                                            slide.addAction(forever(sequence(
                                                    Actions.moveBy(130, 0, 1, Interpolation.circle),
                                                    delay(1),
                                                    Actions.moveBy(-130, 0, 0))));
                                    } else
                                        slide.setVisible(false);
                                    slide = (SceneObject) self
                                            .findActor("slide7a");
                                    slide.setColor(1, 1, 1, 0.75f);
                                    if (((SceneObject) item).frame == 7) {
                                        slide.setVisible(true);
                                        if (slide.getActions().size == 0)
                                            slide.addAction(forever(sequence(
                                                    Actions.moveBy(0, 10, 0.5f),
                                                    Actions.moveBy(0, -10, 0.5f))));
                                    } else
                                        slide.setVisible(false);
                                    slide = (SceneObject) self
                                            .findActor("slide9a");
                                    if (((SceneObject) item).frame == 9) {
                                        slide.setVisible(true);
                                        if (slide.getActions().size == 0)
                                            slide.addAction(forever(sequence(
                                                    color(new Color(1, 1, 1, 0)),
                                                    delay(1),
                                                    color(new Color(1, 1, 1,
                                                            0.75f)),
                                                    delay(1))));
                                    } else
                                        slide.setVisible(false);
                                    slide = (SceneObject) self
                                            .findActor("slide9b");
                                    if (((SceneObject) item).frame == 9) {
                                        slide.setVisible(true);
                                        if (slide.getActions().size == 0)
                                            slide.addAction(forever(sequence(
                                                    color(new Color(1, 1, 1,
                                                            0.75f)),
                                                    delay(1),
                                                    color(new Color(1, 1, 1, 0)),
                                                    delay(1))));
                                    } else
                                        slide.setVisible(false);
                                    // Past frame 10 the show ends by queuing JalAction on the
                                    // handle, which raises the blind.
                                    if (((SceneObject) item).frame > 10) {
                                        self.findActor("board_handle")
                                                .addAction(new JalAction());
                                    } else {
                                        // Otherwise slide0 to slide10 are all hidden and only
                                        // slide<frame> is shown in black at 75 % alpha, so all
                                        // eleven slides must exist in the reception scene.
                                        for (int c = 0; c <= 10; c++)
                                            self.findActor("slide" + c)
                                                    .setVisible(false);
                                        if (((SceneObject) item).frame <= 10) {
                                            Actor shown = self
                                                    .findActor("slide" + ((SceneObject) item).frame);
                                            shown.setVisible(true);
                                            shown.setColor(0, 0, 0, 0.75f);
                                        }
                                    }

                                } else {
                                    self.findActor("projector_light")
                                            .setVisible(false);
                                    self.findActor("back_projector_light").setVisible(false);
                                    ((SceneObject) item).time = 0;
                                    ((SceneObject) item).frame = 0;
                                    for (Actor actor : self.getChildren())
                                        if (actor.getName().contains("slide"))
                                            actor.setVisible(false);
                                }

                            } else {
                                self.findActor("projector_light")
                                        .setVisible(false);
                                self.findActor("back_projector_light").setVisible(false);
                                ((SceneObject) item).time = 0;
                                ((SceneObject) item).frame = 0;
                                for (Actor actor : self.getChildren())
                                    if (actor.getName().contains("slide"))
                                        actor.setVisible(false);
                            }
                            return false;
                        }
                    });
                }
                if (item.getName().contains("light_lamp1")) {
                    item.addAction(forever(sequence(
                            alpha(0.9f),
                            delay(0.05f),
                            alpha(1),
                            delay(0.01f))));
                }
                // The projector light flicker starts 0.02 s after the lamp flicker and dips
                // deeper, to 0.5 alpha.
                if (item.getName().contains("projector_light")) {
                    item.addAction(sequence(
                            delay(0.02f),
                            forever(sequence(
                                    alpha(0.5f),
                                    delay(0.04f),
                                    alpha(1),
                                    delay(0.01f)))));
                }

                // Night timer: while neither "black" nor "scene_diary" is visible and the hand is
                // not locked, rotation falls by delta / 2 degrees per second, so reaching 180
                // degrees takes 360 s, six minutes.
                if (item.getName().contains("clock_hour")) {
                    item.setOrigin(item.getWidth() / 2, 6);
                    item.addAction(new Action() {
                        @Override
                        public boolean act(float delta) {
                            GameScene gameScene = (GameScene) Global.stage
                                    .getRoot().findActor("main");
                            if (!gameScene.findActor("black").isVisible() && !gameScene.findActor("scene_diary").isVisible())
                                if (!((SceneObject) item).locked) {
                                    // the night ends when the hour hand has turned half a circle
                                    if (Math.abs(item.getRotation()) >= 180) {
                                        Assets.sound("clock").play();
                                        // Clearing both hands' actions stops this check, so the
                                        // end-of-night work below runs once.
                                        item.clearActions();
                                        item.getParent().findActor("clock_min").clearActions();
                                        LevelScene levelScene = gameScene.current;
                                        boolean alarm = false;
                                        Actor bear = gameScene.findActor("bear");
                                        Actor bearsister = gameScene
                                                .findActor("bearsister");
                                        Actor beardad = gameScene
                                                .findActor("beardad");
                                        Actor bearmom = gameScene
                                                .findActor("bearmom");
                                        Actor bearuncle = gameScene
                                                .findActor("bearuncle");
                                        // All bears are removed from the game scene before the
                                        // night is judged.
                                        if (bear != null)
                                            bear.remove();
                                        if (bearsister != null)
                                            bearsister.remove();
                                        if (beardad != null)
                                            beardad.remove();
                                        if (bearmom != null)
                                            bearmom.remove();
                                        if (bearuncle != null)
                                            bearuncle.remove();
                                        // The night fails if any ActionScene in the game scene
                                        // still has an alarm.
                                        for (Actor actor : gameScene
                                                .getChildren()) {
                                            if (actor instanceof ActionScene)
                                                if (getAlarm(actor
                                                        .getName()))
                                                    alarm = true;
                                        }
                                        if (alarm) {
                                            // On failure each room's alarm is cleared and then
                                            // raised again in demonstrate mode; clearing first is
                                            // needed because raising returns early on a room
                                            // already alarmed. Lights go out and indicators blink
                                            // without arming locks, then a "kill" Bear is added to
                                            // the current scene with its touch disabled.
                                            for (Actor actor : gameScene
                                                    .getChildren()) {
                                                if (actor instanceof ActionScene)
                                                    if (actor.getName()
                                                            .contains("room")) {
                                                        setAlarm(
                                                                actor.getName(),
                                                                false, false);
                                                        setAlarm(
                                                                actor.getName(),
                                                                true, true);
                                                    }
                                            }
                                            Global.stage.unfocusAll();
                                            levelScene.setTouchable(Touchable.disabled);
                                            levelScene.addActor(new Bear(
                                                    "bear",
                                                    0,
                                                    0,
                                                    0,
                                                    levelScene.back,
                                                    "kill",
                                                    null));

                                        } else {

                                            Global.stage.unfocusAll();
                                            levelScene.setTouchable(Touchable.disabled);
                                            // On success, the current scene waits 1 s, fades to
                                            // black over 1 s, waits 1 s, then updates progress and
                                            // starts the day.
                                            levelScene.addAction(sequence(
                                                    delay(1),
                                                    color(Color.BLACK, 1),
                                                    delay(1),
                                                    new Action() {
                                                        @Override
                                                        public boolean act(
                                                                float delta) {
                                                            GameScene gameScene = (GameScene) Global.stage
                                                                    .getRoot()
                                                                    .findActor(
                                                                            "main");
                                                            // Progress advances only when the played night is at
                                                            // least the saved one: saved 2 and played 2 saves 3,
                                                            // while replaying night 1 leaves it. The result is
                                                            // capped at maxnights, and AR_Rate is called when
                                                            // the saved value was 1.
                                                            int night = Global.prefs
                                                                    .getInteger("night", 1);
                                                            if (Global.night >= night) {
                                                                if (night == 1)
                                                                    Global.AR.AR_Rate();
                                                                night += 1;
                                                                if (night >= Global.maxnights)
                                                                    night = Global.maxnights;
                                                                Global.night = night;
                                                                Global.prefs.putInteger("night", night);
                                                                Global.prefs.flush();
                                                            }
                                                            gameScene.gameplay = new GamePlay(
                                                                    gameScene, 0, "day",
                                                                    true);
                                                            return true;
                                                        }
                                                    }));

                                        }
                                    } else
                                        item.setRotation(item.getRotation()
                                                - delta / 2);
                                }
                            return false;
                        }
                    });
                }
                // The minute hand turns 12 times as fast as the hour hand: an hour rotation of -15
                // gives -180.
                if (item.getName().contains("clock_min")) {
                    item.setOrigin(item.getWidth() / 2, 6);
                    item.addAction(new Action() {
                        @Override
                        public boolean act(float delta) {
                            GameScene gameScene = (GameScene) Global.stage
                                    .getRoot().findActor("main");
                            if (!gameScene.findActor("black").isVisible() && !gameScene.findActor("scene_diary").isVisible())
                                if (!((SceneObject) item).locked)
                                    item.setRotation(findActor("clock_hour")
                                            .getRotation() * 12);
                            return false;
                        }
                    });
                }
            }
        }

        // Motel signage loops: the hname sign flickers on an irregular 1.93 s cycle, and the door
        // sign pulses between full and half alpha.
        if (name.contains("motel")) {
            for (final Actor item : getChildren()) {

                if (item.getName().contains("hname")) {
                    item.addAction(forever(sequence(
                            visible(true),
                            delay(0.1F),
                            visible(false),
                            delay(0.02F),
                            visible(true),
                            delay(1.2F),
                            visible(false),
                            delay(0.01F),
                            visible(true),
                            delay(0.5F),
                            visible(false),
                            delay(0.1F))));
                }
                if (item.getName().contains("door_motel")) {
                    item.addAction(forever(sequence(
                            color(Color.WHITE),
                            delay(0.2F),
                            color(new Color(1, 1, 1, 0.5f)),
                            delay(0.1F))));
                }
                // arrowN is hidden for N seconds then shown for 6 - N, all on a 6 s cycle, so the
                // arrows light one after another and all go dark together at 6 s.
                if (item.getName().contains("arrow1")) {
                    item.addAction(forever(sequence(
                            visible(false),
                            delay(1),
                            visible(true),
                            delay(5))));
                }
                if (item.getName().contains("arrow2")) {
                    item.addAction(forever(sequence(
                            visible(false),
                            delay(2),
                            visible(true),
                            delay(4))));
                }
                if (item.getName().contains("arrow3")) {
                    item.addAction(forever(sequence(
                            visible(false),
                            delay(3),
                            visible(true),
                            delay(3))));
                }
                if (item.getName().contains("arrow4")) {
                    item.addAction(forever(sequence(
                            visible(false),
                            delay(4),
                            visible(true),
                            delay(2))));
                }
                if (item.getName().contains("arrow5")) {
                    item.addAction(forever(sequence(
                            visible(false),
                            delay(5),
                            visible(true),
                            delay(1))));
                }
                // The motel light flickers off briefly twice and once longer over a 2.62 s cycle.
                if (item.getName().contains("light_motel")) {
                    item.addAction(forever(sequence(
                            visible(true),
                            delay(1),
                            visible(false),
                            delay(0.01F),
                            visible(true),
                            delay(1),
                            visible(false),
                            delay(0.01F),
                            visible(true),
                            delay(0.5F),
                            visible(false),
                            delay(0.1F))));
                }
            }
        }
    }

    /**
     * Reads a room's alarm from the reception indicator "light_ind_<name>": any action on it means
     * alarm, because setAlarm gives it a blinking action when raising and clears its actions when
     * lowering. A missing reception or indicator reads as no alarm.
     */
    public boolean getAlarm(String name) {
        boolean ret = false;
        LevelScene levelScene = (LevelScene) ((GameScene) Global.stage
                .getRoot().findActor("main")).findActor("room_reception");
        if (levelScene != null) {
            Actor light = levelScene.findActor("light_ind_" + name);
            if (light != null)
                if (light.getActions().size > 0)
                    ret = true;
        }
        return ret;
    }

    /**
     * Raises or clears a room's alarm across scenes. Raising an already raised alarm returns at
     * once; clearing always runs. With demonstrate true the room's lock is left alone, so there is
     * no looping alarm sound, particle effect or grabbable lock, but indicators, flashlight and
     * lights still change.
     */
    public void setAlarm(String name, boolean alarm, boolean demonstrate) {

        if (alarm && getAlarm(name))
            return;

        GameScene gameScene = ((GameScene) Global.stage.getRoot()
                .findActor("main"));
        LevelScene reception = (LevelScene) gameScene.findActor("room_reception");
        if (alarm)
            Assets.sound("electro").play();
        // light_ind blinks at 0.5 s on, 0.5 s off while alarmed and stays lit when cleared;
        // light_idnd blinks the same way but is hidden when cleared.
        Actor indicator = reception.findActor("light_ind_" + name);
        if (indicator != null) {
            if (alarm) {
                indicator.clearActions();
                indicator.addAction(forever(sequence(
                        visible(true),
                        delay(0.5f),
                        visible(false),
                        delay(0.5f))));
            } else {
                indicator.clearActions();
                indicator.setVisible(true);
            }
        }
        indicator = reception.findActor("light_idnd_" + name);
        if (indicator != null) {
            if (alarm) {
                indicator.clearActions();
                indicator.addAction(forever(sequence(
                        visible(true),
                        delay(0.5f),
                        visible(false),
                        delay(0.5f))));
            } else {
                indicator.clearActions();
                indicator.setVisible(false);
            }
        }
        if (!demonstrate) {
            Actor lock = ((LevelScene) gameScene.findActor(name))
                    .findActor("back_luk");
            if (lock != null) {
                if (alarm) {
                    lock.clearActions();
                    Assets.sound("alarm").stop();
                    // The alarm loop is restarted every frame: full volume when the lock's scene
                    // is visible, 0.1 when the player is elsewhere in a scene without its own
                    // alarm, and unchanged otherwise.
                    lock.addAction(forever(new Action() {
                        @Override
                        public boolean act(float delta) {
                            LevelScene levelScene = gameScene.current;
                            Assets.sound("alarm").loop();
                            if (target.getParent().isVisible()) {
                                Assets.sound("alarm").setVolume(1);
                            } else {
                                if (levelScene != null) {
                                    if (!getAlarm(levelScene.getName()))
                                        Assets.sound("alarm").setVolume(0.1f);
                                }
                            }
                            return true;
                        }
                    }));
                    // The lock becomes grabbable at -100 degrees around (10, 10), the start point
                    // that touchDown turns back to 0. A fresh particle effect is loaded from
                    // particles/electro.par, and its first emitter gets an x offset range of -10
                    // to 10 and a y range of 10 to 20.
                    lock.setTouchable(Touchable.enabled);
                    lock.setOrigin(10, 10);
                    lock.setRotation(-100);
                    ((SceneObject) lock).par = new ParticleEffect();
                    ((SceneObject) lock).par.load(
                            Gdx.files.internal("particles/electro.par"),
                            Gdx.files.internal("particles"));
                    ((SceneObject) lock).par.getEmitters().get(0).getXOffsetValue().setLow(-10, 10);
                    ((SceneObject) lock).par.getEmitters().get(0).getYOffsetValue().setLow(10, 20);

                } else {
                    // Clearing stops the alarm sound, makes the lock untouchable at rotation 0 and
                    // disposes its particle effect when present.
                    lock.clearActions();
                    Assets.sound("alarm").stop();
                    lock.setTouchable(Touchable.disabled);
                    lock.setRotation(0);
                    if (((SceneObject) lock).par != null)
                        ((SceneObject) lock).par.dispose();
                }
            }
        }

        LevelScene room = ((LevelScene) gameScene.findActor(name));

        // An alarmed room always holds exactly one flashlight, added only when missing; clearing
        // removes it.
        if (alarm) {
            if (room.findActor("flashlight") == null)
                room.addActor(new Flashlight());
        } else {
            Actor flash = room.findActor("flashlight");
            if (flash != null)
                flash.remove();
        }

        // Forced toggles: raising queues one on every on-switch, which hides the lamp lights;
        // clearing queues one on every off-switch, which shows them again. The lamp lights are
        // also tinted black or white to match.
        for (Actor actor : room.getChildren()) {
            if (actor.getName().contains("switch") && !actor.getName().contains("off"))
                if (alarm) {
                    actor.addAction(new SwitcherAction(true));
                }
            if (actor.getName().contains("switch") && actor.getName().contains("off"))
                if (!alarm) {
                    actor.addAction(new SwitcherAction(true));
                }
        }

        for (Actor actor : room.getChildren()) {
            if (actor.getName().contains("light_lamp")) {
                if (alarm)
                    actor.setColor(Color.BLACK);
                else
                    actor.setColor(Color.WHITE);
            }
        }

        // The lock lights in the game scene follow the indicator pattern: blinking while alarmed,
        // steadily visible when cleared.
        indicator = gameScene.findActor("light_lock_" + name);
        if (indicator != null) {
            if (alarm) {
                indicator.clearActions();
                indicator.addAction(forever(sequence(
                        visible(true),
                        delay(0.5f),
                        visible(false),
                        delay(0.5f))));
            } else {
                indicator.clearActions();
                indicator.setVisible(true);
            }
        }
        Actor back = gameScene.findActor("back_light_lock_"
                + name);
        if (back != null) {
            if (alarm) {
                back.clearActions();
                back.addAction(forever(sequence(
                        visible(true),
                        delay(0.5f),
                        visible(false),
                        delay(0.5f))));
            } else {
                back.clearActions();
                back.setVisible(true);
            }
        }

    }

    /**
     * Moves from this scene to the sibling named next. Snow music is at 0.1 for rooms and full
     * outside; steps play only when neither scene is a room, the lock sound otherwise.
     */
    public void transition(final String next) {
        Assets.manager.clear();
        if (next.contains("room"))
            Assets.music("snow").setVolume(0.1f);
        else
            Assets.music("snow").setVolume(1);

        if (!next.contains("room") && !getName().contains("room"))
            Assets.sound("steps").play();
        else
            Assets.sound("lock").play();

        // Fades this scene to black in 0.5 s with touch off, then switches scenes, hides this one
        // and re-enables its touch for the next time it is shown.
        addAction(sequence(
                touchable(Touchable.disabled),
                color(Color.BLACK, 0.5f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        GameScene gameScene = (GameScene) Global.stage.getRoot()
                                .findActor("main");
                        for (Actor actor : gameScene.getChildren()) {
                            if (actor.getName().equals(next)) {
                                actor.setVisible(true);
                                // next must name a LevelScene, and a PerspectiveScene too for the
                                // shift reset below.
                                gameScene.current = (LevelScene) actor;
                                actor.toFront();
                                // The new scene starts black and untouchable and fades to white
                                // over 0.5 s before its touch is enabled, so it cannot be tapped
                                // mid-fade.
                                actor.setTouchable(Touchable.disabled);
                                actor.setColor(Color.BLACK);
                                // back is reset when leaving a room and carried over only on
                                // motel-to-motel moves; the new scene's shift is reset to its
                                // shiftd.
                                if (getName().contains("room"))
                                    back = false;
                                if (next.contains("motel") && getName().contains("motel"))
                                    ((LevelScene) actor).back = back;
                                ((PerspectiveScene) actor).shift = ((PerspectiveScene) actor).shiftd;
                                actor.addAction(sequence(
                                        color(Color.WHITE, 0.5f),
                                        touchable(Touchable.enabled)));
                                break;
                            }
                        }

                        setVisible(false);
                        return true;
                    }
                }, touchable(Touchable.enabled)));

    }

}
