/*
 * Plays the opening: a loading percentage while sounds load, then four localized lines typed out
 * with voice and typing audio, then the eyes light and a fade that starts GamePlay on the main
 * GameScene and removes this scene. One action sequence, queued in the instance initializer,
 * drives it all; its last step never finishes and advances the shared counters n, pos, time and
 * typetime each frame.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class Intro extends LevelScene {

	String label;
	int pos;
	float time;
	float typetime;
	boolean eyes = false;
	float volume=1f;

	public Intro() {
		super("scene_intro");
		findActor("eyes_light").setVisible(false);
		this.setColor(Color.WHITE);
		
		// Sounds load off the render thread so the Load action below can report progress while
		// they fill in.
		new Thread(new Runnable() {
			public void run() {
				Assets.loadSounds();
			}
		}).start();
	}

	Action Load = new Action() {

		public boolean act(float delta) {
			Actor a;

			a = findActor("label_text");
			((SceneObject) a).label_size = 4f;
			((SceneObject) a).label_color = Color.WHITE;
			((SceneObject) a).label = Global.loc.format("loading", (int) (100 * Assets.smanager.getProgress()));

			return Assets.percent >= 1f;
		}

	};

	/**
	 * Script step: 0 is a blank lead-in, 1 to 4 are the typed lines, 5 lights the eyes and 7 ends
	 * the scene; steps without a line use one space, so each lasts 2 + 1 × 0.1 = 2.1 seconds.
	 */
	int n = 0;

	{
		addAction(Actions.sequence(Load, Actions.delay(1f), new Action() {
			public boolean act(float d) {
				Actor a;

				a = findActor("label_text");
				((SceneObject) a).label = "";
				Assets.music("darkness").play();
				return true;
			}
			}, new Action() {

			public boolean act(float delta) {
				time += delta;
				String s=" ";
				if (n <= 4&&n>0) {
					s = Global.loc.get("intro" + n);
				}

				if (pos > s.length())
					pos = s.length();

				label = s.substring(0, pos);
				
				if(time>s.length()*0.1f&&n>0)
					Assets.music("typing").stop();
				

				// A line stays up for 2 seconds after its typing time, so for a 30-character line
				// the step advances after 5 seconds.
				if (time > 2f + s.length() * 0.1f) {
					time = 0;
					pos = 0;
					n++;
					if(n<5&&n>0){
						Assets.music("typing").play();
						Assets.music("voice"+n).play();
						}
					if (n == 5) {
						eyes = true;
						Assets.sound("haunted").play();
						Assets.sound("evil").play();
						}
					}
				
				if(n>6||(Gdx.input.isTouched()&&time>=0.5f))
					if(getActions().size==1){
					addAction(Actions.sequence(Actions.color(Color.BLACK,1f),new Action() {
						public boolean act(float delta) {
							for(int i=1;i<5;i++)
								Assets.music("voice"+i).stop();
							Assets.music("darkness").setVolume(volume);
							volume-=delta;
							if(volume<=0){
								volume=0;
								return true;
							}
							return false;
						}
					},new Action() {
						public boolean act(float delta) {
							Assets.music("darkness").stop();
							Assets.music("typing").stop();
							
							GameScene gameScene = (GameScene) Global.stage.getRoot().findActor("main");
							Global.night = Global.prefs.getInteger("night", 1);
							Global.death = Global.prefs.getInteger("death", 10);
							boolean first=Global.prefs.getBoolean("first",false);
							if(first)Global.full=true;
							// The flag is read before it is set, so the very first launch starts
							// at night unless "first" is set, and every later launch starts in the
							// day.
							boolean firstlaunch=Global.prefs.getBoolean("firstlaunch",false);
							Global.prefs.putBoolean("firstlaunch",true);
							Global.prefs.flush();
							gameScene.gameplay = new GamePlay(gameScene, 0, (firstlaunch||first) ? "day" : "night",
									false);
							return true;
						}
					},Actions.removeActor()));
					}

				typetime += delta;
				if (typetime > 0.1f) {
					typetime = 0;
					pos++;
					if (n<=4&&time<(s.length()+1)*0.1f) {}
					}

				if (eyes) {
					findActor("eyes_light").setVisible(true);
				}

				if (n > 0) {
					Actor a;
					a = findActor("label_text");
					((SceneObject) a).label_size = 4f;
					((SceneObject) a).label_color = Color.WHITE;
					((SceneObject) a).label = label;
				}
				return false;

			}

		}));
	}
}
