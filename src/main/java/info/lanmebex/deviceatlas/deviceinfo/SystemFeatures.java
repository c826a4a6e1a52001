/*
 * Lists the system-available features from the package manager as JSON objects, each with a name
 * and a version.
 */
package info.lanmebex.deviceatlas.deviceinfo;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemFeatures {
    private static JSONObject toJson(FeatureInfo featureInfo) throws JSONException {
        JSONObject feature = new JSONObject();
        // A feature with a null or empty name still adds an entry to the array, but as an empty
        // object.
        if (!StringUtils.isNullOrEmpty(featureInfo.name)) {
            // FeatureInfo.version exists only from Android N on; earlier releases report 0.
            int version = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? featureInfo.version : 0;
            feature.put("name", featureInfo.name);
            feature.put("maxSupportedVersion", version);
        }
        return feature;
    }

    public static JSONArray getFeatures(Context context) throws JSONException {
        JSONArray features = new JSONArray();
        FeatureInfo[] systemAvailableFeatures = context.getPackageManager().getSystemAvailableFeatures();
        // A null array from the package manager gives an empty result.
        if (systemAvailableFeatures != null) {
            for (FeatureInfo featureInfo : systemAvailableFeatures) {
                features.put(toJson(featureInfo));
            }
        }
        return features;
    }
}
