/*
 * Reads a scene's layer list from layers/<name>.json into Layer entries holding each layer's name,
 * centre position and size, which LevelScene turns into actors. Each load call appends to the list
 * without clearing it.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

public class Layers {
	String currentL;

	ArrayList<Layer> layers = new ArrayList<Layer>();

	public Layers() {
	}

	public void load(String l) {
		currentL = l;
		JsonReader reader = new JsonReader();
		JsonValue json = reader.parse(Gdx.files.internal(path_layers + l + ".json"));
		JsonValue layersjson = json.get("layers");

		// Walks the "layers" array in file order, which becomes the order the actors are added and
		// drawn.
		for (JsonValue v = layersjson.child(); v != null; v = v.next()) {
			layers.add(new Layer(v.getString("name"), v.getFloat("x"), v.getFloat("y"), v.getInt("width"),
					v.getInt("height")));
		}

	}

	class Layer {
		String name;
		float x, y;
		int width, height;

		Layer(String n, float x, float y, int w, int h) {

			name = n;
			this.x = x;
			this.y = y;
			width = w;
			height = h;
		}
	}

	public static final String path_layers = "layers/";
}
