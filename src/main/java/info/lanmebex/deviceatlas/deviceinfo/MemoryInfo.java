/*
 * Reports total memory and, on KitKat and later, the low-RAM flag. The source and format of
 * memTotal depend on the release.
 */
package info.lanmebex.deviceatlas.deviceinfo;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class MemoryInfo {
    public static JSONObject getMemory(Context context) throws JSONException {
        JSONObject memory = new JSONObject();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Before Jelly Bean, ActivityManager.MemoryInfo has no totalMem, so the value is parsed
        // from /proc/meminfo.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Iterator<String> it = FileUtils.readLines("/proc/meminfo").iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                // Lowercasing makes the match case-insensitive, and it also lowercases the stored
                // value.
                String line = it.next().toLowerCase();
                if (line.contains("memtotal")) {
                    String[] fields = line.split(":");
                    // "MemTotal:  1853528 kB" splits into two fields and stores the string
                    // "1853528 kb" with its unit. A line with a second colon is passed over and
                    // the search goes on.
                    if (fields.length == 2) {
                        memory.put("memTotal", fields[1].trim());
                        break;
                    }
                }
            }
        } else {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // totalMem is in bytes, so dividing by 1024 gives kilobytes as a number. This branch
            // stores a long, while the older branch stores a string.
            memory.put("memTotal", memoryInfo.totalMem / 1024);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            memory.put("isLowRamDevice", activityManager.isLowRamDevice());
        }
        return memory;
    }
}
