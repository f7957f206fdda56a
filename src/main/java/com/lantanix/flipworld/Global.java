/*
 * Static state shared by every class and set up in Flipworld: the stage, viewport, font, shaders,
 * frame buffer, strings, preferences and the purchase callbacks. scrx and scry fix the virtual
 * screen at 1280 × 720. The remaining fields are mutable game flags; render stays idle while play
 * is false.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.Viewport;

public class Global {
	public static ActionResolver AR;
	public static Stage stage;
	public static Preferences prefs;
	public static Viewport viewport;
	public static BitmapFont font;
	public static ShaderProgram fontShader;
	public static ShaderProgram fboShader;
	public static FrameBuffer fbo;
	public static I18NBundle loc;
	public static int shiftx;
	public static final int scrx = 1280;
	public static final int scry = 720;

	public static int maxnights = 7;

	public static int night;
	public static int death;

	public static boolean unlocked = false;
	public static boolean play = false;
	public static boolean full = false;
}
