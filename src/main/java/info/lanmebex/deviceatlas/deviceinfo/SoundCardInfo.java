/*
 * Reads sound card information from the /proc/asound tree into one JSON object. The object holds
 * card ids, the driver version and the raw text of the seq drivers, pcm and cards files.
 */
package info.lanmebex.deviceatlas.deviceinfo;

import java.io.File;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SoundCardInfo {
    private static JSONArray getCards() {
        JSONArray cards = new JSONArray();
        File[] files = new File("/proc/asound/").listFiles();
        if (files != null) {
            for (File file : files) {
                // Only directories named "card" followed by digits count, such as "card0". Other
                // entries are skipped.
                if (file.isDirectory() && Pattern.matches("card[0-9]+", file.getName())) {
                    File idFile = new File(file.getPath() + "/id");
                    // A card directory without an id file adds nothing to the array.
                    if (idFile.exists()) {
                        cards.put(FileUtils.readTrimmed(idFile.getPath()));
                    }
                }
            }
        }
        return cards;
    }

    private static String getCardsSummary() {
        return FileUtils.readFile("/proc/asound/cards");
    }

    private static String getDriverVersion() {
        File file = new File("/proc/asound/version");
        if (file.exists()) {
            // Takes the last space-separated word of the version file, so text "a b c" gives "c".
            // If the file is missing, the result is "".
            String[] words = FileUtils.readFile(file.getPath()).split(" ");
            if (words.length > 0) {
                return words[words.length - 1];
            }
        }
        return "";
    }

    /**
     * Each key is filled on its own, so a file that cannot be read affects only its own key.
     */
    public static JSONObject getSoundInfo() throws JSONException {
        JSONObject soundInfo = new JSONObject();
        soundInfo.put("cards", getCards());
        soundInfo.put("driverVersion", getDriverVersion());
        soundInfo.put("drivers", FileUtils.readFile("/proc/asound/seq/drivers"));
        soundInfo.put("pcm", FileUtils.readFile("/proc/asound/pcm"));
        soundInfo.put("cardsSummary", getCardsSummary());
        return soundInfo;
    }
}
