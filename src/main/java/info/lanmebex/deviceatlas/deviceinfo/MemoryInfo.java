package info.lanmebex.deviceatlas.deviceinfo;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class MemoryInfo {
    public static JSONObject getMemory(Context context) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        if (Build.VERSION.SDK_INT < 16) {
            Iterator<String> it = FileUtils.readLines("/proc/meminfo").iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String lowerCase = it.next().toLowerCase();
                if (lowerCase.contains("memtotal")) {
                    String[] split = lowerCase.split(":");
                    if (split.length == 2) {
                        jSONObject.put("memTotal", split[1].trim());
                        break;
                    }
                }
            }
        } else {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            jSONObject.put("memTotal", memoryInfo.totalMem / 1024);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            jSONObject.put("isLowRamDevice", activityManager.isLowRamDevice());
        }
        return jSONObject;
    }
}
