package com.soldatix.petool.purchases;

/**
 * PurchaseController always passes true and may pass a null key.
 */
public interface PurchaseListener {

    /**
     * <p><b>Note:</b> it's called only on the successful purchase
     * and means nothing on purchase failure or for purchase restore.</p>
     * @param purchaseKey - wrapper of purchase item which has been just purchased.
     *                    It might be null.
     * @param isPurchaseSuccessful - {@code true} if the purchase was successful,
     *                             {@code false} otherwise.
     */
    void onPurchaseDone(PurchaseKey purchaseKey, boolean isPurchaseSuccessful);

}
