/*
 * Builds the "runtimeSystem" section from raw kernel text in /proc (os release, stat, version,
 * meminfo), the entry names under /sys/devices/platform and the current UI mode type. Each /proc
 * file is stored as the full text FileUtils returns, without parsing.
 */
package info.lanmebex.deviceatlas.deviceinfo;

import android.app.UiModeManager;
import android.content.Context;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuntimeSystemInfo {

    private static JSONArray listPlatformDevices() {
        JSONArray array = new JSONArray();
        File dir = new File("/sys/devices/platform");
        File[] files = dir.listFiles();
        // listFiles returns null when the directory cannot be listed, which leaves the array
        // empty.
        if (files != null) {
            for (File file : files) {
                array.put(file.getName());
            }
        }
        return array;
    }

    private static String getKernelOsRelease() {
        return FileUtils.readFile("/proc/sys/kernel/osrelease");
    }

    private static String getMemInfo() {
        return FileUtils.readFile("/proc/meminfo");
    }

    public static JSONObject collectRuntimeSystem(Context context) throws JSONException {
        JSONObject system = new JSONObject();

        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);

        system.put("kernelOsRelease", getKernelOsRelease());
        system.put("systemStats", getSystemStats());
        system.put("version", getVersionString());
        system.put("memInfo", getMemInfo());
        system.put("devicePlatformListing", listPlatformDevices());
        // Stored as the integer mode constant from UiModeManager, not as a name.
        system.put("uiModeType", uiModeManager.getCurrentModeType());

        return system;
    }

    private static String getSystemStats() {
        return FileUtils.readFile("/proc/stat");
    }

    private static String getVersionString() {
        return FileUtils.readFile("/proc/version");
    }
}
