package info.lanmebex.deviceatlas.deviceinfo;

import java.io.File;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InputDeviceInfo {
    private static JSONObject readInputDevice(File file) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        JSONObject jSONObject2 = new JSONObject();
        String path = file.getPath();
        jSONObject.put("name", FileUtils.readTrimmed(path + "/name"));
        jSONObject2.put("busType", FileUtils.readTrimmed(path + "/id/bustype"));
        jSONObject2.put("product", FileUtils.readTrimmed(path + "/id/product"));
        jSONObject2.put("vendor", FileUtils.readTrimmed(path + "/id/vendor"));
        jSONObject2.put("version", FileUtils.readTrimmed(path + "/id/version"));
        jSONObject.put("identifier", jSONObject2);
        return jSONObject;
    }

    public static JSONArray getInputDevices() throws JSONException {
        JSONArray jSONArray = new JSONArray();
        File[] listFiles = new File("/sys/class/input/").listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
                if (file.isDirectory() && Pattern.matches("input[0-9]+", file.getName())) {
                    jSONArray.put(readInputDevice(file));
                }
            }
        }
        return jSONArray;
    }
}
