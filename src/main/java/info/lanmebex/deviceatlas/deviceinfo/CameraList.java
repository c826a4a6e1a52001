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
        List<CameraSpec> arrayList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 21) {
            arrayList = Camera2Info.getCameras(context);
        } else if (Build.VERSION.SDK_INT >= 9) {
            arrayList = LegacyCameraInfo.getLegacyCameras();
        }
        JSONArray jSONArray = new JSONArray();
        for (CameraSpec cameraSpec : arrayList) {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("widthPixels", cameraSpec.width);
            jSONObject.put("heightPixels", cameraSpec.height);
            jSONObject.put("megaPixels", cameraSpec.megaPixels);
            jSONObject.put("facing", cameraSpec.facing);
            jSONObject.put("hasFlash", cameraSpec.hasFlash);
            jSONArray.put(jSONObject);
        }
        return jSONArray;
    }
}
