/*
 * Builds the fixed list of six environments, each a new EnvironmentData given a name key, an icon,
 * a background image, a music track and a music volume. The list order is COURTYARD, FOREST,
 * TERRACE, PLAY_ROOM, SEASHORE, PICNIC, which differs from EnvironmentType's declaration order.
 * COURTYARD sets neither locked nor pro, FOREST is only locked, and the remaining four are both
 * locked and pro. Every call creates new objects.
 */
package com.soldatix.petool.data;

import com.badlogic.gdx.utils.Array;

class EnvironmentDefinitions {

    public static Array<EnvironmentData> generate() {
        final Array<EnvironmentData> envs = new Array<>();
        // One variable serves all blocks, so each block must assign a new EnvironmentData before
        // setting fields; otherwise it would overwrite the previous entry, which is already in the
        // list.
        EnvironmentData env;

        {
            env = new EnvironmentData(EnvironmentType.COURTYARD);
            env.nameKey = "environment_courtyard";
            env.image = "ic_env_courtyard";
            // Background file names end in .jpg, while music names carry no extension.
            env.backgroundImage = "env_paved.jpg";
            env.musicName = "env_paved";
            // Music volumes in this list range from 0.1 to 0.3 and are set per environment.
            env.musicVolume = 0.15f;
            envs.add(env);
        }
        {
            env = new EnvironmentData(EnvironmentType.FOREST);
            env.nameKey = "environment_forest";
            env.image = "ic_env_forest";
            env.backgroundImage = "env_forest.jpg";
            env.musicName = "env_forest";
            env.musicVolume = 0.1f;
            // Locked without pro: the only entry in this state.
            env.locked = true;
            envs.add(env);
        }
        {
            env = new EnvironmentData(EnvironmentType.TERRACE);
            env.nameKey = "environment_terrace";
            env.image = "ic_env_terrace";
            env.backgroundImage = "env_wood.jpg";
            env.musicName = "env_wood";
            env.musicVolume = 0.1f;
            env.locked = true;
            // TERRACE and every later entry set both flags.
            env.pro = true;
            envs.add(env);
        }
        {
            env = new EnvironmentData(EnvironmentType.PLAY_ROOM);
            env.nameKey = "environment_play_room";
            env.image = "ic_env_play_room";
            env.backgroundImage = "env_carpet.jpg";
            env.musicName = "env_carpet";
            env.musicVolume = 0.3f;
            env.locked = true;
            env.pro = true;
            envs.add(env);
        }
        {
            env = new EnvironmentData(EnvironmentType.SEASHORE);
            env.nameKey = "environment_seashore";
            env.image = "ic_env_seashore";
            env.backgroundImage = "env_sand.jpg";
            env.musicName = "env_sand";
            env.musicVolume = 0.25f;
            env.locked = true;
            env.pro = true;
            envs.add(env);
        }
        {
            env = new EnvironmentData(EnvironmentType.PICNIC);
            env.nameKey = "environment_picnic";
            env.image = "ic_env_picnic";
            env.backgroundImage = "env_picnic.jpg";
            env.musicName = "env_picnic";
            env.musicVolume = 0.22f;
            env.locked = true;
            env.pro = true;
            envs.add(env);
        }

        // Returned in insertion order, which GameData keeps when it copies the list.
        return envs;
    }
}
