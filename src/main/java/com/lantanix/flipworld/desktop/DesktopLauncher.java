package com.lantanix.flipworld.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.lantanix.flipworld.ActionResolver;
import com.lantanix.flipworld.Flipworld;
import com.lantanix.flipworld.Global;

/**
 * The desktop start. Run it with src/main/assets as the working directory.
 */
public class DesktopLauncher {

	/**
	 * Stands in for the phone's store and answers unpaid: each call is only logged.
	 */
	public static class DesktopResolver implements ActionResolver {
		public void AR_Purchase() { Gdx.app.log("store", "AR_Purchase"); }
		public void AR_Rate() { Gdx.app.log("store", "AR_Rate"); }
		public void AR_Full() { Gdx.app.log("store", "AR_Full"); }
	}

	public static void main(String[] arg) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Flipworld");
		config.setWindowedMode(Global.scrx, Global.scry);
		// No Play button on the desktop: the game starts at once.
		Global.play = true;
		new Lwjgl3Application(new Flipworld(new DesktopResolver()), config);
	}
}
