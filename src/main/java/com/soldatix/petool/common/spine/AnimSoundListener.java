/*
 * Plays sounds from Spine animation events named "sound". The event's string parameter holds the
 * body of a JSON object; it is wrapped in braces and parsed through a shared Json instance whose
 * serializer fills a pooled SoundEventData. After validation, one of the listed names is played at
 * the given volume and the data object goes back to the pool. Parse and validation errors are
 * logged and that event is skipped.
 */
package com.soldatix.petool.common.spine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.SerializationException;
import com.soldatix.petool.common.soundmanager.SoundManager;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class AnimSoundListener extends AnimationState.AnimationStateAdapter {
    private static final String TAG = AnimSoundListener.class.getSimpleName();
    private static final Json JSON = new Json();

    static {
        // Registers the custom reader once for the shared Json instance.
        JSON.setSerializer(SoundEventData.class, new SoundEventDataParser());
    }

    private final SoundManager soundManager;

    public AnimSoundListener(SoundManager soundManager) {
        this.soundManager = soundManager;
    }

    @Override
    public void event(AnimationState.TrackEntry entry, Event event) {
        if (event.getData().getName().equals("sound")) {
            String eventString = event.getString();

            if (eventString == null) {
                Gdx.app.error(TAG, "Sound events with empty String param: " + event);
            } else {
                try {
                    // For example, the parameter "name":["step1","step2"],"vol":0.8 becomes
                    // {"name":["step1","step2"],"vol":0.8}.
                    eventString = "{" + eventString + "}";
                    SoundEventData soundData = JSON.fromJson(SoundEventData.class, eventString);
                    validateSoundData(soundData);
                    handleSound(soundData);
                    Pools.free(soundData);
                } catch (SerializationException e) {
                    Gdx.app.error(TAG, "Error parsing sound event params: " + eventString, e);
                }
            }
        }
    }

    /**
     * An empty name array parses without error, so it is rejected here before a random name is
     * picked from it.
     */
    private void validateSoundData(SoundEventData soundData) throws SerializationException {
        if (soundData.name.size == 0) throw new SerializationException("Empty sound name");
    }

    /**
     * Picks one of the listed names at random on each event. SoundManager then scales the volume
     * further. Subclasses may override this to use the other fields.
     */
    protected void handleSound(SoundEventData soundData) {
        String soundName = soundData.name.random();
        float volume = soundData.vol;

        soundManager.playSound(soundName, volume);
    }

    public static class SoundEventData implements Pool.Poolable {
        public final Array<String> name = new Array<>();
        public float vol;
        public int pos;

        @Override
        public void reset() {
            // Only the list needs clearing, because vol and pos are overwritten on every read.
            name.clear();
        }

        @Override
        public String toString() {
            return "SoundEventData{" +
                    "name='" + name + '\'' +
                    ", vol='" + vol + '\'' +
                    ", pos=" + pos +
                    '}';
        }
    }

    /**
     * Accepts name as a single string or as an array of strings. vol defaults to 0.5 and pos to 0
     * when absent. A missing name throws, and event() logs it.
     */
    public static class SoundEventDataParser extends Json.ReadOnlySerializer<SoundEventData> {

        @Override
        public SoundEventData read(Json json, JsonValue jsonData, Class type) {
            SoundEventData soundData = Pools.obtain(SoundEventData.class);
            JsonValue nameValue = jsonData.get("name");
            if (nameValue == null) {
                throw new SerializationException("Name parameter is missing for sound script: " + jsonData);
            } else if (nameValue.isArray()) {
                soundData.name.addAll(nameValue.asStringArray());
            } else {
                soundData.name.add(nameValue.asString());
            }
            soundData.vol = jsonData.getFloat("vol", 0.5f);
            soundData.pos = jsonData.getInt("pos", 0);
            return soundData;
        }
    }
}
