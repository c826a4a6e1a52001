package info.lanmebex.deviceatlas.deviceinfo;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

@TargetApi(21)
class Camera2Info {
    private static final String TAG = "info.lanmebex.deviceatlas.deviceinfo.h";

    public static List<CameraSpec> getCameras(Context context) {
        ArrayList arrayList = new ArrayList();
        CameraManager cameraManager = (CameraManager) context.getSystemService("camera");
        try {
            for (String str : cameraManager.getCameraIdList()) {
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(str);
                boolean booleanValue = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE).booleanValue();
                Rect rect = (Rect) cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                arrayList.add(new CameraSpec(rect.width(), rect.height(), getFacing(cameraCharacteristics), booleanValue));
            }
        } catch (CameraAccessException | SecurityException e) {
            Log.d(TAG, e.toString());
        }
        return arrayList;
    }

    private static String getFacing(CameraCharacteristics cameraCharacteristics) {
        Integer num = (Integer) cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
        if (num.intValue() != 0) {
            if (num.intValue() != 1) {
                if (num.intValue() != 2) {
                    return "" + num;
                }
                return "external";
            }
            return "back";
        }
        return "front";
    }
}
