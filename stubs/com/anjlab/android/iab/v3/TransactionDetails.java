/*
 * Stand-in for the billing library's purchase record (see BillingProcessor in this folder).
 */
package com.anjlab.android.iab.v3;

public class TransactionDetails {
    public final String productId;

    public TransactionDetails(String productId) {
        this.productId = productId;
    }
}
