/*
 * Chains several I18NBundles and looks a key up in them in the order they were added, returning
 * the first real translation.
 */
package com.soldatix.common.i18n;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.MissingResourceException;

class BundlePack {
    private final Array<I18NBundle> bundles = new Array<I18NBundle>();

    public void addBundle(I18NBundle bundle) {
        bundles.add(bundle);
    }

    public String get(String key) {
        for (int i = 0; i < bundles.size; i++) {
            String result = bundles.get(i).get(key);
            // Missing-key exceptions are turned off in I18NBundleManager, so a bundle returns
            // "???key???" for an unknown key, and that marker means the next bundle is tried.
            if (!result.equals(getMissingStringResult(key))) return result;
        }

        // Also reached when no bundles have been added.
        throw new MissingResourceException("Can't find bundle key " + key, getClass().getName(), key);
    }

    private String getMissingStringResult(String key) {
        return "???" + key + "???";
    }

    public void clear() {
        bundles.clear();
    }

}
