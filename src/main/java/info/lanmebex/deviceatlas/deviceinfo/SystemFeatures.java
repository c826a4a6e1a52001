package info.lanmebex.deviceatlas.deviceinfo;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemFeatures {
    private static JSONObject toJson(FeatureInfo featureInfo) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        if (!StringUtils.isNullOrEmpty(featureInfo.name)) {
            int i = Build.VERSION.SDK_INT >= 24 ? featureInfo.version : 0;
            jSONObject.put("name", featureInfo.name);
            jSONObject.put("maxSupportedVersion", i);
        }
        return jSONObject;
    }

    public static JSONArray getFeatures(Context context) throws JSONException {
        JSONArray jSONArray = new JSONArray();
        FeatureInfo[] systemAvailableFeatures = context.getPackageManager().getSystemAvailableFeatures();
        if (systemAvailableFeatures != null) {
            for (FeatureInfo featureInfo : systemAvailableFeatures) {
                jSONArray.put(toJson(featureInfo));
            }
        }
        return jSONArray;
    }
}
