/*
 * Root group named "main" that holds the current level and gameplay and ticks the sound timers
 * after its children act.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;

public class GameScene extends Group {
	LevelScene current;
	GamePlay gameplay;

	GameScene() {
		setName("main");
		setPosition(Global.shiftx, 0);
		addActor(new Intro());
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		Assets.sounds_act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
}
