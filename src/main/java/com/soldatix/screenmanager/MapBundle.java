/*
 * Holds values under string keys. Both get and remove cast the value to the caller's type and
 * return the default when the key is missing or holds null, so a stored null reads the same as a
 * missing key.
 */
package com.soldatix.screenmanager;

import com.badlogic.gdx.utils.ObjectMap;

public class MapBundle implements Bundle {

    private final ObjectMap<String, Object> map = new ObjectMap<String, Object>();

    @Override
    public void put(String key, Object value) {
        map.put(key, value);
    }

    @Override
    public <T> T get(String key) {
        return get(key, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        // The unchecked cast cannot fail here; a wrong T throws ClassCastException at the caller's
        // assignment.
        T result = (T) map.get(key);
        return result != null ? result : defaultValue;
    }

    @Override
    public <T> T remove(String key) {
        return remove(key, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T remove(String key, T defaultValue) {
        T result = (T) map.remove(key);
        return result != null ? result : defaultValue;
    }
}
