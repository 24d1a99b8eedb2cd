/*
 * Read-only Json serializer that turns a hex string value into a libGDX Color.
 */
package com.soldatix.common.json;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class HexColorSerializer extends Json.ReadOnlySerializer<Color> {
    public final static String TAG = HexColorSerializer.class.getSimpleName();

    @Override
    public Color read(Json json, JsonValue jsonData, Class type) {
        Color color;
        try {
            color = Color.valueOf(jsonData.asString());
        }catch (NumberFormatException ex){
            Gdx.app.error(TAG, "Can't parse color from value: " + jsonData, ex);
            // A value that fails to parse as hex is logged and becomes white, so the rest of the
            // JSON still loads.
            color = Color.WHITE;
        }

        return color;
    }
}
