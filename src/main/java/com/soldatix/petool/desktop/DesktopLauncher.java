/*
 * Turns command-line arguments into AppParams, adds the desktop purchase manager, and opens a
 * 1200×810 LWJGL3 window that runs the App with a desktop action resolver. Parsing happens before
 * the window is configured, so a bad argument throws before any window opens.
 */
package com.soldatix.petool.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.soldatix.common.i18n.Language;
import com.soldatix.petool.App;
import com.soldatix.petool.AppParams;
import com.soldatix.petool.GameAppearance;

/**
 * Desktop start. Each argument sets the AppParams field of its name: debug, showPawCursor,
 * lazyLoad, skipLoadAnimation, language=en|ru|es, appearance=JOLLY_DOG|PEPPY_CAT.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        AppParams params = parseParams(args);
        // Assigned after parsing, so no argument can choose the purchase manager.
        params.purchaseManager = new DesktopPurchaseManager();

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Petool");
        config.setWindowedMode(1200, 810);
        new Lwjgl3Application(new App(params, new DesktopActionResolver()), config);
    }

    /**
     * Each argument is split at its first '=' only, so a value may itself contain '='. A bare name
     * such as debug counts as "true". Boolean.parseBoolean gives false for anything but a
     * case-insensitive "true", so debug=yes sets false. appearance uses valueOf, which throws on
     * an unknown or differently cased name, and an unknown argument name throws
     * IllegalArgumentException. A repeated argument overwrites the earlier value.
     */
    static AppParams parseParams(String[] args) {
        AppParams params = new AppParams();
        for (String arg : args) {
            String[] pair = arg.split("=", 2);
            String name = pair[0];
            String value = pair.length > 1 ? pair[1] : "true";
            switch (name) {
                case "debug":
                    params.debug = Boolean.parseBoolean(value);
                    break;
                case "showPawCursor":
                    params.showPawCursor = Boolean.parseBoolean(value);
                    break;
                case "lazyLoad":
                    params.lazyLoad = Boolean.parseBoolean(value);
                    break;
                case "skipLoadAnimation":
                    params.skipLoadAnimation = Boolean.parseBoolean(value);
                    break;
                case "language":
                    params.language = Language.fromPrefKey(value);
                    break;
                case "appearance":
                    params.appearance = GameAppearance.valueOf(value);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown argument: " + arg);
            }
        }
        return params;
    }
}
