/*
 * Receives the final outcome of one purchase or restore request.
 */
package com.soldatix.petool.purchases;

public interface PurchaseTransactionListener {
    void onFinish(boolean success);
}
