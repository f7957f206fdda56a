/*
 * Builds a flippable scene from its layer file: each layer becomes a SceneObject actor, and layers
 * named "back…" are mirrored horizontally and put on the reverse side. SceneObjects check the
 * enclosing scene's back flag through self, so they draw and take touches only when their side
 * faces the viewer; they tint themselves by the scene colour and can carry a particle effect and a
 * centred label.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

public class LevelScene extends PerspectiveScene {

	class SceneObject extends Actor {

		float hl;
		boolean back;
		String label;
		float label_size = 1f;
		Color label_color = Color.BLACK;
		Vector2 label_pos = new Vector2(0, 0);
		ParticleEffect par;
		boolean locked;
		int frame = 0;
		float time;

		SceneObject(String s, float x, float y, float w, float h, boolean b) {
			setName(s);
			setBounds(x, y, w, h);
			this.back = b;
			time = 0;
		}

		public void act(float d) {
			super.act(d);
			hl += d;

			
			if(par!=null){
				par.setPosition(getX()+getWidth()/2, getY()+getHeight()/2);
				par.update(d);
			}
		}

		GlyphLayout layout = new GlyphLayout();

		public void draw(Batch batch, float alpha) {
			
			// Objects on the hidden side are skipped, except "ambience", which is drawn on both
			// sides.
			if(self.back!=back&&!getName().equals("ambience"))
				return;
			
			Color c = Color.WHITE;
			if (this.hasParent())
				c = getParent().getColor();

			

			// Final tint is the parent colour times the object's own colour, so fading the scene
			// colour to black darkens every layer.
			batch.setColor(c.r * getColor().r, c.g * getColor().g, c.b * getColor().b, getColor().a * alpha);

			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			// Names containing "light" draw additively, brightening what lies beneath.
			if(getName().contains("light"))
				batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			
			String n = sceneName + "/" + getName();
			
			// Origin is passed as a fraction of the size; the texture key is the scene name plus
			// the layer name.
			Assets.draw(batch, n, getX()+getWidth()/2, getY()+getHeight()/2, getOriginX()/getWidth(), getOriginY()/getHeight(), getRotation(), getScaleX(), getScaleY(), self.back, false);
						
			if(getName().equals("ambience")&&self.getName().contains("room")){
				Assets.draw(batch, "common/border",0,0, 130,Global.scry, false, false);
				Assets.draw(batch, "common/border",1150,0, 130,Global.scry, true, false);
			}
			
			if(getName().equals("ambience")&&self.getName().contains("day")){
				Assets.draw(batch, "common/border",0,0, 130,Global.scry, false, false);
				Assets.draw(batch, "common/border",1150,0, 130,Global.scry, true, false);
				Assets.draw(batch, "common/borderh",0,0, Global.scrx,130, false, true);
				Assets.draw(batch, "common/borderh",0,590, Global.scrx,130, false, false);
			}

			// Restores normal blending so the particles and label do not inherit additive mode.
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

			if (par != null)
				par.draw(batch);
			
			if (label != null&&!label.equals("")) {
				Global.font.setColor(label_color.r * getColor().r * c.r, label_color.g * getColor().g * c.g,
						label_color.b * getColor().b * c.b, label_color.a * getColor().a * alpha);

				batch.setShader(Global.fontShader);

				Global.font.getData().setScale(label_size);
				layout.setText(Global.font, label, Global.font.getColor(), getWidth(), Align.center, true);

				Global.font.draw(batch, layout, getX() + label_pos.x,
						getY() + label_pos.y + (getHeight() / 2 + layout.height / 2));

				batch.setShader(null);

			}
			
		}

		@Override
		public Actor hit(float x, float y, boolean touchable) {

			Actor a = super.hit(x, y, touchable);
			// Hits on objects from the side not facing the viewer are discarded.
			if(a!=null&&self.back!=back)a=null;

			return a;

		}
		
		boolean reallyVisible() {
			
			return hasParent() && ((LevelScene)getParent()).back==back &&  getParent().isVisible();
		}

	}

	String sceneName;

	public LevelScene(String sceneName) {
		
		Layers layers = new Layers();
		layers.load(sceneName);
		setName(sceneName);
		
		this.sceneName = sceneName;
		this.setColor(Color.BLACK);

		for (Layers.Layer l : layers.layers) {
			float x = l.x, y = l.y;

			// Back layers are mirrored about the screen width: if scrx is 1280, x 200 becomes
			// 1080.
			if (l.name.startsWith("back"))
				x = Global.scrx - x;

			// Layer positions are centres, so bounds start half the size to the left and below.
			SceneObject s = new SceneObject(l.name, x - l.width / 2, y - l.height / 2, l.width, l.height,
					l.name.startsWith("back"));

			s.setTouchable(Touchable.disabled);
			addActor(s);
		}

	}

	@Override
	public void draw(Batch batch, float alpha) {
		
		batch.setColor(getColor());
		
		super.draw(batch, alpha);
		
	}
	

	


}
