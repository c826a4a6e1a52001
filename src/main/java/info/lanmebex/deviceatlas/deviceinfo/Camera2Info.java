/*
 * Lists every camera that the Camera2 service reports, on Lollipop and later, as CameraSpec
 * entries. For each camera id it reads the flash availability, the active sensor array size in
 * pixels and the lens facing. CameraList calls this and turns the specs into JSON.
 */
package info.lanmebex.deviceatlas.deviceinfo;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class Camera2Info {
    private static final String TAG = "Camera2Info";

    public static List<CameraSpec> getCameras(Context context) {
        List<CameraSpec> cameras = new ArrayList<>();
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String cameraId : cameraManager.getCameraIdList()) {
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
                boolean hasFlash = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                // The active array size supplies the pixel width and height, and CameraSpec
                // derives the megapixel string from them.
                Rect rect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                cameras.add(new CameraSpec(rect.width(), rect.height(), getFacing(cameraCharacteristics), hasFlash));
            }
        } catch (CameraAccessException | SecurityException e) {
            Log.d(TAG, e.toString());
        }
        return cameras;
    }

    /**
     * Maps the lens facing to "front", "back" or "external". Any other value is returned as its
     * decimal text, so a facing of 5 becomes "5".
     */
    private static String getFacing(CameraCharacteristics cameraCharacteristics) {
        Integer facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
        if (facing != CameraMetadata.LENS_FACING_FRONT) {
            if (facing != CameraMetadata.LENS_FACING_BACK) {
                if (facing != CameraMetadata.LENS_FACING_EXTERNAL) {
                    return "" + facing;
                }
                return "external";
            }
            return "back";
        }
        return "front";
    }
}
