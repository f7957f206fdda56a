/*
 * Darkness overlay for a scene: a light image follows the touch point sx, sy and the rest of the
 * screen is blacked out, then framed with border strips. The light is drawn in two passes, an
 * additive glow and then a normally blended image. Touch input moves the light through hit, since
 * the actor itself is not touchable.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class Flashlight extends Actor {

	/**
	 * Centre of the light, starting at the screen centre.
	 */
	float sx = Global.scrx/2; float sy = Global.scry/2;
	float size = 1024;
	float dir = 1;
	boolean stop;

	public Flashlight() {
		setName("flashlight");
		setBounds(0, 0, Global.scrx, Global.scry);
		setTouchable(Touchable.disabled);
		addListener(new ClickListener() {
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				sx = x; sy = y;
			}
		});
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		float r=1, g=1, b=1, brt=0.75f;
		if(hasParent()) {
			// The glow is 768 pixels across, 1024 × 0.75, except in cemetery parents, where it is
			// 1024.
			if(getParent().getName().contains("cemetery")) brt = 1;
			r = getParent().getColor().r; g = getParent().getColor().g;
			b = getParent().getColor().b;
		}

		// With GL_ONE the glow is additive. GL_ONE_MINUS_SRC_ALPHA restores normal blending below.
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
		batch.setColor(
			getColor().r*r*0.5f, getColor().g*0.75f*g,
			getColor().b*b, getColor().a*parentAlpha*0.75f
		);
		Assets.draw(batch, "common/flashlight2", sx - size*brt/2, sy - size*brt/2, size*brt, size*brt);

		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		batch.setColor(
			getColor().r, getColor().g,
			getColor().b, getColor().a*parentAlpha
		);
		Assets.draw(batch, "common/flashlight", sx - size/2, sy - size/2, size, size);

		// Four black rectangles above, below, left and right of the 1024-pixel light square cover
		// everything outside it.
		Assets.draw(batch, "common/black", 0, 0, Global.scrx, sy - size/2);
		Assets.draw(batch, "common/black", 0, sy + size/2, Global.scrx, Global.scry - (sy + size/2));
		Assets.draw(batch, "common/black", 0, sy - size/2, sx - size/2, size);
		Assets.draw(batch, "common/black", sx + size/2, sy - size/2, Global.scrx - (sx + size/2), size);
		// The borders are 130 pixels deep; the right one starts at 1150 and the top one at 590, so
		// both end at the 1280 × 720 screen edges.
		Assets.draw(batch, "common/border", 0, 0, 130, Global.scry, false, false);
		Assets.draw(batch, "common/border", 1150, 0, 130, Global.scry, true, false);
		Assets.draw(batch, "common/borderh", 0, 0, Global.scrx, 130, false, true);
		Assets.draw(batch, "common/borderh", 0, 590, Global.scrx, 130, false, false);
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// The stage calls hit while it searches for a touch target, so the light follows the
		// finger even though super.hit returns null for a non-touchable actor; the parent must be
		// a PerspectiveScene.
		if(((PerspectiveScene) getParent()).isStill() && Gdx.input.isTouched()) {
			sx = x; sy = y;
		}
		return super.hit(x, y, touchable);
	}
}
