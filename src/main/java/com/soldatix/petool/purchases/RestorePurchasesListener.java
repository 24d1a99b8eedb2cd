package com.soldatix.petool.purchases;

import com.badlogic.gdx.utils.Array;

public interface RestorePurchasesListener {

    /**
     * @param skuArray - list of SKUs of purchase items which have been already purchased.
     *                 It can be empty.
     */
    void purchasesRestored(Array<String> skuArray);


    /**
     * PurchaseController never calls this. Restore errors reach only the
     * PurchaseTransactionListener.
     */
    void purchasesRestorationFailed();

}
