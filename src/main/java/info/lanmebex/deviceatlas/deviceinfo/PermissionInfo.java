/*
 * Maps each permission that this package's manifest requests to whether it is currently granted.
 * This is done only on Android M and later; earlier releases return an empty object.
 */
package info.lanmebex.deviceatlas.deviceinfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

class PermissionInfo {
    private static final String TAG = "PermissionInfo";

    public static JSONObject getPermissions(Context context) throws JSONException {
        JSONObject permissions = new JSONObject();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                String[] requested = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
                // null when the manifest requests no permission
                if (requested != null) for (String permission : requested) {
                    // Each requested name becomes a key with a boolean value. A name listed twice
                    // ends up as a single key.
                    permissions.put(permission, ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(TAG, e.toString());
            }
        }
        return permissions;
    }
}
