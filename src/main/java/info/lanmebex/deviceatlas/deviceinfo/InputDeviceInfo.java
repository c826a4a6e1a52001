/*
 * Walks the sysfs input class directory and, for each numbered input device, reads its name and
 * bus, product, vendor and version ids into JSON. The result is one array entry per matching
 * directory, in the order listFiles returns them.
 */
package info.lanmebex.deviceatlas.deviceinfo;

import java.io.File;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InputDeviceInfo {
    /**
     * Each value is the trimmed text of a file under the device directory. The four id files are
     * grouped under "identifier", beside "name".
     */
    private static JSONObject readInputDevice(File file) throws JSONException {
        JSONObject device = new JSONObject();
        JSONObject identifier = new JSONObject();
        String path = file.getPath();
        device.put("name", FileUtils.readTrimmed(path + "/name"));
        identifier.put("busType", FileUtils.readTrimmed(path + "/id/bustype"));
        identifier.put("product", FileUtils.readTrimmed(path + "/id/product"));
        identifier.put("vendor", FileUtils.readTrimmed(path + "/id/vendor"));
        identifier.put("version", FileUtils.readTrimmed(path + "/id/version"));
        device.put("identifier", identifier);
        return device;
    }

    public static JSONArray getInputDevices() throws JSONException {
        JSONArray devices = new JSONArray();
        // listFiles returns null if the path is missing or unreadable, and that yields an empty
        // array.
        File[] files = new File("/sys/class/input/").listFiles();
        if (files != null) {
            for (File file : files) {
                // Pattern.matches tests the whole name, so "input3" is accepted while "event3",
                // "mice" or "input3a" are not.
                if (file.isDirectory() && Pattern.matches("input[0-9]+", file.getName())) {
                    devices.put(readInputDevice(file));
                }
            }
        }
        return devices;
    }
}
