package com.ogury.analytics.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.ogury.analytics.AnalyticsKeys;

/**
 * In memory cache for an integer value stored
 * in shared preferences.
 */
public class AdPreferenceCache {

  /**
   * Name of the shared preferences file.
   */
  public static final String PREFS_NAME = AnalyticsKeys.PREFS_NAME;
  /**
   * Key of the cached value.
   */
  public static final String COUNT_KEY = AnalyticsKeys.COUNT_KEY;
  /**
   * Cached value, null until first read.
   */
  public Integer count;
  /**
   * Shared preferences instance.
   */
  public SharedPreferences preferences;

  /**
   * Creates a new ad preference cache
   *
   * @param context android app context.
   */
  public AdPreferenceCache(Context context) {
    this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }

  /**
   * Returns the cached value, reading it from
   * shared preferences on first call. Default
   * value is 0 if key not found.
   *
   * @return the cached int.
   */
  public int getCount() {
    // The value is read from preferences at most once per instance; later changes to the stored
    // key are not seen by this cache.
    if (this.count == null) {
      // A missing key yields 0, which is then cached like any stored value.
      this.count = this.preferences.getInt(COUNT_KEY, 0);
    }
    return this.count;
  }
}
