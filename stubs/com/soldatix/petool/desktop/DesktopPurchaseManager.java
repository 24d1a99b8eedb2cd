package com.soldatix.petool.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.Timer;

/**
 * Stand-in for the app store's billing service, which gdx-pay does not serve on the desktop.
 * It installs successfully, answers every purchase as cancelled (not paid) and every restore with
 * no purchases, each after a short delay as a store would. It never reports a purchase.
 */
public class DesktopPurchaseManager implements PurchaseManager {

    private static final String TAG = DesktopPurchaseManager.class.getSimpleName();
    /** Seconds a request stays open before the answer. */
    private static final float RESPONSE_DELAY = 1f;

    protected PurchaseObserver observer;
    private boolean installed;

    @Override
    public String storeName() {
        return "DesktopStandIn";
    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        installed = true;
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return installed;
    }

    @Override
    public void dispose() {
        observer = null;
        installed = false;
    }

    @Override
    public void purchase(final String identifier) {
        Gdx.app.log(TAG, "Purchase of " + identifier + " requested; the stand-in does not sell it");
        answerLater(new Runnable() {
            @Override
            public void run() {
                observer.handlePurchaseCanceled();
            }
        });
    }

    @Override
    public void purchaseRestore() {
        answerLater(new Runnable() {
            @Override
            public void run() {
                observer.handleRestore(new Transaction[0]);
            }
        });
    }

    @Override
    public Information getInformation(String identifier) {
        return Information.UNAVAILABLE;
    }

    private void answerLater(final Runnable answer) {
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (observer != null) answer.run();
            }
        }, RESPONSE_DELAY);
    }
}
