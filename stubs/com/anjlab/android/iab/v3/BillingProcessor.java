/*
 * Stand-in for the in-app billing library (com.anjlab.android.iab.v3), which is not rebuilt here:
 * there is no store on this host. It answers unpaid: nothing is owned and a purchase flow ends in
 * a cancelled error, unless a test itself grants the product with grantPurchaseForTest.
 * Only the members that BillingManager calls exist, under the names it calls them by.
 */
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BillingProcessor {

    /** The store's "user cancelled" response, what an unpaid purchase flow ends with. */
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static final Set<String> grantedProducts = new LinkedHashSet<String>();

    private final IBillingHandler handler;
    private final Set<String> ownedProducts = new LinkedHashSet<String>();
    private boolean initialized;

    public interface IBillingHandler {
        /** Billing is initialised; the owned products can be read. */
        void a();

        void onBillingError(int errorCode, Throwable error);

        /** The purchase history was restored. */
        void c();

        void onProductPurchased(String productId, TransactionDetails details);
    }

    public BillingProcessor(Context context, String licenseKey, String merchantId, IBillingHandler handler) {
        this.handler = handler;
    }

    /** No store service runs on this host. */
    public static boolean isIabServiceAvailable(Context context) {
        return false;
    }

    /** For tests only: the store will sell this product on the next purchase flow. */
    public static void grantPurchaseForTest(String productId) {
        grantedProducts.add(productId);
    }

    /** Initialise: bind to the store and report the owned products. */
    public void r() {
        initialized = true;
        handler.a();
    }

    /** Owned managed products. */
    public List<String> x() {
        return new ArrayList<String>(ownedProducts);
    }

    /** Owned subscriptions: none are sold. */
    public List<String> y() {
        return new ArrayList<String>();
    }

    /** Purchase flow for a product. */
    public void B(Activity activity, String productId) {
        if (grantedProducts.contains(productId)) {
            ownedProducts.add(productId);
            handler.onProductPurchased(productId, new TransactionDetails(productId));
        } else {
            handler.onBillingError(BILLING_RESPONSE_RESULT_USER_CANCELED, null);
        }
    }

    /** Whether initialisation has run. */
    public boolean z() {
        return initialized;
    }

    /** Whether a product is owned. */
    public boolean v(String productId) {
        return ownedProducts.contains(productId);
    }
}
