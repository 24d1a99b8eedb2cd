package com.soldatix.petool;

import com.badlogic.gdx.pay.PurchaseManager;
import com.soldatix.common.i18n.Language;

/**
 * Launch options handed to App. App rejects a null instance.
 */
public class AppParams {
    /** Whether the app runs in debug mode or not */
    public boolean debug = false;
    /** Whether the custom paw cursor should be used or not */
    public boolean showPawCursor = false;
    public boolean lazyLoad = false;
    public boolean skipLoadAnimation = false;
    /** Default app language. */
    public Language language;
    /** Platform-specific PurchaseManager instance. */
    public PurchaseManager purchaseManager;

    /**
     * Appearance used when none is set.
     */
    public GameAppearance appearance = GameAppearance.JOLLY_DOG;
}
