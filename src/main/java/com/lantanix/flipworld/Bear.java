/*
 * Bear is a scene2d Actor that draws a layered character and runs it as a chain of Actions picked
 * in the constructor from its influence string and name. In the main path, waitfind keeps the bear
 * clear until its scene is shown without a "flashlight" child. A scripted sequence then turns the
 * head, plays sounds and fades, while track records each scene the player visits into tracking.
 * follow then walks the bear through that queue, and block and kill end the game with a death
 * screen listing the reasons stored in wrong. The actions share angleZ, headA, handsA, time and
 * tracking, and draw reads them each frame along with shiftx, which act derives from angleZ.
 */
package com.lantanix.flipworld;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Bear extends Actor {
	float angleG;
	/**
	 * Horizontal parallax offset in pixels, rebuilt every act as the rounded cosine of angleZ
	 * times 150, so an angleZ of 90 gives 0.
	 */
	float shiftx;
	
	public Bear(String name, float x, float y, float scale, boolean back, String influence, String sinfluence) {
		// Random phase in [0, π) that keeps the demo head and hand swings out of step between
		// bears.
		float seed = (float) (Math.random()*Math.PI);
		// hdir is used as a sign: angleZ = 90 - hdir*90 starts at 0 for 1 and at 180 for -1, and
		// turnhead swings back toward 90 from there.
		hdir = Utils.rndsign();
		lightable = false;
		
		setTouchable(Touchable.disabled);
		
		layers.load(name);
		
		setSize(512,512);
		setScale(1.5f);
		
		handsY = 0;
		handsA = 0;
		headA = 0;
		headY = 0;
		killed = false;
		angleZ = 90-hdir*90;
		time = 0;
		setName(name);
		setPosition(x,y);
		setScale(scale);
		
		this.back = back;
		this.influence = influence;
		this.sinfluence = sinfluence;
		influenced = false;
		
		tracking.clear();
		
		// About one bear in ten may sneeze, and never when Global.night is 1; follow lets only
		// such a bear give itself away.
		sneeze = Math.random() < 0.1;
		if (Global.night == 1) sneeze = false;
		
		// "hide" is the default reason; draw drops it once follow has added a more specific one.
		wrong.clear();
		wrong.add("hide");
		
		clearActions();
		
		// Demo bears stay black and loop forever, with the head and hands swaying on cosines.
		if (influence.equals("demo")) {
			setColor(Color.BLACK);
			addAction(sequence(forever(new Action() {
				public boolean act(float delta) {
					angleZ += delta*50*dir;
					if (angleZ <= 90+95) dir = 1;
					if (angleZ >= 90+265) dir = -1;
					// angleZ is overwritten here, so only the screen side decides the final angle:
					// 100 to the right of scrx/2, 80 otherwise.
					angleZ = 90;
					if (getX() > Global.scrx/2) {
						angleZ = 90+10;
					} else {
						angleZ = 90-10;
					}
					headY += delta*(5+seed/5);
					handsY += delta*(4+seed/5);
					headA = (float)(Math.cos(headY+seed)*hdir*20);
					// With a cosine in [-1, 1], handsA swings between 0 and 100 degrees.
					handsA = (float)(Math.cos(handsY+seed)*50)*hdir+50;
					return true;
				}
			})));
		} else if (influence.equals("kill")) {
			// Width is fixed at 512 by setSize, so at scale 2 the random x lies between 96 and 160
			// (960 - 1024 = -64) and y is -256; the bear waits 5 seconds before jumping into the
			// player's scene.
			angleZ = 90;
			setColor(0,0,0,0);
			setScale(2);
			setPosition(160+(float)(Math.random()*(960-getWidth()*2)), -getHeight()*2*0.25f);
			addAction(sequence(delay(5), block, 
					follownow,
					color(Color.WHITE),
					kill)
				);
		} else if (influence.equals("scan")) {
			setColor(Color.BLACK);
			angleZ = 90+95;
			// The scan action returns false every frame, so it never ends and angleZ keeps
			// bouncing between 185 and 355 at 50 degrees per second.
			handsA = 80;
			// sweep the head back and forth while peeking through the window
			addAction(sequence(
					new Action() { public boolean act(float delta) {
						angleZ += delta*50*dir;
						if (angleZ <= 90+95) dir = 1;
						if (angleZ >= 90+265) dir = -1;
						return false;
					} }
				));
		} else if (getName().contains("sister")) {
			// track returns false every frame, so it keeps recording for as long as the parallel
			// runs, and the inner sequence ends the chase through kill. Each moveTo keeps the bear
			// on screen for its scale: at 0.5 the width is 256, so x falls in [160, 864) and y is
			// -64. Sister bears make four jumps, growing from 0.5 to 2, with 0.5-second flashes
			// between them.
			addAction(sequence(
					waitfind,
					parallel (
							track,
							sequence(
									stopinfluence, yeslightable, color(Color.WHITE), delay(1), soundhaunted, turnhead, 
									delay(0.5f), notlightable, soundevil, color(Color.BLACK,1), delay(1), fadeOut(0.5f), new HeadAction(0), delay(1),
									scaleTo(0.50f,0.50f), moveTo(160+(float)(Math.random()*(960-getWidth()*0.5f)), -getHeight()*0.5f*0.25f), follow,
									soundevil, fadeIn(0), delay(0.5f), fadeOut(0),
									scaleTo(1f,1f), moveTo(160+(float)(Math.random()*(960-getWidth()*1f)), -getHeight()*1f*0.25f), follow,
									soundevil, fadeIn(0), delay(0.5f), fadeOut(0),
									scaleTo(1.5f,1.5f), moveTo(160+(float)(Math.random()*(960-getWidth()*1.5f)), -getHeight()*1.5f*0.25f), follow,
									soundevil, fadeIn(0), delay(0.5f), fadeOut(0),
									scaleTo(2.0f,2.0f), moveTo(160+(float)(Math.random()*(960-getWidth()*2f)), -getHeight()*2f*0.25f), 
									delay(0.5f), follow, block,
									kill
							)
						)
					)
				);
		} else if (getName().contains("uncle")) {
			// Uncle bears skip the smaller steps and make a single jump at scale 2.
			addAction(sequence(
					waitfind,
					parallel (
							track,
							sequence(
									stopinfluence, yeslightable, color(Color.WHITE), delay(1), soundhaunted, turnhead, 
									delay(0.5f), notlightable, soundevil, color(Color.BLACK,1), delay(1), fadeOut(0.5f), new HeadAction(0), delay(2),
									scaleTo(2.0f,2.0f), moveTo(160+(float)(Math.random()*(960-getWidth()*2f)), -getHeight()*2f*0.25f), 
									delay(1), follow, block,
									kill
							)
						)
					)
				);
		} else {
			// Default bears make the same four growing jumps as sister bears, with one-second
			// flashes.
			addAction(sequence(
					waitfind,
					parallel (
							track,
							sequence(
									stopinfluence, yeslightable, color(Color.WHITE), delay(1), soundhaunted, turnhead, 
									delay(0.5f), notlightable, soundevil, color(Color.BLACK,1), delay(1), fadeOut(0.5f), new HeadAction(0), delay(2),
									scaleTo(0.50f,0.50f), moveTo(160+(float)(Math.random()*(960-getWidth()*0.5f)), -getHeight()*0.5f*0.25f), follow,
									soundevil, fadeIn(0), delay(1), fadeOut(0),
									scaleTo(1f,1f), moveTo(160+(float)(Math.random()*(960-getWidth()*1f)), -getHeight()*1f*0.25f), follow,
									soundevil, fadeIn(0), delay(1), fadeOut(0),
									scaleTo(1.5f,1.5f), moveTo(160+(float)(Math.random()*(960-getWidth()*1.5f)), -getHeight()*1.5f*0.25f), follow,
									soundevil, fadeIn(0), delay(1), fadeOut(0),
									scaleTo(2.0f,2.0f), moveTo(160+(float)(Math.random()*(960-getWidth()*2f)), -getHeight()*2f*0.25f), 
									delay(1), follow, block,
									kill
							)
						)
					)
				);
		}
	}
	
	/**
	 * Runs the queued actions first, then applies the one-time wobble and refreshes shiftx for
	 * draw.
	 */
	public void act(float delta) {
		super.act(delta);
		angleG += delta * 100;
		// make the influenced objects in the scene wobble once
		if (!influenced && !influence.equals("nothing") && !influence.equals("kill") && !influence.equals("scan")) {
			// The flag is set before the loop, so the wobble is added once even though act runs
			// every frame.
			influenced = true;
			for (Actor o : getParent().getChildren()) {
				if (o.getName().contains(influence)) {
					// A bottom-centre origin makes the ±1 degree bounce rock each object on its
					// base.
					o.setOrigin(o.getWidth()/2, 0);
					o.addAction(forever(sequence(
							rotateTo(-1,0.3f, Interpolation.bounce),
							rotateTo(1,0.3f, Interpolation.bounce)
					)));
				} 
			}
		}
		shiftx = Math.round((float)Math.cos((float)Utils.normalAbsoluteAngle(Math.toRadians(angleZ)))*150);
	}

	/**
	 * Lets anonymous actions hand the bear itself to addActor, since inside them this is the
	 * action.
	 */
	Bear self = this;
	/**
	 * headY and handsY are ever-growing phases, while headA and handsA are the angles in degrees
	 * that draw applies to the head and hand layers.
	 */
	float handsY;
	float handsA;
	float headA;
	float headY;

	boolean killed;
	float angleZ;
	/**
	 * Shared timer: waitfind, track and follow each set or count it, and follow moves at 2 and
	 * gives up at 10.
	 */
	float time;
	/**
	 * Must match the parent LevelScene's back flag for reallyVisible to draw the bear.
	 */
	boolean back;
	String influence;
	/**
	 * Sound looped while waitfind waits; null means no sound.
	 */
	String sinfluence;
	boolean influenced;
	
	/**
	 * Zero while turnhead is still turning the body; it then counts the pause before the head
	 * tilts.
	 */
	float htime = 0;
	float hdir = 1;
	float dir = 1;
	
	boolean lightable;
	boolean sneeze;
	// read by Cell, which nothing joins here
	boolean notice;
	
	
	GlyphLayout layout = new GlyphLayout();
	/**
	 * Keys appended to "wrong_" to fetch localized lines for the death screen.
	 */
	ArrayList<String> wrong = new ArrayList<String>();
	/**
	 * Queue of scenes, each with its side, in the order the player entered them; follow consumes
	 * it from the front.
	 */
	ArrayList<Track> tracking = new ArrayList<Track>();
	
	Layers layers = new Layers();
	
	/**
	 * Each layer is tinted by the parent's colour times the bear's own colour, so a black bear
	 * draws black while its eyes keep the parent tint.
	 */
	public void draw(Batch batch, float parentAlpha) {
		Color c = Color.WHITE;
		if (reallyVisible()) {
			if (hasParent()) c = getParent().getColor();
			
			float scaleX = getScaleX();
			
			for (Layers.Layer t : layers.layers) {
				float angle = 0;
				float ox = .5f;
				float oy = .5f;
				
				if (t.name.contains("eye")) {
					// Eyes ignore the bear's own rgb and keep only its alpha, so they stay lit
					// when the body is set to black.
					batch.setColor(c.r, c.g, c.b, 1*getColor().a*parentAlpha);
				} else {
					batch.setColor(c.r*getColor().r, c.g*getColor().g, c.b*getColor().b, getColor().a*parentAlpha);
				}
				// Both offsets use scaleX, so the bear is assumed to be scaled evenly.
				float tx = t.x*scaleX;
				float ty = t.y*scaleX;
				
				// parallax shift of the face parts depending on head turn
				if (t.name.contains("eye") || t.name.contains("mask")) tx += shiftx*0.5f*scaleX;
				// Example with shiftx -150 at scale 1: nose -150, face -112.5, eyes and mask -75,
				// patch -37.5, ears +37.5, giving the head depth as it turns.
				if (t.name.contains("ears")) tx -= shiftx/4*scaleX;
				if (t.name.contains("face")) tx += shiftx*0.75f*scaleX;
				if (t.name.contains("nose")) tx += shiftx*1.00f*scaleX;
				if (t.name.contains("patch")) tx += shiftx/4*scaleX;
				
				// The hands pivot near their upper inner corners and rotate in opposite directions
				// by handsA.
				if (t.name.contains("left_hand")) { ox = .9f; oy = .9f; angle = -handsA; }
				if (t.name.contains("right_hand")) { ox = .1f; oy = .9f; angle = handsA; }				
				List list = Arrays.asList("bear_ears", "bear_head", "bear_patch", "bear_nose", "bear_left_eye", "bear_right_eye", "bear_face", "bear_left_hand", "bear_right_hand", "bear_mask");
				if (list.contains(t.name) && !t.name.contains("hand")) {
					angle = headA;
					// These formulas turn the fixed point (getWidth()/2, 330) in unscaled bear
					// space into each layer's fractional origin, so all head parts rotate together
					// by headA.
					ox = (getWidth()/2 - tx/scaleX + t.width/2)/t.width;
					oy = (330 - ty/scaleX + t.height/2)/t.height;
				}
				// Scan bears draw only the named head layers, skipping any others.
				if (influence.equals("scan") && !list.contains(t.name)) continue;
				Assets.draw(batch, layers.currentL+"/"+t.name, tx+getX(), ty+getY(), ox, oy, angle, scaleX, scaleX, false, false);
			}
			batch.setColor(Color.WHITE);
			if (killed) {
				// Example: ["hide", "light", "tv"] becomes ["light", "tv"], while ["hide"] alone
				// stays.
				if (wrong.contains("hide") && wrong.size()>1) wrong.remove("hide");
				String hint = Global.loc.get("wrong")+"\n \n";
				for (String s : wrong) {
					hint += Global.loc.get("wrong_"+s)+"\n";
				}
				// A timed-out kill bear shows only the time reason.
				if (influence.equals("kill")) hint = Global.loc.get("wrong")+"\n \n"+
						Global.loc.get("wrong_time");
				Global.font.setColor(Color.RED);
				
				batch.setShader(Global.fontShader);
				Global.font.getData().setScale(4.0f);
				layout.setText(Global.font, hint, Global.font.getColor(), Global.scrx, Align.center, true);
				// The text wraps to the screen width and is centred vertically on scry/2.
				Global.font.draw(batch, layout, 0, Global.scry/2+layout.height/2);
				batch.setShader(null);
			}
		}
	}
	
	boolean reallyVisible() {
		// The parent must be a LevelScene or the cast throws; hasParent is checked first so the
		// cast is not reached without a parent.
		return isVisible() && hasParent() && 
				((LevelScene)getParent()).back == back &&
				((LevelScene)getParent()).isVisible();
	}
	
	/**
	 * Sets headA in one frame and finishes; the sequences use it with 0 to straighten the head.
	 */
	class HeadAction extends Action {
		private float ha;
		public HeadAction(float ha) {
			this.ha = ha;
		}
		public boolean act(float delta) {
			headA = ha;
			return true;
		}
	}
	
	
	public class Track {
		LevelScene scene;
		boolean back;
		
		Track(LevelScene scene, boolean back) {
			this.scene = scene;
			this.back = back;
		}
	}
	
	/**
	 * The body turns toward angleZ 90 at 50 degrees per second while the hands drop. Starting from
	 * 0 or 180 that takes 1.8 seconds, then one more second passes, then the head tilts 10 degrees
	 * per second until it reaches 20 and the action ends.
	 */
	Action turnhead = new Action() {
		public boolean act(float delta) {
			if (htime == 0) {
				angleZ += delta*50*hdir;
				handsA -= delta*50;
				if (handsA <= 0) handsA = 0;
				handsY = 0;
				if ((hdir > 0 && angleZ >= 90) || (hdir < 0 && angleZ <= 90)) htime += delta;
			}
			if (htime > 0) htime += delta;
			if (htime > 1) {
				handsA = 0;
				headA += 10*delta*hdir;
				if (Math.abs(headA) >= 20) {
					return true;
				}
			}
			return false;
		}
	};
	
	Action yeskilled = new Action() { public boolean act(float delta) { 
		killed = true;
		return true;
	} };
	
	Action soundla = new Action() { public boolean act(float delta) {
		Assets.sound("la_"+target.getName()).play();
		return true;
	} };

	Action soundhaunted = new Action() { public boolean act(float delta) {
		Assets.sound("haunted").play();
		return true;
	} };
	
	Action soundevil = new Action() { public boolean act(float delta) {
		Assets.sound("evil").play();
		return true;
	} };
	
	Action yeslightable = new Action() { public boolean act(float delta) {
		lightable = true;
		return true;
	} };
	
	Action notlightable = new Action() { public boolean act(float delta) {
		lightable = false;
		return true;
	} };

	/**
	 * Returns false every frame, so the random head twitch of ±10 degrees never ends on its own.
	 */
	Action shake = new Action() { public boolean act(float delta) {
		headA = (float)Math.random()*20-10;
		return false;
	} };
	
	// records every scene the player moves to, so the bear can follow the same path
	Action track = new Action() { public boolean act(float delta) {
		for (Actor o : ((GameScene)Global.stage.getRoot().findActor("main")).getChildren()) {
			if (o.isVisible() && !((PerspectiveScene)o).observe) {
				// Only a change of scene or side from the last entry is queued, so standing still
				// adds nothing, though later revisits are queued again.
				if (tracking.isEmpty() || tracking.get(tracking.size()-1).scene != o || tracking.get(tracking.size()-1).back != ((LevelScene)o).back) {
					// Queuing the first entry sets time to 2, so follow can move at once.
					if (tracking.isEmpty()) time = 2f;
					tracking.add(new Track((LevelScene)o, ((LevelScene)o).back));
				}
			}
		}
		return false;
	} };
	
	Action waitfind = new Action() {
		public boolean act(float delta) {
			// The bear stays fully transparent until it is found.
			setColor(0,0,0,0);
			if (sinfluence != null && ((LevelScene)getParent()).isVisible()) Assets.sound(sinfluence).loop();
			if (reallyVisible()) {
				if (getParent().findActor("flashlight") == null) time += delta;
			}
			// Any frame counted with the bear shown and no flashlight present ends the wait: the
			// loop stops, the bear turns white and "fear" plays.
			if (time > 0) {
				// The timer is zeroed so the actions that follow start from zero.
				time = 0;
				if (sinfluence != null) Assets.sound(sinfluence).stop();
				setColor(Color.WHITE);
				Assets.sound("fear").play();
				return true;
			}
			if (!influence.equals("nothing")) handsA = 80;
			return false;
		}
	};
	
	Action stopinfluence = new Action() {
		public boolean act(float delta) {
			if (hasParent()) {
				for (Actor o : getParent().getChildren()) {
					if (o.getName().contains(influence)) {
						// Clearing every action on matching siblings ends the wobble from act and
						// also drops any other actions they carried.
						o.clearActions();
					}
				}
			}
			return true;
		}
	};
	
	Action follownow = new Action() {
		public boolean act(float delta) {
			LevelScene tgt = null;
			for (Actor o : ((GameScene)Global.stage.getRoot().findActor("main")).getChildren()) {
				// If several children qualify, the last one wins.
				if (o.isVisible() && !((PerspectiveScene)o).observe) tgt = (LevelScene)o;
			}
			back = tgt.back;
			remove();
			tgt.addActor(self);
			toFront();
			return true;
		}
	};

	/**
	 * Each frame it finds the player's current scene o and waits while o is not still. It counts
	 * time and, at 2 seconds, tries to step into tracking[0], entering only when the target gives
	 * nothing away. It returns true once tracking is empty, letting the sequence go on.
	 */
	Action follow = new Action() {
		public boolean act(float delta) {
			for (Actor o : ((GameScene)Global.stage.getRoot().findActor("main")).getChildren()) {
				if (o.isVisible() && !((PerspectiveScene)o).observe) {
					if (!((LevelScene)o).isStill()) return false;
					time += delta;
					boolean tracksFound = false;
					boolean mugShouldShowUp = true;
					// In a "motel" scene the player only counts as sharing the bear's scene when
					// they are on the same side.
					if (o.getName().contains("motel") && ((LevelScene)o).back != back) mugShouldShowUp = false;
					if (o == getParent() && mugShouldShowUp) {
						// Being in the player's scene collapses the queue to that scene and forces
						// the move check this frame.
						time = 2f;
						tracksFound = true;
						tracking.clear();
						tracking.add(new Track((LevelScene)o, ((LevelScene)o).back));
					}
					if (time >= 2) {
						LevelScene tgt = tracking.get(0).scene;
						boolean found = false;
						// another bear already occupies the next scene
						if (!tracksFound) {
							for (Actor b : tgt.getChildren()) {
								if (b.getName().contains("bear") && !b.getName().equals(getName()) &&
										((Bear)b).back == tgt.back) {
									Gdx.app.log(getName(), " cant' go on scene: "+tgt.getName()+" because found: "+b.getName());
									found = true;
									// Another bear on the same side blocks the move and restarts
									// the 2-second wait.
									time = 0;
									break;
								}
							}
						}
						if (found) return false;
						
						// time is not reset while a scan copy waits at the window without
						// sneezing, so after 10 seconds the bear removes that copy, plays "evil"
						// and leaves for good.
						if (time >= 10) {
							Actor sb = tgt.findActor(getName());
							if (sb != null && ((Bear)sb).influence.equals("scan")) {
								sb.addAction(sequence(fadeOut(0.5f), removeActor()));
							}
							Assets.sound("evil").play();
							remove();
							return true;
						}
						
						boolean tv = false;
						Actor noise = tgt.findActor("back_light_noise");
						if (noise != null && noise.isVisible()) tv = true;
						
						boolean window = false;
						Actor backWindow = tgt.findActor("back_window");
						// window depends on the player's scene o being on the back side, not on
						// the target.
						if (backWindow != null && ((LevelScene)o).back) window = true;
						
						boolean ring = false;
						for (Actor tlf : tgt.getChildren()) {
						if (tlf.getName().contains("trubka")) {
							// Only the last trubka child checked decides ring.
							if (tlf.getActions().size > 1) ring = true; else ring = false;
						}
						}
						boolean kuku = false;
						if (tgt.findActor("ceyes") != null && tgt.findActor("ceyes").isVisible()) kuku = true;
						
						boolean doll = false;
						if (tgt.findActor("back_fbox_open") != null && tgt.findActor("back_fbox_open").isVisible()) doll = true;
						
						boolean light = true;
						// Every target needs an "ambience" child; a black ambience means the
						// lights are off.
						if (tgt.findActor("ambience").getColor().equals(Color.BLACK)) light = false;
						
						// "seen" means nothing in the scene gives the player away
						boolean seen = light || 
								tv || ring || kuku || doll; 
						// After this inversion, seen is true only when the ambience is black and
						// none of the TV noise, trubka, ceyes or open fbox checks fired. window
						// plays no part in it.
						seen = !seen;
						
						boolean sneezed = false;
						if (seen) {
							Actor hiding = tgt.findActor(getName());
							if (hiding == null) { 
								// When the target is quiet and holds no copy of this bear, either
								// a scan copy with the "knock" loop is placed to peek through the
								// back window, or the timer restarts.
								Actor w = tgt.findActor("back_window");
								if (window) {
									Assets.sound("evil").play();
									tgt.addActorBefore(
											w, new Bear(getName(), w.getX()+50, w.getY()-95, 0.4f, true, "scan", "knock")
									);
								} else {
									time = 0;
								}
							} else if (((Bear)hiding).influence.equals("scan") && !tgt.getName().equals("room_reception") &&
									!tgt.getName().equals("room_107")) {
								sneezed = false;
								// A sneeze needs the one-in-ten flag and more than 5 seconds of
								// waiting; it flips seen to false so the bear walks in.
								if (seen && sneeze && time > 5) {
									sneezed = true;
									Assets.sound("sneeze").play();
								}
								if (seen && !sneezed) seen = true; else seen = false;
							}
						}
						if (!seen) {
							time = 0;
							// Entering removes the peeking scan copy first.
							Actor dead = tgt.findActor(getName());
							if (dead != null && ((Bear)dead).influence.equals("scan")) {
								Assets.sound("evil").play();
								tgt.removeActor(tgt.findActor(getName()));
							}
							// Volume is 1/(queue size - 1), so with 3 entries it plays at 0.5; the
							// size > 1 check avoids dividing by zero.
							if (tracking.size() > 1 && tgt.getName().contains("motel")) Assets.sound("crunch").play(1.0f/(tracking.size()-1));
							// Name of the scene being left, compared with the new parent below.
							String ns = getParent().getName();
							back = tracking.get(0).back;
							remove();
							tgt.addActor(self);
							toFront();
							// Going from a room into a motel scene where the player stands resets
							// the reasons to "hide".
							if (o == getParent() && ns.contains("room") && getParent().getName().contains("motel")) {
								wrong.clear();
								wrong.add("hide");
							}
							// Going from a motel scene into a room where the player stands adds
							// one reason for each giveaway found.
							if (o == getParent() && ns.contains("motel") && getParent().getName().contains("room")) {
								if (light) wrong.add("light");
								if (ring) wrong.add("ring");
								if (tv) wrong.add("tv");
								if (kuku) wrong.add("kuku");
								if (doll) wrong.add("doll");
								if (sneezed) wrong.add("sneeze");
							}
							String name = tracking.get(0).scene.getName();
							if (getName().contains("dad") && tracking.get(0).scene.getName().contains("room")) {
								((ActionScene)tracking.get(0).scene).setAlarm(name, true, false);
							}
							if (getName().contains("mom")) {
								ActionScene ts = ((ActionScene)tracking.get(0).scene);
								if (ts.getName().contains("room")) {
									for (Actor b : ts.getChildren()) {
										if (b.getName().contains("trubka")) {
											// ts.new builds the inner CallingAction bound to that
											// scene and attaches it to each trubka child.
											b.addAction(ts.new CallingAction());
										}
									}
								}
							}
							// Drop the entry just reached; the next frame works on the following
							// one.
							tracking.remove(0);
						}
					}
					if (tracking.size() > 0) return false;
					break;
				}
			}
			return true;
		}
	};
	
	/**
	 * Returns false every frame: the bear bobs by cos*15 pixels, the hands swing 60±50 degrees and
	 * angleZ spins at 500 degrees per second.
	 */
	Action attack = new Action() {
		public boolean act(float delta) {
			Assets.sound("breath").stop();
			handsY += delta*15;
			setY(getY()+(float)Math.cos(handsY)*15);
			handsA = (float)(60 + Math.sin(handsY)*50);
			headY += delta*500;
			angleZ = 90 + headY;
			headA = (float)(Math.cos(headY/50)*30);
			return false;
		}
	};
	
	/**
	 * Drops stage focus and disables touch on the parent scene; it needs a parent.
	 */
	Action block = new Action() {
		@Override
		public boolean act(float delta) {
			Global.stage.unfocusAll();
			getParent().setTouchable(Touchable.disabled);
			return true;
		}
	};
	
	/**
	 * Closes room_repair if it is being observed, locks both reception clock hands and roars. It
	 * then queues the death sequence and returns true at once, so the outer sequence ends while
	 * the new one runs. That sequence pulls the bear into the player's scene and attacks. After 6
	 * seconds the scene goes black and killed is set, so draw shows the reasons.
	 */
	Action kill = new Action() {
		@Override
		public boolean act(float delta) {
			GameScene scene = (GameScene)Global.stage.getRoot().findActor("main");
			LevelScene repair = (LevelScene)scene.findActor("room_repair");
			if (repair.observe) {repair.setVisible(false); repair.observe = false;}
			LevelScene reception = (LevelScene)scene.findActor("room_reception");
			LevelScene.SceneObject hour = reception.findActor("clock_hour");
			hour.locked = true;
			LevelScene.SceneObject mins = reception.findActor("clock_min");
			mins.locked = true;
			Assets.sound("roar").play();
			addAction(sequence(
					parallel(
							follownow,
							sequence(
								Actions.addAction(color(Color.RED, 2), getParent()), fadeIn(0), color(Color.WHITE, 1)
								), 
							attack,
							sequence(
									delay(6),
									Actions.addAction(color(Color.BLACK, 1), getParent()),
									delay(1), yeskilled,
									// wait for a tap before restarting
									new Action() {
										// Holds the sequence until the screen is touched.
										@Override
										public boolean act(float delta) {
											if (Gdx.input.isTouched()) {
												Assets.sound("paper").play();
												return true;
											}
											return false;
										}
									},
									new Action() {
										@Override
										public boolean act(float delta) {
											GameScene scene = (GameScene)Global.stage.getRoot().findActor("main");
											LevelScene reception = (LevelScene)scene.findActor("room_reception");
											reception.findActor("clock_hour").getRotation();
											// The death count is stored in preferences before the
											// restart, so it persists.
											Global.death+=1;
											Global.prefs.putInteger("death", Global.death);
											Global.prefs.flush();
											// Replacing gameplay with a new GamePlay starts the
											// next run in "day".
											scene.gameplay = new GamePlay(scene, 0, "day", false);
											return true;
										}
									}
							)
					)
				)
			);
			return true;
		}
	};
}
