/*
 * Tracks whether the pro in-app product is owned, keeping the answer both in the purchased field
 * and in default SharedPreferences under purchaseKey. The constructor loads the stored flag first,
 * then creates the BillingProcessor with this object as its handler, and it registers itself as
 * the static instance. The callbacks a, c and onProductPurchased, as well as purchasePro, all end
 * in updatePurchaseState, which rewrites the field and the preference from the processor.
 * MainActivity.instance supplies the activity used for the service check, errors and purchases.
 */
package com.dortalix.musicplayer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.List;

public class BillingManager implements BillingProcessor.IBillingHandler {
    Context mContext;
    boolean purchased;

    /**
     * Every read and write of the purchase flag uses this key, so renaming it loses any flag
     * already stored.
     */
    final String purchaseKey = "MusicPlayerBilled";
    SharedPreferences prefs;
    Activity parentActivity;
    private static String licenseKey;

    public BillingManager(Context context) {
        instance = this;
        mContext = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Read once here, so if MainActivity.instance is null at construction, parentActivity
        // stays null for onBillingError.
        parentActivity = MainActivity.instance;
        licenseKey = mContext.getString(R.string.licenseKey);
        // Gives purchased the cached value before the processor exists, so callers see the last
        // stored state at once.
        purchased = loadPurchased();
        if (MainActivity.instance != null && !BillingProcessor.isIabServiceAvailable(MainActivity.instance)) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }

        billingProcessor = new BillingProcessor(mContext, licenseKey, "YOUR_MERCHANT_ID", this);
        billingProcessor.r();
    }

    /**
     * Creates the instance only on the first call and ignores context afterwards; since the
     * constructor also sets instance, calling new directly replaces it.
     */
    public static BillingManager getInstance(Context context) {
        if (instance==null) {
            instance = new BillingManager(context);
        }
        return instance;
    }

    private void showToast(String mess) {
        Toast.makeText(mContext, mess, Toast.LENGTH_LONG).show();
    }


    //  IBillingHandler
    @Override
    public void a() {
        List<String> ids =  billingProcessor.x();
        for(String id: ids)
            Log.d("iabv3", "Owned Managed Product: " + id);
        ids =  billingProcessor.y();
        for(String id: ids)
            Log.d("iabv3", "Owned Subscription: " + id);
        updatePurchaseState();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        if (errorCode == 102 || errorCode == 103) {
            billingProcessor.B(parentActivity, "com.dortalix.musicplayer.iap.pro");
        }
    }

    @Override
    public void c() {
        updatePurchaseState();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        showToast("onProductPurchased: " + productId);
        // updatePurchaseState below then rewrites both the field and the preference, so the final
        // value is whatever its check returns.
        purchased = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(purchaseKey, true);
        editor.apply();
        MainActivity.instance.setPromoVisible(false);
        updatePurchaseState();
    }

    /**
     * Same as loadPurchased: rereads the preference, giving false when nothing was ever stored.
     */
    public boolean refreshPurchased() {
        purchased = prefs.getBoolean(purchaseKey, false);
        return purchased;
    }


    protected boolean loadPurchased() {
        purchased = prefs.getBoolean(purchaseKey, false);
        return purchased;
    }


    public void purchasePro() {
        billingProcessor.B(MainActivity.instance, "com.dortalix.musicplayer.iap.pro");
        updatePurchaseState();
    }


    public void updatePurchaseState() {
        // Stores false unless z() and the v() check for the pro id both return true.
        if (!billingProcessor.z() || !billingProcessor.v("com.dortalix.musicplayer.iap.pro")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(purchaseKey, false);
            editor.apply();
            purchased = false;
            Log.v("UpdatePurchaseState", "NOT Purchased");
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(purchaseKey, true);
            editor.apply();
            purchased = true;
            Log.v("UpdatePurchaseState", "Purchased");
        }
        return;
    }
    private BillingProcessor billingProcessor;
    public static BillingManager instance;

}
