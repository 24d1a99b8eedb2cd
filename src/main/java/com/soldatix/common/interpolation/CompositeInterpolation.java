/*
 * Builds one interpolation from pieces laid end to end on the 0..1 range, with each piece applied
 * inside its own slice. The lengths are meant to add up to 1, and the last piece always ends at 1.
 */
package com.soldatix.common.interpolation;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;

public class CompositeInterpolation extends Interpolation {

    private float ratesSum;
    private final FloatArray rates = new FloatArray();
    private final Array<Interpolation> interpolations = new Array<Interpolation>();

    public void addInterpolation(Interpolation interpolation, float length) {
        interpolations.add(interpolation);
        ratesSum += length;
        // rates stores the running end of each slice, e.g. lengths 0.3 and 0.7 give 0.3 and 1.0.
        rates.add(ratesSum);
    }

    @Override
    public float apply(float a) {
        int index = getInterpolationIndex(a);
        float start = (index > 0) ? rates.get(index-1) : 0f;
        // The last piece's end is forced to 1, whatever the lengths add up to.
        float end = (index < interpolations.size - 1) ? rates.get(index) : 1f;
        float realA = (a - start) / (end - start);

        // With rates 0.3 and 1.0, a=0.5 picks index 1, start 0.3, end 1,
        // realA=(0.5-0.3)/0.7≈0.286, and the piece's output is mapped back into 0.3..1.
        return MathUtils.lerp(start, end, interpolations.get(index).apply(realA));
    }

    private int getInterpolationIndex(float alpha) {
        for (int i = 0; i < rates.size; i++) {
            if (alpha < rates.get(i)) return i;
        }
        // Alpha at or beyond the last running end goes to the last piece.
        return interpolations.size - 1;
    }

}
