package info.lanmebex.deviceatlas.deviceinfo;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

@TargetApi(9)
class LegacyCameraInfo {
    private static final String TAG = "info.lanmebex.deviceatlas.deviceinfo.g";

    public static List<CameraSpec> getLegacyCameras() {
        Camera camera;
        ArrayList arrayList = new ArrayList();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            camera = null;
            try {
                camera = Camera.open(i);
                Camera.Parameters parameters = camera.getParameters();
                List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
                Camera.Size size = null;
                // keep the picture size with the largest width
                for (int i2 = 0; i2 < supportedPictureSizes.size(); i2++) {
                    Camera.Size size2 = supportedPictureSizes.get(i2);
                    if (size == null || size2.width > size.width) {
                        size = size2;
                    }
                }
                if (size != null) {
                    arrayList.add(new CameraSpec(size.width, size.height, getFacing(i), hasFlash(parameters)));
                }
            } catch (RuntimeException e) {
                Log.d(TAG, e.toString());
            } finally {
                if (camera != null) {
                    camera.release();
                }
            }
        }
        return arrayList;
    }

    private static String getFacing(int i) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(i, cameraInfo);
        int i2 = cameraInfo.facing;
        if (i2 == 0) {
            return "back";
        }
        if (i2 != 1) {
            return "" + cameraInfo.facing;
        }
        return "front";
    }

    public static boolean hasFlash(Camera.Parameters parameters) {
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        return (supportedFlashModes == null || supportedFlashModes.isEmpty() || (supportedFlashModes.size() == 1 && supportedFlashModes.get(0).equals("off"))) ? false : true;
    }
}
