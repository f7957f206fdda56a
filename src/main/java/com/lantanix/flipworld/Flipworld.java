/*
 * Application entry point that builds the shared state in Global and runs the stage. create sets
 * up preferences, a 1280 × 720 fit viewport, the stage, strings, an incrementally generated font,
 * two shaders and a frame buffer, and then adds the GameScene. render updates and draws the stage
 * only while Global.play is true, and it clamps the frame delta. pause frees the textures, which
 * Assets.image reloads on demand, and dispose releases everything that create made.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class Flipworld extends ApplicationAdapter {

	/**
	 * Kept for the app's lifetime because the incremental font asks it for glyphs as new
	 * characters appear; it is disposed after the font.
	 */
	FreeTypeFontGenerator generator;

	public Flipworld(ActionResolver actionResolver) {
		Global.AR = actionResolver;
	}

	@Override
	public void create() {
		Global.prefs = Gdx.app.getPreferences("bears-preferences");
		Global.viewport = new FitViewport(Global.scrx, Global.scry);
		Global.stage = new Stage(Global.viewport);
		// Half the difference between stage width and scrx; GameScene uses it as its x offset.
		Global.shiftx = (int) ((Global.stage.getWidth() - Global.scrx)/2);
		Global.loc = I18NBundle.createBundle(Gdx.files.internal("text/strings"));

		generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/unifont.ttf"));
		FreeTypeFontParameter param = new FreeTypeFontParameter();
		param.size = 16;
		param.magFilter = Texture.TextureFilter.Linear;
		param.minFilter = Texture.TextureFilter.Linear;
		param.characters = "";
		// With no preset characters, glyphs are rasterised the first time they are drawn.
		param.incremental = true;
		param.borderWidth = 0.05f;
		Global.font = generator.generateFont(param);
		Global.fontShader = new ShaderProgram(
			Gdx.files.internal("shaders/base.vert"),
			Gdx.files.internal("shaders/outline.frag")
		);
		if (!Global.fontShader.isCompiled()) {
			Gdx.app.error("fontShader", "compilation failed:\n" + Global.fontShader.getLog());
		}

		Global.fboShader = new ShaderProgram(
			Gdx.files.internal("shaders/base.vert"),
			Gdx.files.internal("shaders/dist.frag")
		);
		if (!Global.fboShader.isCompiled()) {
			Gdx.app.error("fontShader", "compilation failed:\n" + Global.fboShader.getLog());
		}

		// Sized to the stage, with linear filtering so it scales smoothly when sampled.
		Global.fbo = new FrameBuffer(Pixmap.Format.RGBA8888, (int) Global.stage.getWidth(), (int) Global.stage.getHeight(), false);
		Global.fbo.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		Global.stage.addActor(new GameScene());

		Gdx.input.setInputProcessor(Global.stage);
		// The back key goes to the stage rather than closing the app.
		Gdx.input.setCatchBackKey(true);
	}

	@Override
	public void dispose() {
		Assets.manager.clear();
		Assets.smanager.clear();
		Global.stage.dispose();
		Global.fbo.dispose();
		Global.fontShader.dispose();
		Global.fboShader.dispose();
		Global.font.dispose();
		generator.dispose();
	}

	@Override
	public void pause() {
		Assets.manager.clear();
	}

	@Override
	public void render() {
		if(!Global.play) return;
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Deltas are capped at 1/30 s, so a slow frame slows the game instead of skipping ahead;
		// on desktop holding TAB runs 20 times faster with no cap.
		if(Gdx.app.getType().equals(Application.ApplicationType.Desktop))
			Global.stage.act(Gdx.input.isKeyPressed(Keys.TAB) ? 20f*Gdx.graphics.getDeltaTime() : Math.min(Gdx.graphics.getDeltaTime(), (float) 1/30));
		else Global.stage.act(Math.min(Gdx.graphics.getDeltaTime(), (float) 1/30));
		Global.stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// true centres the camera on the 1280 × 720 world.
		Global.stage.getViewport().update(width, height, true);
	}

}
