/*
 * Holds fixed lists of sound names for toy actions. Each list is built once during class
 * initialisation by appending indexes to a base name. The lists are public mutable libGDX Arrays
 * shared by every caller, so changing one of them changes it for all callers.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.utils.Array;

public class ToySounds {
    public static final Array<String> SPIDER = sounds("spider", 7);
    public static final Array<String> MICE = sounds("mice_squeak", 7);
    public static final Array<String> DUCK = sounds("duck_jump", 5);
    public static final Array<String> FROG_IDLE = sounds("frog_idle", 3);
    public static final Array<String> FROG_QUACK = sounds("frog_quack", 4);
    /**
     * Single-entry lists such as this one hold only "bee_buzz0".
     */
    public static final Array<String> BEE = sounds("bee_buzz", 1);
    public static final Array<String> GOPHER = sounds("gopher", 5);
    public static final Array<String> LIZARD = sounds("lizard", 6);
    public static final Array<String> LOVEBUG = sounds("lovebug_buzz", 1);
    public static final Array<String> FISH = sounds("fish_water", 4);
    public static final Array<String> BALL_HIT = sounds("ball_hit", 4);
    public static final Array<String> RABBIT = sounds("rabbit_hop", 4);
    public static final Array<String> COLIBRI_WINGS = sounds("colibri_wings", 1);
    public static final Array<String> COLIBRI_SQUEAK = sounds("colibri_squeak", 3);
    public static final Array<String> SPARROW_LIFT_OFF = sounds("sparrow_lift_off", 2);
    public static final Array<String> SPARROW_SQUEAK = sounds("sparrow_squeak", 2);
    public static final Array<String> CRAB_CLICK = sounds("crab_click", 5);
    public static final Array<String> CHICK_INFLATE = sounds("chick_inflate", 4);
    public static final Array<String> CHICK_SCREAM = sounds("chick_scream", 2);
    public static final Array<String> CHICK_IDLE = sounds("chick_idle", 4);
    public static final Array<String> PIGGY_IDLE = sounds("piggy_idle", 4);
    public static final Array<String> PIGGY_JUMP = sounds("piggy_jump", 5);

    /**
     * Appends 0 through amount-1 to the base name. For example, sounds("frog_idle", 3) yields
     * frog_idle0, frog_idle1 and frog_idle2. An amount of zero or less leaves the array empty.
     */
    private static Array<String> sounds(String name, int amount) {
        Array<String> sounds = new Array<>();
        for (int i = 0; i < amount; i++) {
            sounds.add(name + i);
        }

        return sounds;
    }
}
