/*
 * Spider toy that passes the "spider" name to BaseToy and overrides nothing.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;

public class SpiderToy extends BaseToy {

    public SpiderToy(AssetManager assets) {
        super(assets, "spider");
    }
}
