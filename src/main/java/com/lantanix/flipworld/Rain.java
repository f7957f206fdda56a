/*
 * Animates a snow particle effect on a 20-second cycle, with a gust between 10 s and 15 s that
 * strengthens wind and gravity. While the parent is visible, the emitter moves each frame to a
 * random x above the screen and is tinted by the parent's colour.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Rain extends Actor {
	public Rain() {
		setName("rain");
		p=new ParticleEffect();
		p.load(Gdx.files.internal("particles/snow.par"), Gdx.files.internal("particles"));
		
		// Base tint of the first emitter, read once; each frame's tint multiplies it by the parent
		// colour.
		col= p.getEmitters().get(0).getTint().getColors();
	}

	ParticleEffect p;
	float time;
	float[] col;
	public void act(float delta){
		time+=delta;
		
		
		if(time>10&&time<15){
			p.getEmitters().get(0).getWind().setHigh(200);
		p.getEmitters().get(0).getWind().setLow(100);
		p.getEmitters().get(0).getGravity().setHigh(-100);
		p.getEmitters().get(0).getGravity().setLow(-100);
		} else {
			p.getEmitters().get(0).getWind().setHigh(80);
			p.getEmitters().get(0).getWind().setLow(40);
			p.getEmitters().get(0).getGravity().setHigh(-50);
			p.getEmitters().get(0).getGravity().setLow(-50);
		}
		
		if(time>20){
			
			time=0;
			
		}
		
		// The effect isn't updated while the parent is hidden, so particles freeze until it is
		// shown again.
		if(getParent().isVisible()){
		float x=(float)Math.random()*1000-500;
		p.setPosition(x, 920);
		
		Color c=Color.WHITE;
		if(this.hasParent())c=getParent().getColor();
		
		p.getEmitters().get(0).getTint().setTimeline(new float[] {0, 1});
		p.getEmitters().get(0).getTint().setColors(new float[] {c.r*col[0], c.g*col[1], c.b*col[2], c.r*col[0], c.g*col[1], c.b*col[2]});
		p.update(delta);
		
		}
		
	}

	public void draw(Batch b, float a) {
		
		p.draw(b);
		
	}
}
