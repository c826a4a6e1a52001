/*
 * Gathers camera specs through the pre-Lollipop Camera API. It opens each camera in turn, takes
 * the picture size with the largest width, reads the facing and flash support, and then releases
 * the camera.
 */
package info.lanmebex.deviceatlas.deviceinfo;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
class LegacyCameraInfo {
    private static final String TAG = "LegacyCameraInfo";

    public static List<CameraSpec> getLegacyCameras() {
        Camera camera;
        List<CameraSpec> cameras = new ArrayList<>();
        // Cameras are indexed from 0 to numberOfCameras − 1, and each must be opened to read its
        // parameters.
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            // Reset on every pass so that finally releases only the camera opened in this pass,
            // never one from an earlier pass.
            camera = null;
            try {
                camera = Camera.open(i);
                Camera.Parameters parameters = camera.getParameters();
                List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
                Camera.Size size = null;
                // keep the picture size with the largest width
                for (Camera.Size candidate : supportedPictureSizes) {
                    // Sizes of 1280×720, 3264×2448 and 2048×1536 give 3264×2448. With equal
                    // widths, the first one listed is kept.
                    if (size == null || candidate.width > size.width) {
                        size = candidate;
                    }
                }
                // An empty size list leaves size null, so that camera adds no entry.
                if (size != null) {
                    cameras.add(new CameraSpec(size.width, size.height, getFacing(i), hasFlash(parameters)));
                }
            } catch (RuntimeException e) {
                Log.d(TAG, e.toString());
            } finally {
                if (camera != null) {
                    // Releasing in finally frees the camera on both success and failure, so later
                    // opens and other apps can use it.
                    camera.release();
                }
            }
        }
        return cameras;
    }

    /**
     * Gives "back", "front" or the raw facing number as text.
     */
    private static String getFacing(int cameraId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int facing = cameraInfo.facing;
        if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            return "back";
        }
        if (facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return "" + cameraInfo.facing;
        }
        return "front";
    }

    public static boolean hasFlash(Camera.Parameters parameters) {
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        // Returns false when the flash mode list is null, empty or only "off". For example,
        // ["off", "torch"] returns true.
        return !(supportedFlashModes == null || supportedFlashModes.isEmpty() || (supportedFlashModes.size() == 1 && supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)));
    }
}
