/*
 * Static asset registry built on two AssetManagers: manager holds textures and smanager holds
 * music and sounds. Textures and music load on first request and block until loaded, while all
 * sounds are loaded at once by loadSounds and wrapped in SoundEx objects that track playback time
 * from an estimated duration. The draw overloads resolve a name through image and differ only in
 * how x, y, size, origin and scale are mapped onto Batch.draw. percent stays below 1 until
 * loadSounds finishes, and sounds_act does nothing before then.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

public class Assets {
	//path
	public static final String path_textures = "textures/";
	public static final String path_music = "music/";
	public static final String path_sounds = "sounds/";
	//loading progress
	public static float percent = 0;
	//image list
	public static AssetManager manager = new AssetManager();
	//sound lists
	public static AssetManager smanager = new AssetManager();
	/**
	 * Keyed by the asset file name returned by smanager, such as "sounds/name.wav"; sound rebuilds
	 * that same path to look entries up.
	 */
	static Map<String, SoundEx> sounds = new HashMap<String, SoundEx>();

	/**
	 * Wraps a Sound so that one instance can be timed; id -1 means no tracked instance is playing.
	 */
	public static class SoundEx {
		Sound sound; float duration; float position = 0; long id = -1;

		public SoundEx(Sound sound, float duration) {
			this.sound = sound;
			this.duration = duration;
		}

		/**
		 * Starts the sound only when idle, so calling it every frame restarts it only after
		 * loop_act has reset id once the duration has passed.
		 */
		public void loop() {
			if((position == 0) && (id == -1)) play();
		}

		/**
		 * Times itself with the frame delta, clamped to 1/30 s, instead of relying on loop_act.
		 */
		public void loop2() {
			if(position == 0) play();
			position += Math.min(Gdx.graphics.getDeltaTime(), 1f/30f);
			if(position > duration) {
				position = 0; id = -1;
			}
		}

		/**
		 * Advances position only while an instance is tracked, so a stopped sound never reaches
		 * the reset.
		 */
		public void loop_act(float delta) {
			if(id != -1) {
				position += delta;
				if(position > duration) {
					position = 0; id = -1;
				}
			}
		}

		/**
		 * Calls stop first, which stops every instance of this Sound, so at most one copy plays
		 * through SoundEx.
		 */
		public void play() {
			stop();
			id = sound.play();
		}

		public void play(float volume) {
			stop();
			id = sound.play(volume);
		}

		public void setVolume(float volume) {
			if(id!= -1) sound.setVolume(id, volume);
		}

		public void stop() {
			position = 0; id = -1; sound.stop();
		}
	}

	public static void draw(Batch batch, String name, float x, float y) {
		batch.draw(image(name), x, y);
	}

	public static void draw(Batch batch, String name, float x, float y, float width, float height) {
		batch.draw(image(name), x, y, width, height);
	}

	/**
	 * x and y are the centre, the origin is a fraction of the scaled size, and scale is folded
	 * into the size, so the batch scale stays 1; with width 100, scaleX 2 and x 500 the left edge
	 * is at 400 and the drawn width is 200.
	 */
	public static void draw(Batch batch, String name, float x, float y, float width, float height, float originX, float originY, float rotation, float scaleX, float scaleY, boolean flipX, boolean flipY) {
		Texture texture = image(name);

		batch.draw(texture,
			x - width/2*scaleX, y - height/2*scaleY,
			width*originX*scaleX, height*originY*scaleY,
			width*scaleX, height*scaleY,
			1, 1, rotation,
			0, 0, texture.getWidth(), texture.getHeight(), flipX, flipY
		);
	}

	/**
	 * Centred on x, y; the float source rectangle is truncated to ints.
	 */
	public static void draw(Batch batch, String name, float x, float y, float width, float height, float srcX, float srcY, float srcWidth, float srcHeight, boolean flipX, boolean flipY) {
		batch.draw(image(name),x - width/2,y - height/2,width,height,(int)srcX,(int)srcY,(int)srcWidth,(int)srcHeight,flipX,flipY);
	}

	/**
	 * Like the centred overload above, but the size is taken from the texture and widthScale and
	 * heightScale multiply into the origin.
	 */
	public static void draw(Batch batch, String name, float x, float y, float widthScale, float heightScale, float rotation, float scaleX, float scaleY, boolean flipX, boolean flipY) {
		Texture texture = image(name);

		batch.draw(texture,
			x - texture.getWidth()/2*scaleX, y - texture.getHeight()/2*scaleY,
			texture.getWidth()*widthScale*scaleX,texture.getHeight()*heightScale*scaleY,
			texture.getWidth()*scaleX,texture.getHeight()*scaleY,
			1,1,rotation,
			0,0,texture.getWidth(),texture.getHeight(),flipX,flipY
		);
	}

	/**
	 * Centred on x, y and rotated about the texture centre; the scale is applied by the batch.
	 */
	public static void draw(Batch batch, String name, float x, float y, float rotation, float scaleX, float scaleY, boolean flipX, boolean flipY) {
		Texture texture = image(name);

		batch.draw(texture,
			x - texture.getWidth()/2,y - texture.getHeight()/2,
			texture.getWidth()/2,texture.getHeight()/2,
			texture.getWidth(),texture.getHeight(),
			scaleX,scaleY,rotation,
			0,0,texture.getWidth(),texture.getHeight(),flipX,flipY
		);
	}

	/**
	 * x, y is the bottom-left corner and the whole texture is stretched to width by height.
	 */
	public static void draw(Batch batch, String name, float x, float y, float width, float height, boolean flipX, boolean flipY) {
		Texture texture = image(name);

		batch.draw(texture,
			x,y,
			width,height,
			0,0,texture.getWidth(),texture.getHeight(),flipX,flipY
		);
	}

	public static float getDuration(String path) {
		FileHandle file = Gdx.files.internal(path);
		long bufferSizeInBytes = file.length();
		int byteRate = 88200;  // sample rate(44100) * Mono(1) * SoundFormat_16_bit(2)
		// A file of 176400 bytes gives 2 seconds.
		float duration = bufferSizeInBytes / (float)byteRate;
		return duration;
	}

	public static Texture image(String name) {
		Texture res;
		String path = path_textures + name + ".png";
		if(manager.isLoaded(path)) {
			res = manager.get(path, Texture.class);
		}
		else {
			TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
			param.minFilter = Texture.TextureFilter.Linear;
			param.magFilter = Texture.TextureFilter.Linear;
			param.genMipMaps = false;
			// finishLoading blocks, so the first use of a texture stalls that frame; after pause
			// clears manager, textures reload this way.
			manager.load(path, Texture.class, param);
			manager.finishLoading();
			res = manager.get(path, Texture.class);
		}
		return res;
	}

	/**
	 * Loads every .wav in sounds/, then plays each one at zero volume to check it can be played.
	 */
	public static void loadSounds() {
		for(FileHandle entry: Gdx.files.internal(path_sounds).list()) {
			if(entry.extension().equals("wav")) smanager.load(entry.path(), Sound.class);
		}
		smanager.finishLoading();
		boolean done;
		do {
			done = true;
			for(Sound s: smanager.getAll(Sound.class, new Array<Sound>())) {
				long id = s.play(0f);
				String name = smanager.getAssetFileName(s);
				sounds.put(name, new SoundEx(s, getDuration(name)));
				s.stop();
				// Sound.play returns -1 when it failed; the whole pass then repeats after a
				// one-second sleep, overwriting map entries, until every sound plays.
				if(id == -1) {
					done = false;
					break;
				}
			}
			if(!done) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} while(!done);
		// Enables sounds_act.
		percent = 1;
	}

	/**
	 * Music lives in smanager, which pause does not clear.
	 */
	public static Music music(String name) {
		Music res;
		String path = path_music + name + ".mp3";
		if(smanager.isLoaded(path)) {
			res = smanager.get(path, Music.class);
		}
		else {
			smanager.load(path, Music.class);
			smanager.finishLoading();
			res = smanager.get(path, Music.class);
		}
		return res;
	}

	public static SoundEx sound(String name) {
		String path = path_sounds + name + ".wav";
		return sounds.get(path);
	}

	public static void sounds_act(float delta) {
		// Skipped until loadSounds has filled the map.
		if(percent < 1) return;
		for(SoundEx s: sounds.values()) s.loop_act(delta);
	}

	/**
	 * Leaves SoundEx position and id unchanged, so loop waits until loop_act has counted out the
	 * remaining duration.
	 */
	public static void sounds_stop() {
		for(Sound s: smanager.getAll(Sound.class, new Array<Sound>())) s.stop();
	}
}
