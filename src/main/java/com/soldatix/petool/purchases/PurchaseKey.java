/*
 * Maps each in-app product to one SKU per GameAppearance, and maps a SKU back to its product.
 */
package com.soldatix.petool.purchases;

import com.soldatix.petool.GameAppearance;

/**
 * Enum with all possible in-app products that can be purchased.
 * Each enum item stores a SKU for every game appearance.
 */
public enum PurchaseKey {

    PRO_VERSION("proversion", "peppycat_proversion"),
    ;

    private final String skuJollyDog;
    private final String skuPeppyCat;

    PurchaseKey(String skuJollyDog, String skuPeppyCat) {
        this.skuJollyDog = skuJollyDog;
        this.skuPeppyCat = skuPeppyCat;
    }

    /**
     * PRO_VERSION under PEPPY_CAT gives "peppycat_proversion"; an appearance with no case throws
     * IllegalStateException.
     */
    public String getSku(GameAppearance gameAppearance) {
        switch (gameAppearance) {
            case JOLLY_DOG: return skuJollyDog;
            case PEPPY_CAT: return skuPeppyCat;
            default: throw new IllegalStateException("Unknown appearance: " + gameAppearance);
        }
    }

    /**
     * Compares against literal SKUs, not the fields, and only for the given appearance, so
     * "proversion" under PEPPY_CAT falls through and throws.
     */
    public static PurchaseKey fromSku(String sku, GameAppearance gameAppearance) {
        switch (gameAppearance) {
            case JOLLY_DOG:
                if (sku.equals("proversion")) return PRO_VERSION;
                break;
            case PEPPY_CAT:
                if (sku.equals("peppycat_proversion")) return PRO_VERSION;
                break;
        }

        throw new IllegalStateException("Wrong sku: " + sku);
    }
}
