package com.soldatix.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.soldatix.common.json.HexColorSerializer;

/**
 * Registers the app's named colours in libGDX {@link Colors}.
 */
public class AppColors {

    /**
     * Reads a JSON object of colour names to hex values ("RRGGBB" or "RRGGBBAA") from an internal
     * file.
     */
    public static void registerColors(String path) {
        Json json = new Json();
        json.setSerializer(Color.class, new HexColorSerializer());

        JsonValue root = new JsonReader().parse(Gdx.files.internal(path));
        for (JsonValue entry = root.child; entry != null; entry = entry.next) {
            Colors.put(entry.name, json.readValue(Color.class, entry));
        }
    }
}
