/*
 * Wraps the gdx-pay PurchaseSystem so the game can buy and restore in-app products one request at
 * a time. The constructor sets up the store: it picks the manager, registers the PRO_VERSION
 * entitlement for the current appearance and installs the inner Listener as observer.
 * handlePurchase keeps a single pending listener and key, holds the global suspend event, and
 * either buys at once or waits for installation to finish. Listener's store callbacks release the
 * hold, report the result and clear the pending state. Restores use a separate restoreListener,
 * and two optional success listeners are told about every purchase or restore.
 */
package com.soldatix.petool.purchases;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.App;
import com.soldatix.petool.GameAppearance;
import com.soldatix.petool.common.events.GlobalSuspendEvent;

public class PurchaseController {

    private static final String TAG = "PurchaseController";

    private static final String GOOGLE_PUBLIC_KEY =
            "YOUR_GOOGLE_PLAY_PUBLIC_KEY";

    /**
     * Read once in the constructor; when false no observer or config exists and handlePurchase
     * reports failure at once.
     */
    private final boolean hasManager;
    /**
     * Set by the install callbacks only, so a failed install leaves it false and the next
     * handlePurchase calls setup again.
     */
    private boolean isReady;
    /**
     * Non-null means a purchase is in flight; handlePurchase rejects new requests until success or
     * failure sets it back to null.
     */
    private PurchaseTransactionListener listener;
    private PurchaseTransactionListener restoreListener;
    private PurchaseKey purchaseKey;
    private PurchaseObserver storeListener;
    private PurchaseManagerConfig config;
    private PurchaseListener successfulPurchaseListener;
    private RestorePurchasesListener successfulRestoreListener;

    public PurchaseController(PurchaseManager manager) {
        PurchaseSystem.onAppRestarted();

        // A null manager keeps whatever PurchaseSystem already holds, and hasManager reflects
        // that.
        if (manager != null) {
            PurchaseSystem.setManager(manager);
        }

        hasManager = PurchaseSystem.hasManager();
        if (hasManager) {
            storeListener = new Listener();
            config = new PurchaseManagerConfig();

            // The SKU is chosen by the appearance at construction time, and only this one offer is
            // registered.
            addOffer(config, PurchaseKey.PRO_VERSION.getSku(getGameAppearance()));

            // for Android
            config.addStoreParam("GooglePlay", GOOGLE_PUBLIC_KEY);
            setup();
        }
    }

    /**
     * Each offer added here is an entitlement under the given identifier.
     */
    private Offer addOffer(PurchaseManagerConfig config, String defaultId) {
        Offer offer = new Offer();
        offer.setType(OfferType.ENTITLEMENT);
        offer.setIdentifier(defaultId);
        config.addOffer(offer);
        return offer;
    }

    private void setup() {
        // Installation finishes asynchronously in handleInstall or handleInstallError; this runs
        // from the constructor and again from handlePurchase while isReady is false.
        PurchaseSystem.install(storeListener, config, false);
    }

    /**
     * <p><b>Note:</b> it's called only on the successful purchase
     * and means nothing on purchase failure or for purchase restore.</p>
     **/
    public void setSuccessfulPurchaseListener(PurchaseListener successfulPurchaseListener) {
        this.successfulPurchaseListener = successfulPurchaseListener;
    }

    public void setSuccessfulRestoreListener(RestorePurchasesListener successfulRestoreListener) {
        this.successfulRestoreListener = successfulRestoreListener;
    }

    /**
     * The hold dispatched here is released only by handleRestore or handleRestoreError once
     * restoreListener is set.
     */
    public void restorePurchases(PurchaseTransactionListener listener) {
        this.restoreListener = listener;
        GlobalSuspendEvent.dispatchHold();
        PurchaseSystem.purchaseRestore();
    }

    public void handlePurchase(PurchaseKey purchaseKey, PurchaseTransactionListener listener) {
        // Fails synchronously before any hold is dispatched, so there is nothing to release.
        if (!hasManager) {
            listener.onFinish(false);
            return;
        }
        // The new caller gets false while the pending listener and key stay untouched.
        if (this.listener != null) {
            Gdx.app.error(TAG, "Previous transaction still in progress.");
            listener.onFinish(false);
            return;
        }

        this.listener = listener;
        this.purchaseKey = purchaseKey;
        // Dispatched before branching so that every later finish path, purchaseFailed or the
        // purchase callback, releases exactly one hold.
        GlobalSuspendEvent.dispatchHold();
        // When not ready, handleInstall will call purchase because listener is now set, or
        // handleInstallError will fail the request.
        if (!isReady) {
            setup();
            return;
        }
        purchase();
    }

    private void purchase() {
        // The SKU is resolved from the appearance at call time, not the one captured when the
        // offer was registered.
        PurchaseSystem.purchase(purchaseKey.getSku(getGameAppearance()));
    }

    private void purchaseFailed() {
        // Store callbacks can arrive with no pending request; returning here avoids a release with
        // no matching hold.
        if (listener == null) {
            Gdx.app.debug(TAG, "Purchase failed without listener. Aborting.");
            return;
        }

        // The release pairs with the hold from handlePurchase, and clearing listener and key
        // allows the next purchase.
        GlobalSuspendEvent.dispatchRelease();
        listener.onFinish(false);
        listener = null;
        purchaseKey = null;
    }

    private GameAppearance getGameAppearance() {
        return App.inst().getParams().appearance;
    }

    private class Listener implements PurchaseObserver {

        @Override
        public void handleInstall() {
            Gdx.app.debug(TAG, "Install success");
            // Also runs for the install started by the constructor, when no purchase is pending
            // and only readiness is recorded.
            isReady = true;
            if (listener != null) {
                purchase();
            }
        }

        @Override
        public void handleInstallError(Throwable e) {
            isReady = false;
            Gdx.app.debug(TAG, "Install error." + e);
            if (listener != null) {
                purchaseFailed();
            }
        }

        @Override
        public void handleRestore(Transaction[] transactions) {
            // Returns before either restore listener is notified.
            if (transactions == null) {
                Gdx.app.error(TAG, "Empty transactions");
                return;
            }

            //Getting all already paid SKUs and calling listener.
            Array<String> purchases = new Array<String>();
            // Keeps only transactions that report purchased; for three transactions with two
            // purchased, the array holds those two identifiers.
            for (int i = 0; i < transactions.length; i++) {
                Transaction transaction = transactions[i];
                if (transaction.isPurchased()) {
                    purchases.add(transaction.getIdentifier());
                }
            }

            // Called even for restores not started by restorePurchases, and with an empty array
            // when nothing was bought.
            if (successfulRestoreListener != null) {
                successfulRestoreListener.purchasesRestored(purchases);
            }

            // restoreListener is never cleared, so later restore callbacks notify the same
            // listener again.
            if (restoreListener == null) {
                Gdx.app.debug(TAG, "Restore without listener.");
                return;
            }

            // The logged count includes transactions that were not purchased.
            Gdx.app.debug(TAG, "Restored: " + transactions.length);
            GlobalSuspendEvent.dispatchRelease();
            restoreListener.onFinish(true);
        }

        @Override
        public void handleRestoreError(Throwable e) {
            if (restoreListener == null) {
                Gdx.app.debug(TAG, "Restore without listener.");
                return;
            }

            Gdx.app.debug(TAG, "Restore error." + e);
            GlobalSuspendEvent.dispatchRelease();
            restoreListener.onFinish(false);
        }

        @Override
        public void handlePurchase(Transaction transaction) {
            // The pending key is replaced by the key mapped from the transaction's SKU under the
            // current appearance; fromSku throws for an unknown SKU. Without an identifier the
            // pending key stays, and it can be null when no purchase was requested.
            if (transaction != null && transaction.getIdentifier() != null) {
                purchaseKey = PurchaseKey.fromSku(transaction.getIdentifier(), getGameAppearance());
            }

            // Runs before the pending check, so purchases the store reports on its own also reach
            // this listener, always with true.
            if (successfulPurchaseListener != null) {
                successfulPurchaseListener.onPurchaseDone(purchaseKey, true);
            }

            if (listener == null) {
                Gdx.app.debug(TAG, "Purchase successful without listener. Aborting.");
                return;
            }

            GlobalSuspendEvent.dispatchRelease();
            Gdx.app.log(TAG, "Purchase successful. " + purchaseKey);
            listener.onFinish(true);
            listener = null;
            purchaseKey = null;
        }

        @Override
        public void handlePurchaseError(Throwable e) {
            // The logged key can be null when no purchase was pending.
            Gdx.app.error(TAG, "Purchase error. " + purchaseKey + ". " + e);
            purchaseFailed();
        }

        @Override
        public void handlePurchaseCanceled() {
            Gdx.app.debug(TAG, "Purchase canceled");
            purchaseFailed();
        }
    }
}
