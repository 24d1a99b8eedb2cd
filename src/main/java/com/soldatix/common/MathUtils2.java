package com.soldatix.common;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

public class MathUtils2 {

    /**
     * Maps value from [inMin, inMax] to [outMin, outMax] linearly, clamping it to the input range
     * first.
     */
    public static float lerpCut(float value, float inMin, float inMax, float outMin, float outMax) {
        return lerpCut(value, inMin, inMax, outMin, outMax, Interpolation.linear);
    }

    /**
     * Maps value from [inMin, inMax] to [outMin, outMax] through interpolation, clamping it to the
     * input range first. outMin may be greater than outMax.
     */
    public static float lerpCut(float value, float inMin, float inMax, float outMin, float outMax,
                                Interpolation interpolation) {
        float progress = MathUtils.clamp((value - inMin) / (inMax - inMin), 0f, 1f);
        return interpolation.apply(outMin, outMax, progress);
    }
}
