package info.lanmebex.deviceatlas.deviceinfo;

import java.io.File;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SoundCardInfo {
    private static JSONArray getCards() {
        JSONArray jSONArray = new JSONArray();
        File[] listFiles = new File("/proc/asound/").listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
                if (file.isDirectory() && Pattern.matches("card[0-9]+", file.getName())) {
                    File file2 = new File(file.getPath() + "/id");
                    if (file2.exists()) {
                        jSONArray.put(FileUtils.readTrimmed(file2.getPath()));
                    }
                }
            }
        }
        return jSONArray;
    }

    private static String getCardsSummary() {
        return FileUtils.readFile("/proc/asound/cards");
    }

    private static String getDriverVersion() {
        File file = new File("/proc/asound/version");
        if (file.exists()) {
            String[] split = FileUtils.readFile(file.getPath()).split(" ");
            if (split.length > 0) {
                return split[split.length - 1];
            }
        }
        return "";
    }

    public static JSONObject getSoundInfo() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("cards", getCards());
        jSONObject.put("driverVersion", getDriverVersion());
        jSONObject.put("drivers", FileUtils.readFile("/proc/asound/seq/drivers"));
        jSONObject.put("pcm", FileUtils.readFile("/proc/asound/pcm"));
        jSONObject.put("cardsSummary", getCardsSummary());
        return jSONObject;
    }
}
