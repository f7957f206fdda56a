/*
 * Full-screen text actor named "black" that draws large centred text and, when salut is set, plays
 * the "salut" music and shows a particle effect. The particles jump to random points, and the
 * actor's colour multiplies into their tint. Drawing also multiplies the parent group's colour in,
 * so fading either one fades both the text and the particles.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

public class Black extends Actor {

	String text = "";

	/**
	 * Keeps the tint colour arrays from load time, with room for three emitters; tmp receives the
	 * tinted copies, so col is never multiplied twice.
	 */
	float[][] col = new float[3][9];
	float[][] tmp = new float[3][9];
	GlyphLayout layout = new GlyphLayout();

	boolean salut;
	ParticleEffect par;

	public Black(boolean salut) {
		setName("black");
		setColor(Color.BLACK);
		this.salut = salut;
		if(salut) Assets.music("salut").play();
		par = new ParticleEffect();
		par.load(Gdx.files.internal("particles/salut.par"), Gdx.files.internal("particles"));
		for(int i=0; i < par.getEmitters().size; i++) {
			col[i] = par.getEmitters().get(i).getTint().getColors();
		}
	}

	@Override
	protected void setParent(Group parent) {
		super.setParent(parent);
		// Once off its group, as when the next GamePlay clears the scene, the actor is not used
		// again, so its particle textures are freed.
		if(parent == null) par.dispose();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if(salut) {
			// Picks a point in the middle half of the screen, from 320 to 960 in x and from 180 to
			// 540 in y.
			par.setPosition(
				(float) Math.random() * Global.scrx/2 + Global.scrx/4,
				(float) Math.random() * Global.scry/2 + Global.scry/4
			);
			float r = getColor().r; float g = getColor().g; float b = getColor().b;
			for(int i=0; i < par.getEmitters().size; i++) {
				// Colours are RGB triplets, so j steps by 3.
				for(int j=0; j < col[i].length; j += 3) {
					tmp[i][j] = r*col[i][j]; tmp[i][j+1] = g*col[i][j+1]; tmp[i][j+2] = b*col[i][j+2];
				}
				par.getEmitters().get(i).getTint().setColors(tmp[i]);
			}
			par.update(delta);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		float r=1, g=1, b=1;
		if(hasParent()) {
			r = getParent().getColor().r; g = getParent().getColor().g;
			b = getParent().getColor().b;
		}
		Global.font.setColor(
			getColor().r*r, getColor().g*g,
			getColor().b*b, getColor().a*parentAlpha
		);
		Global.font.getData().setScale(1);
		Global.font.getData().setScale(6);
		// The outline shader applies only to the text; resetting it to null keeps the particles
		// and later actors on the default shader.
		batch.setShader(Global.fontShader);
		layout.setText(Global.font, text, Global.font.getColor(), 0, Align.center, false);
		// Font drawing uses y as the top of the text, so adding half the layout height centres it
		// vertically.
		Global.font.draw(batch, layout, Global.scrx/2, Global.scry/2 + layout.height/2);
		batch.setShader(null);
		if(salut) par.draw(batch);
	}
}
