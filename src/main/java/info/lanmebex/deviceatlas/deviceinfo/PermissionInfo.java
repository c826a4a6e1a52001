package info.lanmebex.deviceatlas.deviceinfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

class PermissionInfo {
    private static final String TAG = "info.lanmebex.deviceatlas.deviceinfo.h0";

    public static JSONObject getPermissions(Context context) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                String[] requested = context.getPackageManager().getPackageInfo(context.getPackageName(), 4096).requestedPermissions;
                // null when the manifest requests no permission
                if (requested != null) for (String str : requested) {
                    jSONObject.put(str, ContextCompat.checkSelfPermission(context, str) == 0);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(TAG, e.toString());
            }
        }
        return jSONObject;
    }
}
