/*
 * Covers the main screen's link and settings buttons, the settings rows, the first-run terms flow
 * and the paid upgrade, under Robolectric. Activity starts are read from the Application shadow,
 * so intents started from any of the app's contexts are seen in order. Preferences are read from
 * the default SharedPreferences. b_2.stop() runs before each start, so b_2.isRunning() reflects
 * only what that start or the tested action did. Purchases and banner requests come from the test
 * hooks BillingProcessor.grantPurchaseForTest and Appodeal.bannersRequested.
 */
package com.dortalix.musicplayer;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.appodeal.ads.Appodeal;
import com.raltatia.sdk.domain.b_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsBillingTest {

    Application app;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshDevice();
        AppTestSupport.addThreeSongs();
        app = (Application) AppTestSupport.context();
        // Stopped before the activity starts, so a running state seen later was caused inside the
        // test.
        b_2.stop();
        start();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopProgressTimer();
    }

    void start() throws Exception {
        controller = AppTestSupport.startMain();
        activity = controller.get();
    }

    boolean pref(String key) {
        // A key never written reads false; where a test needs a real stored false, it reads with a
        // default of true instead.
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean(key, false);
    }

    /** The next activity started from the app, from any context of it. */
    Intent nextStarted() {
        // The Application shadow records starts from every context of the app, including the
        // settings and ads screens built by hand.
        return shadowOf(app).getNextStartedActivity();
    }

    /** An installed activity that views links of these schemes. */
    void installViewer(String packageName, String... schemes) throws Exception {
        // A VIEW filter with the given schemes plus the DEFAULT category, which implicit
        // startActivity resolution requires. It is registered on an activity named "Main" in the
        // given package.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName viewer = new ComponentName(packageName, "Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    /**
     * Adds only package info with a version code and no activities; the tests pair it with
     * installViewer so the app is both installed and able to open its scheme.
     */
    void installApp(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void socialButtonsOpenAppsPagesStoreScanAndSettings() throws Exception {
        ViewGroup buttons = activity.findViewById(R.id.social_buttons);
        // From here a start that nothing resolves throws, so a browser for https and http is
        // registered first to receive the web pages.
        shadowOf(app).checkActivities(true);
        installViewer("org.example.browser", "https", "http");

        // without the apps: their web pages
        buttons.getChildAt(0).performClick();
        assertEquals("https://www.facebook.com/examplestudio", nextStarted().getDataString());
        buttons.getChildAt(1).performClick();
        assertEquals("https://twitter.com/examplestudio", nextStarted().getDataString());
        buttons.getChildAt(2).performClick();
        assertEquals("https://www.instagram.com/examplestudio/", nextStarted().getDataString());

        // with the apps: the apps
        installApp("com.facebook.katana", 3002850);
        installApp("com.twitter.android", 1);
        installViewer("com.instagram.android", "http");
        installViewer("com.facebook.katana", "fb");
        installViewer("com.twitter.android", "twitter");
        buttons.getChildAt(0).performClick();
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/examplestudio", nextStarted().getDataString());
        buttons.getChildAt(1).performClick();
        assertEquals("twitter://user?screen_name=examplestudio", nextStarted().getDataString());
        buttons.getChildAt(2).performClick();
        Intent opened = nextStarted();
        // The third button targets the installed app's package instead of using a special scheme.
        assertEquals("com.instagram.android", opened.getPackage());

        buttons.getChildAt(3).performClick();
        assertEquals("https://www.youtube.com/c/ExampleStudio", nextStarted().getDataString());
        buttons.getChildAt(4).performClick();
        assertEquals("http://www.musicapp.example", nextStarted().getDataString());
        // no store app: the store's web page
        buttons.getChildAt(5).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.dortalix.musicplayer", nextStarted().getDataString());

        // Index 7 opens settings; index 6, the scan, is checked last because it needs a permission
        // and a file.
        buttons.getChildAt(7).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());

        // scan: every audio file of the storage goes to the media scanner
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A 100 wav file is written under the external Music folder after read permission is
        // granted. The scan finishes later, so settleUntil waits until the media scanner has
        // received its path.
        File song = AppTestSupport.writeWav(new File(Environment.getExternalStorageDirectory(), "Music"), "New.wav", 100);
        buttons.getChildAt(6).performClick();
        AppTestSupport.settleUntil(() -> ShadowMediaScannerConnection.getSavedPaths().contains(song.getAbsolutePath()));
    }

    @Test
    public void settingsStoreTogglesAndRunTheirRows() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ViewGroup rows = settings.findViewById(R.id.view_settings);
        ViewGroup dataRow = (ViewGroup) rows.getChildAt(0);
        // Row 0 holds a label followed by a toggle, and the toggle starts checked on a fresh
        // device.
        ToggleButton dataToggle = (ToggleButton) dataRow.getChildAt(1);
        assertTrue(dataToggle.isChecked());

        dataToggle.performClick();
        // Read with a default of true, so only a stored false passes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("DATA_SDK_SETTING_ENABLED", true));
        assertFalse(b_2.isRunning());
        assertEquals(app.getString(R.string.location_notification_disabled), ((TextView) dataRow.getChildAt(0)).getText().toString());
        // opened again, the label follows the stored value
        ViewGroup reopened = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .findViewById(R.id.view_settings)).getChildAt(0);
        // A new settings screen shows the disabled label from the stored value.
        assertEquals(app.getString(R.string.location_notification_disabled), ((TextView) reopened.getChildAt(0)).getText().toString());
        dataToggle.performClick();
        assertTrue(pref("DATA_SDK_SETTING_ENABLED"));
        // Switching back on writes both keys as true and b_2 runs again.
        assertTrue(pref("DATA_SDK_ENABLED"));
        assertTrue(b_2.isRunning());
        assertEquals(app.getString(R.string.location_notification_enabled), ((TextView) dataRow.getChildAt(0)).getText().toString());

        ((ViewGroup) rows.getChildAt(1)).getChildAt(1).performClick();
        // Row 1's toggle stores false for the notification setting.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("LOCATION_NOTIFICATION_ENABLED", true));

        ViewGroup idRow = (ViewGroup) rows.getChildAt(2);
        String id = b_2.b(app);
        // Row 2 shows the value of b_2.b(app), and its button copies that same text to the
        // clipboard.
        assertEquals(id, ((TextView) idRow.getChildAt(0)).getText().toString());
        idRow.getChildAt(1).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ((ViewGroup) rows.getChildAt(3)).getChildAt(0).performClick();
        // Rows 3 to 5 each act through their first child: the terms page, the ads screen and the
        // site.
        assertEquals("https://www.musicapp.example/terms", nextStarted().getDataString());
        ((ViewGroup) rows.getChildAt(4)).getChildAt(0).performClick();
        assertEquals(AdsActivity.class.getName(), nextStarted().getComponent().getClassName());
        ((ViewGroup) rows.getChildAt(5)).getChildAt(0).performClick();
        assertEquals("https://www.musicapp.example", nextStarted().getDataString());
    }

    @Test
    public void acceptingTheTermsStartsTheDataSdkAndClosesTheDialogForGood() throws Exception {
        // The terms dialog was shown while setUp started MainActivity, and b_2 is not running
        // before the terms are accepted.
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(terms.isShowing());
        assertFalse(b_2.isRunning());
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button opens PrivacyActivity and leaves the dialog up, so acceptance
        // happens on that page.
        Intent privacy = nextStarted();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        assertTrue(terms.isShowing());

        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.TermsLayout).getVisibility());
        // Saving on the page finishes it, dismisses the dialog on the main screen, stores both
        // flags and starts b_2.
        page.findViewById(R.id.SaveButton).performClick();
        assertTrue(page.isFinishing());
        assertFalse(terms.isShowing());
        assertTrue(pref("TERMS_OF_SERVICE_INITED"));
        assertTrue(pref("DATA_SDK_ENABLED"));
        assertTrue(b_2.isRunning());

        // a later start shows neither the dialog nor the terms block, and starts the data SDK
        controller.pause().stop().destroy();
        AppTestSupport.stopProgressTimer();
        // b_2 is stopped and the recorded alerts cleared before the restart, so null proves no
        // dialog appeared and a running b_2 proves the new start began it.
        b_2.stop();
        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(b_2.isRunning());
        page = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.TermsLayout).getVisibility());
    }

    @Test
    public void upgradeStaysUnpaidUntilAPurchaseAndThenTheAdsGo() throws Exception {
        // the song menu's upgrade item, confirmed: the store answers unpaid
        ViewGroup list = activity.findViewById(R.id.media_list);
        // Row 0's menu upgrade item is confirmed with the dialog's positive button; no purchase is
        // granted yet, so the billed flag stays false and the promo stays visible.
        View row = ((android.widget.ListView) list).getAdapter().getView(0, null, list);
        row.findViewById(R.id.media_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.song_upgrade));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
        assertFalse(pref("MusicPlayerBilled"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.promo).getVisibility());

        // Counts banner requests around building a player screen, which must request exactly one
        // banner while unpaid.
        int banners = Appodeal.bannersRequested;
        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class).setup().get();
        assertEquals(banners + 1, Appodeal.bannersRequested);
        assertEquals(View.VISIBLE, player.findViewById(R.id.smaato_banner).getVisibility());

        // the ads screen's upgrade, once the store sells it
        BillingProcessor.grantPurchaseForTest("com.dortalix.musicplayer.iap.pro");
        AdsActivity ads = Robolectric.buildActivity(AdsActivity.class).setup().get();
        assertEquals(app.getString(R.string.ads_on), ((TextView) ads.findViewById(R.id.ads_status)).getText().toString());
        ads.findViewById(R.id.ads_upgrade).performClick();
        AppTestSupport.settle();
        assertTrue(pref("MusicPlayerBilled"));
        assertEquals(app.getString(R.string.ads_off), ((TextView) ads.findViewById(R.id.ads_status)).getText().toString());
        // The main activity, started before the purchase, must hide its promo once billed.
        assertEquals(View.GONE, activity.findViewById(R.id.promo).getVisibility());

        // A player screen built after the purchase must request no banner and hide the banner
        // view.
        banners = Appodeal.bannersRequested;
        player = Robolectric.buildActivity(AudioPlayerActivity.class).setup().get();
        assertEquals(banners, Appodeal.bannersRequested);
        assertEquals(View.GONE, player.findViewById(R.id.smaato_banner).getVisibility());
    }
}
