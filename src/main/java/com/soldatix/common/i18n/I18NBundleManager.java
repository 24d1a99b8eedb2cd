/*
 * Keeps a list of bundle base paths and, on a language change, rebuilds the BundlePack with one
 * bundle per path for that locale. Paths must be added before setCurrentLanguageAndLoad is called,
 * because lookups use only the bundles built at the last load.
 */
package com.soldatix.common.i18n;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;

public class I18NBundleManager {

    private final Array<String> resources = new Array<String>();

    private final BundlePack bundlePack;

    private Language currentLanguage;

    public I18NBundleManager() {
        // This is a global I18NBundle setting; it makes missing keys return the "???key???" marker
        // that BundlePack checks for, instead of throwing.
        I18NBundle.setExceptionOnMissingKey(false);
        bundlePack = new BundlePack();
    }

    public void addResourcePath(String path) {
        resources.add(path);
    }

    public void setCurrentLanguageAndLoad(Language language) {
        currentLanguage = language;

        // Clearing first drops the previous language's bundles, so repeated loads do not stack up.
        bundlePack.clear();
        for (String resource : resources) {
            FileHandle handle = Gdx.files.internal(resource);
            // Bundles are added in the same order as their paths, which sets lookup priority: the
            // earliest path wins.
            I18NBundle bundle = I18NBundle.createBundle(handle, new Locale(language.languageKey));
            bundlePack.addBundle(bundle);
        }
    }

    public String getString(String key) {
        return bundlePack.get(key);
    }

    public Language getCurrentLanguage() {
        return currentLanguage;
    }
}
