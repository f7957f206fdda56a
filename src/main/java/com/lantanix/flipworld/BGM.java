/*
 * Actor that fades the looping "tick" music in and out. Once a second a check sets play when the
 * title card is shown on a non-"day" gameplay, when a cemetery level has a flashlight, or when a
 * bear actor is present. A second action runs every frame and ramps the volume toward that target.
 */
package com.lantanix.flipworld;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;
import static com.lantanix.flipworld.Assets.music;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class BGM extends Actor {

	float volume = 0;
	boolean play = false;

	public BGM() {
		setName("BGM");
		music("tick").stop();
		addAction(parallel(
			forever(sequence(
				delay(1),
				new Action() {
					@Override
					public boolean act(float delta) {
						// Looked up by name each time, so the GameScene must already be on the
						// stage; gameplay is read only while a visible "black" actor exists.
						GameScene parent = (GameScene) Global.stage.getRoot().findActor("main");
						LevelScene child = parent.current;
						Actor black = parent.findActor("black");
						boolean title = black != null && black.isVisible() && !parent.gameplay.type.equals("day");
						boolean cemetery = child != null && child.findActor("flashlight") != null && child.getName().contains("cemetery");
						boolean bears = false;
						if(child != null)
							bears = (child.getName() != "room_unlock") &&
								(child.findActor("bear") != null || child.findActor("bearsister") != null
								|| child.findActor("beardad") != null || child.findActor("bearmom") != null
								|| child.findActor("bearuncle") != null);
						play = title || cemetery || bears;
						return true;
					}
				}
			)),
			new Action() {
				@Override
				public boolean act(float delta) {
					if(volume == 0 && !play) {
						music("tick").stop();
					}
					if(volume == 0 && play) {
						music("tick").setLooping(true);
						music("tick").play();
					}
					if(play) volume += delta/2;
					if(!play) volume -= delta/2;
					if(volume >= 1) volume = 1;
					if(volume <= 0) volume = 0;
					music("tick").setVolume(volume);
					return false;
				}
			}
		));
	}
}
