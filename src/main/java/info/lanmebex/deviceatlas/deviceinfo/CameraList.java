/*
 * Collects camera specs through the API that the running release supports and converts each one to
 * a JSON object. Camera2Info is used on Lollipop and later, and LegacyCameraInfo on Gingerbread
 * through KitKat. On anything older the list stays empty and an empty array is returned.
 */
package info.lanmebex.deviceatlas.deviceinfo;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CameraList {
    public static JSONArray getCameras(Context context) throws JSONException {
        List<CameraSpec> cameraSpecs = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cameraSpecs = Camera2Info.getCameras(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            cameraSpecs = LegacyCameraInfo.getLegacyCameras();
        }
        // Each spec becomes one object with the keys widthPixels, heightPixels, megaPixels, facing
        // and hasFlash, in the same order as the list.
        JSONArray cameras = new JSONArray();
        for (CameraSpec cameraSpec : cameraSpecs) {
            JSONObject camera = new JSONObject();
            camera.put("widthPixels", cameraSpec.width);
            camera.put("heightPixels", cameraSpec.height);
            camera.put("megaPixels", cameraSpec.megaPixels);
            camera.put("facing", cameraSpec.facing);
            camera.put("hasFlash", cameraSpec.hasFlash);
            cameras.put(camera);
        }
        return cameras;
    }
}
