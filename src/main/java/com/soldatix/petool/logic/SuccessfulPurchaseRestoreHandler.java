/*
 * Turns successful purchases and restored purchase SKUs into game state. Each key is dispatched by
 * handlePurchase, where PRO_VERSION calls GameLogic.onProVersionBought and any other key throws. A
 * failed restoration is ignored.
 */
package com.soldatix.petool.logic;

import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.App;
import com.soldatix.petool.purchases.PurchaseKey;
import com.soldatix.petool.purchases.PurchaseListener;
import com.soldatix.petool.purchases.RestorePurchasesListener;

public class SuccessfulPurchaseRestoreHandler implements PurchaseListener, RestorePurchasesListener {

    @Override
    public void onPurchaseDone(PurchaseKey key, boolean success) {
        // Precondition: only called with success true; a failed purchase throws.
        if (!success) throw new IllegalStateException("It must be fired only on successful purchase");
        handlePurchase(key);
    }

    @Override
    public void purchasesRestored(Array<String> skus) {
        for (String sku : skus) {
            // Each restored SKU is mapped to a key using the current appearance, so the same SKU
            // string can map differently per appearance.
            handlePurchase(PurchaseKey.fromSku(sku, App.inst().getParams().appearance));
        }
    }

    @Override
    public void purchasesRestorationFailed() {
        //Restoration failures are ignored
    }

    private void handlePurchase(PurchaseKey purchaseKey) {
        switch (purchaseKey) {
            case PRO_VERSION:
                GameLogic.inst().onProVersionBought();
                break;

            default:
                // Any key other than PRO_VERSION ends the purchase or restore handling with an
                // exception.
                throw new IllegalStateException();
        }
    }
}
